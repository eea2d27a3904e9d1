package com.lorlenix.browser;

import com.lorlenix.browser.utils.Log;
import com.lorlenix.browser.utils.PreferanceUtil;

public class BrowserCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "BrowserCrashHandler";

    /**
     * Synchronized so that racing first calls still create only one instance.
     */
    public static synchronized BrowserCrashHandler getInstance() {
        if (sInstance == null) {
            sInstance = new BrowserCrashHandler();
        }
        return sInstance;
    }

    private static BrowserCrashHandler sInstance;

    public void init() {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Logs the thread and throwable, marks the run as ended while running (not paused), which
        // the next start reads to offer crash recovery, and ends the process.
        Log.d(TAG, "uncaughtException--thread = " + thread + "; ex = " + ex);
        try {
            // The tabs open now are the ones the next start offers to reopen.
            com.lorlenix.browser.controller.Controller.getInstance().backupState();
        } catch (RuntimeException e) {
            Log.d(TAG, "no tab backup: " + e);
        }
        PreferanceUtil.setLastRunPaused(false);
        killProcess();
    }

    private void killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
