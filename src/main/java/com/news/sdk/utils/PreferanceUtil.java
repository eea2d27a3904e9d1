package com.news.sdk.utils;

/** The news library's preferences: the browser's, with the setter names news callers use. */
public class PreferanceUtil extends com.lorlenix.browser.utils.PreferanceUtil {

    public static void setBoolean(String key, boolean value) {
        saveBoolean(key, value);
    }

    public static void setNoRecoveryLong(String key, long value) {
        saveNoRecoveryLong(key, value);
    }
}
