package com.lorlenix.browser.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The distribution channel the build carries: the application's meta-data "CHANNEL" in the
 * manifest. "" when the build names none (callers then send no channel).
 */
public class ChannelUtil {

    public static final String META_CHANNEL = "CHANNEL";

    public static String getChannelCode(Context context) {
        return getMetaData(context, META_CHANNEL);
    }

    protected static String getMetaData(Context context, String name) {
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object value = meta == null ? null : meta.get(name);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
