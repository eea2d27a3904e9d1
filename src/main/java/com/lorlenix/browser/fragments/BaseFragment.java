/*
 * Base for screens hosted by BrowserActivity: it keeps the host in mBrowserActivity when attached
 * to one (null otherwise) and offers onNewIntent as an empty hook that subclasses override.
 */
package com.lorlenix.browser.fragments;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lorlenix.browser.BrowserActivity;

public class BaseFragment extends Fragment {

    protected BrowserActivity mBrowserActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof BrowserActivity) {
            mBrowserActivity = (BrowserActivity) activity;
        }

    }

    public void onNewIntent(final Intent intent) {

    }

}
