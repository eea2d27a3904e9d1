package com.lorlenix.browser.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorlenix.browser.support.PlatformUtils;
import com.news.BaseApplication;

/**
 * Decides whether this is the first start of the installed version: the version code saved in
 * the NoRecovery preferences (PreferanceUtil.NO_RECOVERY, key PreferanceUtil.KEY_VERSIONCODE,
 * kept when settings are cleared) against the app's own. A new install or an upgrade counts as a
 * first start until the guide saves the version.
 */
public class LYAdSplashUtil {

    private static final String NO_RECOVERY = "NoRecovery";
    private static final String KEY_VERSIONCODE = "key_versioncode";

    private static LYAdSplashUtil sInstance = new LYAdSplashUtil();

    public static LYAdSplashUtil getInstance() {
        return sInstance;
    }

    private LYAdSplashUtil() {
    }

    /**
     * True when the saved version differs from the app's; nothing is saved.
     */
    public boolean isFirstStartNotSaveVersion() {
        return getSavedVersionCode() != PlatformUtils.getBrowserVersionCode();
    }

    /**
     * As isFirstStartNotSaveVersion, then saves the app's version, so later calls give false.
     */
    public boolean isFirstStartAndSaveVersion() {
        int versionCode = PlatformUtils.getBrowserVersionCode();
        boolean first = getSavedVersionCode() != versionCode;
        if (first) {
            getPreferences().edit().putInt(KEY_VERSIONCODE, versionCode).commit();
        }
        return first;
    }

    private int getSavedVersionCode() {
        return getPreferences().getInt(KEY_VERSIONCODE, 0);
    }

    private SharedPreferences getPreferences() {
        return BaseApplication.getInstance().getSharedPreferences(NO_RECOVERY, Context.MODE_PRIVATE);
    }
}
