package com.lorlenix.browser.utils;

import android.util.DisplayMetrics;

/**
 * Screen size and density of the device. The members are static; getInstance() serves the
 * callers that reach them through an instance.
 */
public class DeviceUtil {

    private static DeviceUtil sInstance;

    protected DeviceUtil() {
    }

    public static synchronized DeviceUtil getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceUtil();
        }
        return sInstance;
    }

    private static DisplayMetrics metrics() {
        return com.news.BaseApplication.getInstance().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static float getDensity() {
        return metrics().density;
    }
}
