package com.lorlenix.browser.controller.policy;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lorlenix.browser.utils.Log;

/**
 * Schedules UpdateService's refreshes with AlarmManager: lybrowser.action.update_half_hour at start
 * and every 30 minutes after, and lybrowser.action.update_three_hours every 3 hours, the latter keeping
 * the phase of the saved Trriger across restarts.
 */
public class PolicyMgr {
    private static final String TAG = "PolicyMgr";
    private static final String UPDATE_SERVICE = "com.lorlenix.browser.activity.UpdateService";
    public static final String ACTION_UPDATE_HALF_HOUR = "lybrowser.action.update_half_hour";
    public static final String ACTION_UPDATE_THREE_HOURS = "lybrowser.action.update_three_hours";
    static final long HALF_HOUR = AlarmManager.INTERVAL_HALF_HOUR;
    static final long THREE_HOURS = 3 * AlarmManager.INTERVAL_HOUR;
    private static PolicyMgr sInstance;
    private final UpdatePolicy mPolicy;

    public static synchronized PolicyMgr getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PolicyMgr(context.getApplicationContext());
        }
        return sInstance;
    }

    private PolicyMgr(Context context) {
        mPolicy = new UpdatePolicy(context);
    }

    public void startWork(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            return;
        }
        long now = System.currentTimeMillis();
        Trriger trriger = mPolicy.getTrrigerPolicy();
        long start = trriger.getTrrigerTime();
        if (start <= 0 || start > now) {
            // Reset (the caller has just asked for a refresh itself) or a clock set back: the
            // schedule starts now and the next refresh is a period away.
            start = now;
        }
        // The next slot in phase with the saved start.
        long next = start + THREE_HOURS * ((now - start) / THREE_HOURS + 1);
        trriger.setTrrigerTime(start);
        mPolicy.resetTrrigerPolicy(trriger);
        am.setRepeating(AlarmManager.RTC, next, THREE_HOURS, pendingIntent(context, ACTION_UPDATE_THREE_HOURS));
        am.setRepeating(AlarmManager.RTC, now, HALF_HOUR, pendingIntent(context, ACTION_UPDATE_HALF_HOUR));
        Log.d(TAG, "three-hour refresh next at " + next);
    }

    public void stopWork(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            return;
        }
        am.cancel(pendingIntent(context, ACTION_UPDATE_THREE_HOURS));
        am.cancel(pendingIntent(context, ACTION_UPDATE_HALF_HOUR));
    }

    private static PendingIntent pendingIntent(Context context, String action) {
        Intent intent = new Intent();
        intent.setClassName(context, UPDATE_SERVICE);
        intent.setAction(action);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getService(context, action.hashCode(), intent, flags);
    }
}
