/*
 * Shows the splash layout with a guide page whose callback, like a new intent, leads to
 * startBrowserActivity. Only the first such call with an attached BrowserActivity binds the
 * browser fragment and then lets LYAdSplashUtil check and save the version. onDestroy resets the
 * one-shot flag.
 */
package com.lorlenix.browser.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlenix.browser.BrowserActivity;
import com.lorlenix.browser.R;
import com.lorlenix.browser.activity.SplashGuidePage;
import com.lorlenix.browser.controller.LYAdSplashUtil;
import com.lorlenix.browser.utils.Log;
import com.lorlenix.browser.view.SplashCallBack;

public class GuideFragment extends BaseFragment {

    private boolean mEnterTag = true;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.splash, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        BrowserActivity.FRAGMENTTAG = BrowserActivity.GUIDEFRAGMENT;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The page is not kept; it only needs the callback, which exists already because field
        // initializers run before this method.
        new SplashGuidePage(getActivity(), mSplashCallBack);
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Synchronized so the callback and onNewIntent cannot both get past mEnterTag. A call made
     * while mBrowserActivity is null changes nothing and can be repeated. The Intent is new and
     * empty, so no URI reaches the browser from here.
     */
    private synchronized void startBrowserActivity() {
        if (null != mBrowserActivity && mEnterTag) {
            mEnterTag = false;
            Intent intent = new Intent();
            mBrowserActivity.bindBrowserFragment(intent);
            LYAdSplashUtil.getInstance().isFirstStartAndSaveVersion();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        Log.v("splashdebug", "ADFragment onPause ");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.v("splashdebug", "ADFragment onStop ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v("splashdebug", "ADFragment onDestroy ");
        mEnterTag = true;
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        startBrowserActivity();
    }

    private SplashCallBack mSplashCallBack = new SplashCallBack() {
        @Override
        public void startBrowserActivity() {
            GuideFragment.this.startBrowserActivity();
        }
    };

}
