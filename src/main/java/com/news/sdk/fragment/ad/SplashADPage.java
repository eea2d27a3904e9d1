/*
 * Shows a cached splash ad at startup when one is usable, otherwise goes home after one second.
 * hasValidADImage loads the bean stored under "ad", fills imageUrl and the event fields via
 * initGDTData, and accepts the image only if hashing its cached file throws nothing; otherwise it
 * starts SplashAdImageDownloadThread. A countdown thread and a click listener share mUserSkip, so
 * that a click stops the countdown and leaves going home to the click path.
 */
package com.news.sdk.fragment.ad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.news.sdk.R;
import com.news.sdk.net.NetInterfaceManager;
import com.news.sdk.net.bean.adbean.AdItem;
import com.news.sdk.net.bean.adbean.Banner;
import com.news.sdk.net.bean.adbean.Creative;
import com.news.sdk.net.bean.adbean.Event;
import com.news.sdk.utils.AdUtil;
import com.news.sdk.utils.BeanUtil;
import com.news.sdk.utils.ImageCacheUtil;

import java.util.ArrayList;

public class SplashADPage extends SplashBasePage {

	public static final int	DELAY_MILLIS	= 1000;
	private Bitmap			mADBipmap;
	/**
	 * Countdown step; the loop runs while it is 0 to 100, so 101 steps of 30 ms, about 3 seconds,
	 * pass before going home.
	 */
	private int				mProgress		= 0;
	private ImageView		mAD;
	private AdItem			mADBean;
	/**
	 * Set by a click before the thread is interrupted; the countdown reads it to stop and to leave
	 * the home call to the click path.
	 */
	private boolean			mUserSkip		= false;
	private Activity		mActivity;
	private String			imageUrl		= "";

	/**
	 * Ad format codes for which initGDTData and SplashAdImageDownloadThread know how to find the
	 * image URL.
	 */
	public static final int NATIVE=5;

	public static final int SPLASH=3;
	public static final int GDT_SHOW_DETAIL = 1;
	public static final int GDT_DOWNLOAD = 2;
	
	/**
	 * Copied from the first event of the first creative; stays 0 when there are no events, so
	 * clickAD takes its default branch.
	 */
	private int event_key;
	private String event_value;

	private LYSkipView mSkipView;

	public SplashADPage(Activity activity, SplashCallBack callback) {
		super(activity, callback);
		mActivity = activity;
		createPage();
	}

	@Override
	public void createPage() {
		mSplashLogoLayout.setVisibility(View.VISIBLE);
		if (hasValidADImage()) {// 有可用广告图
			isNeedStartUpdateService = true;
			mAD = (ImageView) mSplashADLayout.findViewById(R.id.splash_ad_iamge);
			mSkipView = (LYSkipView) mSplashADLayout.findViewById(R.id.splash_ad_skip);
			mAD.setOnClickListener(mClickListener);
			mSkipView.setOnClickListener(mClickListener);
			mADBipmap = ImageCacheUtil.getSplashADBitmap(imageUrl);
				if (mADBipmap != null) {
					try {
						mSkipView.setVisibility(View.VISIBLE);
						mAD.setBackgroundDrawable(new BitmapDrawable(mADBipmap));
						// Show tracking is sent only once the image is set; exceptions here are
						// swallowed.
						requestAdShowData();
					} catch (Exception e) {
					}
				}else{
					mSkipView.setVisibility(View.GONE);
				}

			mSplashADLayout.setVisibility(View.VISIBLE);
			Animation animaition = AnimationUtils.loadAnimation(mActivity, R.anim.gnsplash_bootpage_fade_in);
			mSplashADLayout.startAnimation(animaition);
			// mThread is a single Thread object, and starting it a second time throws, so
			// createPage must run only once per page.
			mThread.start();
		} else {// 没有可用广告图
			isNeedStartUpdateService = false;
			// With no bean, imageUrl is empty and nothing is fetched.
			if (!TextUtils.isEmpty(imageUrl)) {// 有图片地址时重新下载图片
				downloadSplashADImageAgain(imageUrl);
			}

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					startHomeActivity();
				}
			}, DELAY_MILLIS);
		}
	}

    private boolean hasValidADImage() {
		// A missing bean, adspace or creative list, or an empty list, returns false without
		// starting a download.
		if ((mADBean = (AdItem) BeanUtil.getInstance().getObject("ad")) == null || mADBean.mAdspace == null || mADBean.mAdspace.mCreative == null || mADBean.mAdspace.mCreative.size() <= 0) {
			return false;
		}
		initGDTData(mADBean);
		try {
			// The hash is discarded; any exception is taken as an unusable cached image and starts
			// the thread that clears the image folder and downloads again.
			ImageCacheUtil.getFileMD5(ImageCacheUtil.getSplashADImagePath(imageUrl));
		} catch (Exception e) {
			e.printStackTrace();
			new SplashAdImageDownloadThread(mADBean).start();// 下载图片，重新下载
			return false;
		}
		return true;
	}
    
    private void initGDTData(AdItem mGDTAdBean){
		Creative creative=mGDTAdBean.mAdspace.mCreative.get(0);
		int ad_format=mGDTAdBean.mAdspace.adformat;
		switch (ad_format) {
		case NATIVE:
			imageUrl=AdUtil.getInstance().getImage(mGDTAdBean);
			break;
		case SPLASH:
			Banner mBanner=creative.banner;
			 if(mBanner!=null){
				imageUrl=mBanner.creative_url;
			}
			break;
		default:
			break;
		}
		ArrayList<Event> list=creative.mEvent;
		if(list!=null&&list.size()>0){
			event_key=list.get(0).event_key;
			event_value=list.get(0).event_value;
		}
	}

	// 倒计时进度，结束后进入主页
	private Thread mThread = new Thread() {
		@Override
		public void run() {
			while (mProgress <= 100) {
				if (mUserSkip) {
					break;
				}
				mProgress++;
				mSkipView.setProgress(mProgress);
				try {
					sleep(30);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (!mUserSkip)
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						startHomeActivity();
					}
				});
		}
	};

	private void requestAdShowData() {
		AdUtil.getInstance().adShowTrackingRequest(mADBean,null,0);
	}


	private void downloadSplashADImageAgain(String tempImageUrl) {
		String filePath = ImageCacheUtil.getSplashADImagePath(tempImageUrl);
		NetInterfaceManager.getInstance().requestSplashADDownloadImage(tempImageUrl, filePath, null);
	}

	@Override
	public void onDestory() {
		if (mADBipmap != null && !mADBipmap.isRecycled()) {
			mADBipmap.recycle();
			mADBipmap = null;
		}
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Both the image and the skip view end the splash; only the image also records a
			// click.
			if (view.getId() == R.id.splash_ad_iamge) {
				clickAD();
			}
			setUserSkip();
			mThread.interrupt();
			startHomeActivity();

		}
	};

	private void clickAD(){
		AdUtil.getInstance().adClickTrackingRequest(mADBean,0);
		// Key 1 parses a non-empty event_value into mSplashUri for the caller to read; key 2
		// replaces event_value with a URL from AdUtil and starts a download request.
		switch (event_key) {
			case GDT_SHOW_DETAIL:
				String GDTAdUrl=event_value;
				if (!TextUtils.isEmpty(GDTAdUrl)) {
					mSplashUri=Uri.parse(GDTAdUrl);
				}
				break;
			case GDT_DOWNLOAD:
				event_value=AdUtil.getInstance().replaceActtypeUrl(mADBean);
				NetInterfaceManager.getInstance().adNativeDownloadRequest(mActivity,mADBean,0);
				break;
			default:
				break;
		}
	}


	public void setUserSkip() {
		this.mUserSkip = true;
	}

}
