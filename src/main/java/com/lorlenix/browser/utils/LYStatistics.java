/*
 * Records app events and session timing by writing them to the debug log through the app's Log
 * wrapper, so nothing appears when Log.DEBUG is false. onResume stamps the elapsed-realtime clock
 * and onPause reports the time since that stamp, so the two are meant to be called in pairs.
 */
package com.lorlenix.browser.utils;

import android.content.Context;
import android.os.SystemClock;

import com.news.BaseApplication;

/**
 * The app's event hook. No analytics service is named in the app, so each event, and each
 * session's pause and resume, goes to the log.
 */
public class LYStatistics {
    private static final String TAG = "LYStatistics";

    private static Context sContext;
    /**
     * Zero means no session is open, and onPause resets it to zero, so a second pause without a
     * resume reports 0 ms.
     */
    private static long sResumeTime;

    public static void init() {
        sContext = BaseApplication.getInstance();
        Log.d(TAG, "init " + (sContext == null ? null : sContext.getPackageName()));
    }

    public static void onEvent(String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onEvent(String eventId, String label) {
        Log.d(TAG, "event " + eventId + " label " + label);
    }

    /**
     * The context is ignored; these overloads only forward to the overloads without a context.
     */
    public static void onEvent(Context context, String eventId) {
        onEvent(eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        onEvent(eventId, label);
    }

    public static void onResume() {
        sResumeTime = SystemClock.elapsedRealtime();
        Log.d(TAG, "resume");
    }

    public static void onPause() {
        long duration = sResumeTime == 0 ? 0 : SystemClock.elapsedRealtime() - sResumeTime;
        sResumeTime = 0;
        Log.d(TAG, "pause after " + duration + " ms");
    }
}
