/*
 * Enqueues an APK download with the system DownloadManager and, on the completion broadcast for
 * that id, starts an activity for the downloaded file and sends ad tracking requests. downloadApk
 * first fetches download start, end and install tracking URLs for the ad and token; dowloadApk
 * builds the same request and receiver but reuses whatever tracking URLs the fields already hold.
 * The receiver reads downloadId, the tracking fields and mDuplicateReceiver when the broadcast
 * arrives, so a later call on the same object changes what an earlier receiver matches.
 */
package com.news.sdk.fragment.ad;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.news.BaseApplication;
import com.news.sdk.R;
import com.news.sdk.net.NetInterfaceManager;
import com.news.sdk.net.bean.adbean.AdItem;
import com.news.sdk.utils.AdUtil;
import com.news.sdk.utils.FileOpenUtils;
import com.news.sdk.utils.Log;

public class SplashUtil {
	private BroadcastReceiver receiver;
	private long downloadId;
	/**
	 * Makes the completion handled once per call; reset at the start of each call.
	 */
	private boolean mDuplicateReceiver;

	/**
	 * Null means that stage sends no tracking request.
	 */
	private String trackingDownloadBegin = null;
	private String trackingDownloadEnd = null;
	private String trackingInstall = null;

	public void downloadApk(Context context, String mGDTAdUrl, String tokenId, AdItem mADBean,
			int networkType, int ad_from) throws Exception {
		// An empty URL returns before any tracking, download or receiver.
		if (TextUtils.isEmpty(mGDTAdUrl)) {
			return;
		}
		String url = "";

		mDuplicateReceiver = false;
		trackingDownloadBegin = AdUtil.getInstance().getTackkingDownloadStart(mADBean, tokenId);
		trackingDownloadEnd = AdUtil.getInstance().getTackkingDownloadEnd(mADBean, tokenId);
		trackingInstall = AdUtil.getInstance().getTackkingInstallApp(mADBean, tokenId);

		url = mGDTAdUrl;

		if (trackingDownloadBegin != null) {
			NetInterfaceManager.getInstance().adNativeTrackingRequest(trackingDownloadBegin);
			AdUtil.getInstance().statisticsAdDownloadStart(mADBean, ad_from);
		}

		// 进行下载apk操作
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);// 获得downloadManager的一个对象

		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));// 包含下载路径

		try {
			// The file name comes from url.hashCode(), so one URL always maps to one name,
			// possibly negative, such as "-42.apk"; if the public directory can't be used the
			// exception is ignored and the download keeps the default destination.
			request.setDestinationInExternalPublicDir("newsdownload", url.hashCode() + ".apk");
		} catch (IllegalStateException e) {
		}

		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);// 在手机的通知栏显示下载

		// networkType is a mask of DownloadManager.Request NETWORK_ flags.
		request.setAllowedNetworkTypes(networkType);

		request.setMimeType("application/vnd.android.package-archive");// 设置文件类型

		// Stored in a field so the receiver can match the broadcast.
		downloadId = downloadManager.enqueue(request);// enqueue方法返回码downloadId

		// 监听下载完成事件
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// Captured by the anonymous receiver, which needs a final local.
		final DownloadManager downloadManagerFinal = downloadManager;
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
					return;
				}

				// A broadcast without the extra yields -1.
				long myDwonloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				// 监听的是系统下载apk包的广播及事件，当下载完成事件发生时，启动apk安装操作
				if (downloadId != myDwonloadID || mDuplicateReceiver) {
					return;
				}

				// Set before unregistering so a repeated delivery returns early.
				mDuplicateReceiver = true;
				// Unregistered from the application context it was registered on.
				BaseApplication.getInstance().unregisterReceiver(this);

				// End tracking and the success statistic go out only with an end URL.
				if (trackingDownloadEnd != null) {
					NetInterfaceManager.getInstance().adNativeTrackingRequest(trackingDownloadEnd);
					AdUtil.getInstance().statisticsAdDownloadSucceed(mADBean, ad_from);
				}

				// 进行安装的操作
				try {
					// Reads the same extra again, so after the check above this comparison holds.
					long downloadIdOne = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);// 获得下载文件的id

					if (downloadId == downloadIdOne) {
						DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadIdOne);

						Cursor c = downloadManagerFinal.query(query);// 查询对某一条下载任务的状态
						// A null cursor returns without install tracking; an empty one skips
						// starting the activity but still posts it.
						if (c != null) {
							if (c.moveToFirst()) {
								String downloadFilePath = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_FILENAME));// 获得该下载任务下载的文件的本地路径
								Intent installIntent = FileOpenUtils.openFile(downloadFilePath);// 获得安装apk的intent
								BaseApplication.getInstance().startActivity(installIntent);// 进行安装操作
							}
						} else {
							return;
						}
					}
				} catch (Exception e) {
					// Failures are only logged; install tracking still follows.
					Log.v("downloadApk", "install apk error2 " + e.toString());
				}

				// Install tracking is sent one second after the activity starts, without waiting
				// for an install result.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (trackingInstall != null) {
							NetInterfaceManager.getInstance().adNativeTrackingRequest(trackingInstall);
						}
					}
				}, 1000);
			}
		};

		// Registered on the application context, not the passed context.
		BaseApplication.getInstance().registerReceiver(receiver, filter);

		Toast.makeText(BaseApplication.getInstance(), R.string.downloading, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Same flow as downloadApk without the URL check or tracking URL lookup; the start statistic
	 * is always sent.
	 */
	public void dowloadApk(Context context, String url, AdItem mADBean, int networkType, int ad_from) {
		mDuplicateReceiver = false;
		// 进行下载apk操作
		AdUtil.getInstance().statisticsAdDownloadStart(mADBean, ad_from);
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);// 获得downloadManager的一个对象

		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));// 包含下载路径

		try {
			request.setDestinationInExternalPublicDir("newsdownload", url.hashCode() + ".apk");
		} catch (IllegalStateException e) {
		}

		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);// 在手机的通知栏显示下载

		request.setAllowedNetworkTypes(networkType);

		request.setMimeType("application/vnd.android.package-archive");// 设置文件类型

		downloadId = downloadManager.enqueue(request);// enqueue方法返回码downloadId

		// 监听下载完成事件
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

		final DownloadManager downloadManagerFinal = downloadManager;
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
					return;
				}

				long myDwonloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				// 监听的是系统下载apk包的广播及事件，当下载完成事件发生时，启动apk安装操作
				if (downloadId != myDwonloadID || mDuplicateReceiver) {
					return;
				}

				mDuplicateReceiver = true;
				BaseApplication.getInstance().unregisterReceiver(this);

				// These fields hold values only from an earlier downloadApk on this object; with
				// none, no end tracking or success statistic is sent.
				if (trackingDownloadEnd != null) {
					NetInterfaceManager.getInstance().adNativeTrackingRequest(trackingDownloadEnd);
					AdUtil.getInstance().statisticsAdDownloadSucceed(mADBean, ad_from);
				}

				// 进行安装的操作
				try {
					long downloadIdOne = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);// 获得下载文件的id

					if (downloadId == downloadIdOne) {
						DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadIdOne);

						Cursor c = downloadManagerFinal.query(query);// 查询对某一条下载任务的状态
						if (c != null) {
							if (c.moveToFirst()) {
								String downloadFilePath = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_FILENAME));// 获得该下载任务下载的文件的本地路径
								Intent installIntent = FileOpenUtils.openFile(downloadFilePath);// 获得安装apk的intent
								BaseApplication.getInstance().startActivity(installIntent);// 进行安装操作
							}
						} else {
							return;
						}
					}
				} catch (Exception e) {
					Log.v("downloadApk", "install apk error2 " + e.toString());
				}

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (trackingInstall != null) {
							NetInterfaceManager.getInstance().adNativeTrackingRequest(trackingInstall);
						}
					}
				}, 1000);
			}
		};

		BaseApplication.getInstance().registerReceiver(receiver, filter);

		Toast.makeText(BaseApplication.getInstance(), R.string.downloading, Toast.LENGTH_SHORT).show();
	}
}
