package org.jz.virtual.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The org.jz.virtual layer's preferences: the browser's, except that this layer's version stamps
 * (timestamp_appup, timestamp_banner, timestamp_splash_ad, ... of its own server) live in their own
 * file, so they never overwrite the browser's stamps of the same names.
 */
public class PreferanceUtil extends com.lorlenix.browser.utils.PreferanceUtil {

    public static final String FOLDING_SPACE_NO_RECOVERY = "FoldingSpaceNoRecovery";

    private static SharedPreferences getFoldingSpacePreferences() {
        return com.news.BaseApplication.getInstance()
                .getSharedPreferences(FOLDING_SPACE_NO_RECOVERY, Context.MODE_PRIVATE);
    }

    public static void saveNoRecoveryLong(String key, long value) {
        getFoldingSpacePreferences().edit().putLong(key, value).commit();
    }

    public static long getNoRecoveryLong(String key) {
        return getFoldingSpacePreferences().getLong(key, DEFAULT_LONG_VALUE);
    }
}
