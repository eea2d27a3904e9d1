/*
 * One shared instance applies a fixed set of WebSettings; WebViewFactory calls initSettings on
 * each new LYWebView, so every tab's view starts with the same configuration.
 */
package com.lorlenix.browser.controller.web;

import android.webkit.WebSettings;

import com.lorlenix.browser.utils.PreferanceUtil;

/**
 * The WebSettings every browser page gets: scripts, storage, zoom, wide viewport, windows opened by
 * script (child tabs) and the image-loading setting.
 */
public class BrowserSettings {

    private static BrowserSettings sInstance;

    private BrowserSettings() {
    }

    public static synchronized BrowserSettings getInstance() {
        if (sInstance == null) {
            sInstance = new BrowserSettings();
        }
        return sInstance;
    }

    @SuppressWarnings("deprecation")
    public void initSettings(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        // Together with multiple-window support, window.open from a page reaches the
        // WebChromeClient's onCreateWindow instead of loading into the same view.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        // Pinch zoom works through the built-in controls while the on-screen zoom buttons stay
        // hidden.
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        // The image preference is read at the time of this call.
        settings.setLoadsImagesAutomatically(PreferanceUtil.getLoadImageAble());
    }
}
