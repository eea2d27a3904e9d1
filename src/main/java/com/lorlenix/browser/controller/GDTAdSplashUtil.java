package com.lorlenix.browser.controller;

import android.content.Context;

import com.lorlenix.browser.model.data.adbean.AdItem;
import com.lorlenix.browser.utils.Log;
import com.news.sdk.fragment.ad.SplashUtil;

/**
 * Downloads and installs the APK behind a clicked ad: the news library's SplashUtil, for the
 * browser's ads (its AdItem is the news library's). Browser ads are splash ads (ad_from 0).
 */
public class GDTAdSplashUtil extends SplashUtil {
    private static final String TAG = "GDTAdSplashUtil";
    private static final int AD_FROM_SPLASH = 0;

    public void downloadApk(Context context, String url, String clickid, AdItem item, int networkType) {
        try {
            downloadApk(context, url, clickid, item, networkType, AD_FROM_SPLASH);
        } catch (Exception e) {
            Log.d(TAG, "download apk failed: " + e);
        }
    }
}
