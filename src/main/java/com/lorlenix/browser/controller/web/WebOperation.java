package com.lorlenix.browser.controller.web;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.lorlenix.browser.view.BrowserTopView;

/**
 * What a tab does with its page: navigation, loading, paging and what it shows. Tab implements it.
 */
public interface WebOperation {

    boolean canGoBack();

    boolean canGoForward();

    boolean goBack();

    boolean goForward();

    void loadUrl(String url);

    void reLoad();

    void stopLoading();

    /** Consumes a back step inside the tab (e.g. closes a page of the home pager); true if it did. */
    boolean restoreState();

    void destory();

    void turnPageUp();

    void turnPageDown();

    void onLowMemory();

    void changeTheme();

    /** A View, or a support Fragment for a news tab. */
    Object getView();

    WebView getWebView();

    String getTitle();

    String getUrl();

    Bitmap getIcon();

    Bitmap getSnapshot();

    BrowserTopView getBrowserTopView();
}
