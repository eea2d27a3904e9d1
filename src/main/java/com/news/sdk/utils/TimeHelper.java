package com.news.sdk.utils;

import android.content.Context;

import com.news.sdk.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The news library's time helpers: the browser's, plus the feed's "time ago" text. */
public class TimeHelper extends com.lorlenix.browser.utils.TimeHelper {

    private static final long MINUTE = 60L * 1000;
    private static final long HOUR = 60 * MINUTE;
    private static final int MAX_DAYS = 7;

    /** How long ago a news item (time in ms) was published: "Just now", "5 min ago", ... or its date. */
    public static String testPassedTime(Context context, long ctime) {
        long passed = getCurrentTime() - ctime;
        if (passed < MINUTE) {
            return context.getString(R.string.time_just_now);
        }
        if (passed < HOUR) {
            return context.getString(R.string.time_minutes_ago, (int) (passed / MINUTE));
        }
        if (passed < ONE_DAY) {
            return context.getString(R.string.time_hours_ago, (int) (passed / HOUR));
        }
        if (passed < MAX_DAYS * ONE_DAY) {
            return context.getString(R.string.time_days_ago, (int) (passed / ONE_DAY));
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(ctime));
    }
}
