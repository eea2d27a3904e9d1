/*
 * Creates each tab's LYWebView and applies BrowserSettings to it before returning, so every web
 * view built here has the same settings.
 */
package com.lorlenix.browser.controller.web;

import com.lorlenix.browser.controller.TabController;
import com.lorlenix.browser.model.ETabType;
import com.lorlenix.browser.view.LYWebView;
import com.lorlenix.browser.view.Tab;

/**
 * Builds the LYWebView of a tab, with the browser's settings.
 */
public class WebViewFactory {

    private static WebViewFactory sInstance;

    private WebViewFactory() {
    }

    public static synchronized WebViewFactory getInstance() {
        if (sInstance == null) {
            sInstance = new WebViewFactory();
        }
        return sInstance;
    }

    public LYWebView createWebView(Tab host, TabController tabController, ETabType type) {
        LYWebView webView = new LYWebView(host, tabController, type);
        // The settings are applied right after construction, before the caller receives the view
        // or loads anything into it.
        BrowserSettings.getInstance().initSettings(webView.getSettings());
        return webView;
    }
}
