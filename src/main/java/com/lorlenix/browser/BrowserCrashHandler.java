package com.lorlenix.browser;

import com.lorlenix.browser.utils.Log;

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
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Only logs the thread and throwable; nothing else is done here.
        Log.d(TAG, "uncaughtException--thread = " + thread + "; ex = " + ex);
    }

    private void killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
