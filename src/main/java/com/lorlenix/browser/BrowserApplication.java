/*
 * Application-class startup without the patch loader. attachBaseContext calls
 * BrowserApp.attachBaseContext and installs MultiDex. onCreate runs the full startup chain only in
 * the main process and then calls BrowserApp.init in every process. The chain matches
 * BaseApplicationLike's, minus patch setup and feedback initialisation.
 */
package com.lorlenix.browser;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.lorlenix.browser.activity.UpdateService;
import com.lorlenix.browser.controller.LYAdSplashUtil;
import com.lorlenix.browser.controller.policy.Trriger;
import com.lorlenix.browser.controller.policy.UpdatePolicy;
import com.lorlenix.browser.extended.download.DownloadFacade;
import com.lorlenix.browser.extended.push.LYPush;
import com.lorlenix.browser.utils.AndroidUtils;
import com.lorlenix.browser.utils.FolderDialogUtil;
import com.lorlenix.browser.utils.LYStatistics;
import com.lorlenix.browser.utils.NetWorkUtils;
import com.lorlenix.browser.widget.PopupMenuFactory;
import com.lorlenix.download.manager.DownloadMgr;

import java.util.List;

import org.jz.virtual.BrowserApp;

public class BrowserApplication extends Application {

	/**
	 * Assigned only by initInstance, so it stays null in processes that skip initApplication.
	 * startUpdateService passes it to setClass.
	 */
	private static Application 	sInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		boolean browserProcess = true;
		try{
			browserProcess = isBrowserProcess();
		}catch(Exception _e){
			_e.printStackTrace();
		}
		if(browserProcess) {
			initApplication();
		}

        BrowserApp.init(this);
	}

	private boolean isBrowserProcess(){
		if(getPackageName().equals(AndroidUtils.getCurProcessName(this))){
			return true;
		}else{
			return false;
		}
	}

	private void initApplication(){
		// Must stay first because startUpdateService below reads sInstance.
		// com.news.BaseApplication.init must also come before DataInitialiseWorker, which gets the
		// Application from getInstance().
		initInstance(this);
        com.news.BaseApplication.init(this);
		PopupMenuFactory.init(this);
		DownloadMgr.Setting.setMaxDownloadTask(5);
		DownloadMgr.getInstance().init(this);
		DownloadFacade.getInstance();
		boolean showGuide = LYAdSplashUtil.getInstance().isFirstStartNotSaveVersion();
		if(showGuide) {
			DataInitialiseWorker.getInstance().init();
		}
		startUpdateService();
		BrowserCrashHandler.getInstance().init();
		FolderDialogUtil.getInstance(this).addDefaultFolder();
		//推送
		LYPush.getInstance().initPush(this);
		//统计
		LYStatistics.init();
	}

	private void resetUpdatePolocy() {
		UpdatePolicy policy = new UpdatePolicy(getApplicationContext());
		Trriger trriger = policy.getTrrigerPolicy();
		trriger.setTrrigerTime(0);
		policy.resetTrrigerPolicy(trriger);
	}

	private void initInstance(BrowserApplication application){
		sInstance = application;
	}

	/**
	 * 判断自己的应用是否在运行
	 */
	public boolean isRunningForeground() {
		// The same one-task check as in BaseApplicationLike, made through this Application's own
		// system service.
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		boolean isMyProcess = false;
		if (list != null && list.size() > 0) {
			ComponentName cn = list.get(0).topActivity;
			String currentPackageName = cn.getPackageName();
			if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(getPackageName())) {
				isMyProcess = true;
			}
		}
		return isMyProcess;
	}

	public void startUpdateService(){
		if(NetWorkUtils.getInstance().isAvailable(this)){
			Intent intent = new Intent();
			boolean showGuide = LYAdSplashUtil.getInstance().isFirstStartNotSaveVersion();
			if(showGuide) {
				resetUpdatePolocy();
				intent.setAction("lybrowser.action.update_three_hours");
			}
			intent.setClass(sInstance, UpdateService.class);
			startService(intent);
		}
	}

    /**
     * Returns the instance registered with com.news.BaseApplication, not sInstance, so callers
     * depend on com.news.BaseApplication.init having run.
     */
    public static Application getInstance() {
        return com.news.BaseApplication.getInstance();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // super runs first so this Application has its base context before BrowserApp and MultiDex
        // use it.
        super.attachBaseContext(base);
        BrowserApp.attachBaseContext(this);
        MultiDex.install(this);
    }
}
