/*
 * Base for splash pages: finds the ad and logo layouts in the activity and forwards
 * startHomeActivity to the callback, doing nothing when it is null. createPage and onDestory are
 * empty hooks for subclasses.
 */
package com.news.sdk.fragment.ad;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.news.sdk.R;

public class SplashBasePage {
	public Uri		mSplashUri				= null;					//跳转地址
	public boolean	isNeedStartUpdateService;					//是否有可用广告图

	private SplashCallBack	mSplashCallBack;

	protected Activity		mActivity;
	protected View			mSplashADLayout;					//广告layout
	protected View			mSplashLogoLayout;				//logo layout
	protected View			mSplashGuideLayout;				//引导layout

	/**
	 * Calls no hooks, since subclass fields are not initialized until this returns.
	 */
	public SplashBasePage(Activity activity, SplashCallBack splashCallBack) {
		mActivity = activity;
		mSplashCallBack = splashCallBack;
		mSplashADLayout = mActivity.findViewById(R.id.splash_ad_layout);
		mSplashLogoLayout = mActivity.findViewById(R.id.splash_logo_layout);
	}

	public void createPage() {
	}

	public void startHomeActivity() {
		if (mSplashCallBack != null) {
			mSplashCallBack.startHomeActivity();
		}
	}

	public void onDestory() {
	}
}
