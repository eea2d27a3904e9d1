/*
 * Shared base for the splash pages. The constructor looks up the guide, ad and logo layouts and
 * the guide pager in the activity. Subclasses fill createPage and end through
 * startBrowserActivity, which forwards to the SplashCallBack.
 */
package com.lorlenix.browser.activity;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorlenix.browser.R;
import com.lorlenix.browser.view.SplashCallBack;
import com.lorlenix.browser.view.adapter.LYSplashViewPagerAdapter;

import java.util.ArrayList;

public class SplashBasePage {
    protected Activity mActivity;
    protected LYSplashViewPagerAdapter mSplashGuideAdapter;
    protected View mSplashGuideLayout;
    protected RelativeLayout mSplashADLayout;
    protected ViewPager mSplashGuideViewPager;
    protected View mSplashLogoLayout;
    protected ArrayList<View> mSplashGuideView;
    public boolean isNeedStartUpdateService;
    private SplashCallBack mSplashCallBack;

    /**
     * Null unless a subclass sets it; SplashADPage sets it from the ad URL when the ad is tapped.
     */
    public Uri mSplashUri = null;

    /**
     * The activity's content view must already contain these ids. The guide layout must exist in
     * particular, because the pager is looked up inside it.
     */
    public SplashBasePage(Activity activity, SplashCallBack splashCallBack) {
        mActivity = activity;
        mSplashCallBack = splashCallBack;
        mSplashGuideLayout = mActivity.findViewById(R.id.splash_guide_layout);
        mSplashADLayout = (RelativeLayout) mActivity.findViewById(R.id.splash_ad_layout);
        mSplashLogoLayout = mActivity.findViewById(R.id.splash_logo_layout);
        mSplashGuideViewPager = (ViewPager) mSplashGuideLayout.findViewById(R.id.splash_viewpager);
    }

    /**
     * Empty hook; subclasses override it and call it from their own constructors.
     */
    public void createPage() {
    }


    public void startBrowserActivity() {
        // With no callback, ending the page does nothing.
        if (mSplashCallBack != null) {
            mSplashCallBack.startBrowserActivity();
        }
    }

}
