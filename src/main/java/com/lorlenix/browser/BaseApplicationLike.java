/*
 * Runs application startup behind the Tinker loader. The constructor records the Application, and
 * onBaseContextAttached calls BrowserApp.attachBaseContext and then installs MultiDex. onCreate
 * sets up patch polling in every process but runs the full startup chain only in the main process.
 * The static sInstance, set in the constructor, lets static helpers such as startUpdateService and
 * isRunningForeground reach the Application without a Context argument, so they depend on this
 * delegate having been built.
 */
package com.lorlenix.browser;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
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
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.loader.app.DefaultApplicationLike;
import com.tinkerpatch.sdk.TinkerPatch;
import com.tinkerpatch.sdk.tinker.callback.ResultCallBack;

import java.util.List;

import org.jz.virtual.BrowserApp;

public class BaseApplicationLike extends DefaultApplicationLike {
    private static final String TAG = "BrowserApplicationLike";

    /**
     * Set by the constructor and set again to getApplication() in onCreate; the static helpers
     * below read it instead of taking a Context.
     */
    private static Application 	sInstance;

    public BaseApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
        sInstance = application;
        Log.d(TAG, "BaseApplicationLike----------on Construct");
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // Receives the Application stored by the constructor, not base, and runs before
        // MultiDex.install, so it runs before the secondary dex files are loaded.
        BrowserApp.attachBaseContext(sInstance);
        MultiDex.install(base);
        Log.d(TAG, "BaseApplicationLike----------onBaseContextAttached1111");
    }

    /**
     * Forwards to the real Application, because this delegate is not itself an Application.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        getApplication().registerActivityLifecycleCallbacks(callback);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the process check, so every process of the app sets up patch fetching, not
        // just the main one.
        initTinker();
        Log.d(TAG, "BaseApplicationLike----------onCreate");
        sInstance = getApplication();
        // Only the main process gets full startup. Its process name equals the package name;
        // other processes skip it. If the lookup throws, startup runs as in the main process.
        boolean browserProcess = true;
        try{
            browserProcess = isBrowserProcess();
        }catch(Exception _e){
            _e.printStackTrace();
        }
        if(browserProcess) {
            initApplication();
        }
        // Runs in every process, including those that skipped initApplication.
        BrowserApp.init(getApplication());
    }

    private void initTinker(){
        // Configures the patch client: patched native libraries are reflected, a patch is rolled
        // back or restarted when the screen turns off, and patches are fetched on a 3-hour
        // interval; the result callback ignores every result.
        TinkerPatch.init(this)
                .reflectPatchLibrary()
                .setPatchRollbackOnScreenOff(true)
                .setPatchRestartOnSrceenOff(true)
                .setFetchPatchIntervalByHours(3)
                .setPatchResultCallback(new ResultCallBack() {
                    @Override
                    public void onPatchResult(PatchResult patchResult) {
                    }
                });
        Log.d(TAG, "tinker current patch version is " + TinkerPatch.with().getPatchVersion());
        // Fetches once now and then keeps polling at the interval set above.
        TinkerPatch.with().fetchPatchUpdateAndPollWithInterval();
    }

    /**
     * Main-process startup, where order matters. com.news.BaseApplication.init runs before
     * DataInitialiseWorker, which gets the Application through BrowserApplication.getInstance().
     * The download task limit is set before DownloadMgr is initialised. BrowserCrashHandler is
     * installed only after the update service starts, so an exception thrown earlier in this
     * method does not reach it.
     */
    private void initApplication(){
        Log.d(TAG, "initApplication:" + BrowserApplication.getInstance());
        com.news.BaseApplication.init(getApplication());
        PopupMenuFactory.init(getApplication());
        DownloadMgr.Setting.setMaxDownloadTask(5);
        DownloadMgr.getInstance().init(getApplication());
        DownloadFacade.getInstance();
        // This is the same isFirstStartNotSaveVersion check that startUpdateService makes; when it
        // is true, the local databases are seeded.
        boolean showGuide = LYAdSplashUtil.getInstance().isFirstStartNotSaveVersion();
        if(showGuide) {
            DataInitialiseWorker.getInstance().init();
        }
        startUpdateService();
        BrowserCrashHandler.getInstance().init();
        FolderDialogUtil.getInstance(getApplication()).addDefaultFolder();
        Log.d(TAG, "ali_baichuan_feedback_key:" + getApplication().getResources().getString(R.string.ali_baichuan_feedback_key));
        FeedbackAPI.init(getApplication(), getApplication().getResources().getString(R.string.ali_baichuan_feedback_key), getApplication().getResources().getString(R.string.ali_baichuan_feedback_seckey));

        //推送
        LYPush.getInstance().initPush(getApplication());
        //统计
        LYStatistics.init();
    }


    public static Application getInstance() {
        return sInstance;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        Log.d(TAG, "onLowMemory");
        super.onLowMemory();
    }

    /**
     * The main process carries the package name, and other processes add a suffix. For example,
     * with package com.lorlenix.browser, a process named com.lorlenix.browser:remote returns
     * false.
     */
    private boolean isBrowserProcess(){
        Log.d(TAG, "isBrowserProcess00000");
        if(getApplication().getPackageName().equals(AndroidUtils.getCurProcessName(getApplication()))){
            return true;
        }else{
            Log.d(TAG, "isBrowserProcess111111111");
            return false;
        }
    }


    /**
     * Starts UpdateService only while the network is available; otherwise nothing happens until
     * the next call. When isFirstStartNotSaveVersion is true, it resets the trigger time and sends
     * the update_three_hours action; otherwise the explicit intent carries no action.
     */
    public static void startUpdateService(){
        if(NetWorkUtils.getInstance().isAvailable(sInstance)){
            Intent intent = new Intent();
            boolean showGuide = LYAdSplashUtil.getInstance().isFirstStartNotSaveVersion();
            if(showGuide) {
                resetUpdatePolocy();
                intent.setAction("lybrowser.action.update_three_hours");
            }
            intent.setClass(sInstance, UpdateService.class);
            sInstance.startService(intent);
        }
    }

    /**
     * A read-modify-write: it loads the stored trigger policy, sets its trigger time to 0 and
     * writes it back through UpdatePolicy.
     */
    private static void resetUpdatePolocy() {
        UpdatePolicy policy = new UpdatePolicy(sInstance);
        Trriger trriger = policy.getTrrigerPolicy();
        trriger.setTrrigerTime(0);
        policy.resetTrrigerPolicy(trriger);
    }

    /**
     * 判断自己的应用是否在运行
     */
    public static boolean isRunningForeground() {
        // Looks only at the single most recent task. It returns true when that task's top activity
        // belongs to this package, and false when the list is null or empty or another package is
        // on top.
        ActivityManager am = (ActivityManager) sInstance.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        boolean isMyProcess = false;
        if (list != null && list.size() > 0) {
            ComponentName cn = list.get(0).topActivity;
            String currentPackageName = cn.getPackageName();
            if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(sInstance.getPackageName())) {
                isMyProcess = true;
            }
        }
        return isMyProcess;
    }
}
