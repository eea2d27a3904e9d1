/*
 * Shows the splash layout and starts an ad splash page. The page's callback, like a new intent,
 * leads to startBrowserActivity. A one-shot flag lets only the first such call made with an
 * attached BrowserActivity bind the browser fragment. That call passes along any splash URI the
 * page holds, and onDestroy sets the flag back.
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
import com.lorlenix.browser.activity.SplashADPage;
import com.lorlenix.browser.activity.SplashBasePage;
import com.lorlenix.browser.utils.Log;
import com.lorlenix.browser.view.SplashCallBack;

public class ADFragment extends BaseFragment {
    private boolean mEnterTag = true;// 保证只进一次
    private SplashBasePage mSplashBasePage;

    private String TAG = "ADFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "ADFragment onCreate ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.splash, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG, "ADFragment onResume ");
        // Marks this fragment as current in BrowserActivity's static tag, which the other
        // fragments overwrite in their own onResume.
        BrowserActivity.FRAGMENTTAG = BrowserActivity.ADFRAGMENT;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The page is kept so startBrowserActivity can read its mSplashUri; the callback field
        // already exists here because field initializers run before lifecycle methods.
        mSplashBasePage = new SplashADPage(getActivity(), mSplashCallBack);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v(TAG, "ADFragment onPause ");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.v(TAG, "ADFragment onStop ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "ADFragment onDestroy ");
        mEnterTag = true;
    }

    /**
     * Synchronized so the callback and onNewIntent cannot both get past mEnterTag. If
     * mBrowserActivity is null the flag stays set and a later call can try again. The activity's
     * own intent is reused, so setData writes the splash URI into that intent; a fresh empty
     * Intent is used only when no activity is attached.
     */
    private synchronized void startBrowserActivity() {
        if (mEnterTag) {
            if (null != mBrowserActivity) {
                mEnterTag = false;
                Intent intent;
                if (getActivity() == null) {
                    intent = new Intent();
                } else {
                    intent = getActivity().getIntent();
                }
                if (null != mSplashBasePage && null != mSplashBasePage.mSplashUri) {
                    intent.setData(mSplashBasePage.mSplashUri);
                }
                mBrowserActivity.bindBrowserFragment(intent);
            }
        }
    }

    private SplashCallBack mSplashCallBack = new SplashCallBack() {
        @Override
        public void startBrowserActivity() {
            ADFragment.this.startBrowserActivity();
        }
    };

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        startBrowserActivity();
    }
}
