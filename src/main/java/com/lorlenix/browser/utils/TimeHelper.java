package com.lorlenix.browser.utils;

import java.util.Calendar;

/**
 * Time points in milliseconds (the unit the history table's last_modify_time holds).
 */
public class TimeHelper {

    public static final long ONE_DAY = 24L * 60 * 60 * 1000;

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** Today 00:00 local time. */
    public static long getTodayStartTime() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Yesterday 00:00 local time. */
    public static long getYesterdayStartTime() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getTodayStartTime());
        c.add(Calendar.DAY_OF_MONTH, -1);
        return c.getTimeInMillis();
    }

    /** 00:00 seven days before today: the start of the "last week" history range. */
    public static long getWeekBefore() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getTodayStartTime());
        c.add(Calendar.DAY_OF_MONTH, -7);
        return c.getTimeInMillis();
    }
}
