/*
 * Deletes the splash ad image folder and then requests the ad's image into its cache path. run, on
 * the new thread, only clears the folder and posts a message; the download request then runs on
 * the thread whose looper mHandler was bound to when this object was created. downloadImage picks
 * the URL the same way as SplashADPage.initGDTData, so the file lands where that page looks.
 */
package com.news.sdk.fragment.ad;

import android.os.Handler;
import android.os.Message;

import com.news.sdk.net.NetInterfaceManager;
import com.news.sdk.net.bean.adbean.AdItem;
import com.news.sdk.net.bean.adbean.Banner;
import com.news.sdk.net.bean.adbean.Creative;
import com.news.sdk.utils.AdUtil;
import com.news.sdk.utils.ImageCacheUtil;

//线程任务类
public class SplashAdImageDownloadThread extends Thread {

	private static final int MSG_SPLASH_AD_IMAGE_DOWNLOAD = 300;
	private AdItem mADBean;
	private String imageUrl;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SPLASH_AD_IMAGE_DOWNLOAD:
				downloadImage(mADBean);
				break;
			}
		};
	};

	public SplashAdImageDownloadThread(AdItem mADBean) {
		this.mADBean = mADBean;
	}


	@Override
	public void run() {
		// 先删除旧的文件夹，然后再下载图片。
		cleanOldImgCache();
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_SPLASH_AD_IMAGE_DOWNLOAD;
		msg.obj = mADBean;
		mHandler.sendMessage(msg);
	}

	private void cleanOldImgCache() {
		ImageCacheUtil.deleteSplashADImageFolder();
	}


	private void downloadImage(AdItem mADBean) {
		try {
			// A null adspace or creative list throws here and is swallowed by the catch below.
			if (mADBean == null || mADBean.mAdspace.mCreative.size() == 0) {
				return;
			}
			Creative creative = mADBean.mAdspace.mCreative.get(0);
			int ad_format=mADBean.mAdspace.adformat;
			switch (ad_format) {
			case SplashADPage.NATIVE:
				imageUrl=AdUtil.getInstance().getImage(mADBean);
				break;
			case SplashADPage.SPLASH:
				Banner mBanner=creative.banner;
				 if(mBanner!=null){
					imageUrl=mBanner.creative_url;
				}
				break;
			default:
				break;
			}

			String filePath = ImageCacheUtil.getSplashADImagePath(imageUrl);
			NetInterfaceManager.getInstance().requestSplashADDownloadImage(imageUrl, filePath, null);
		} catch (Exception e) {
		}
	}
}
