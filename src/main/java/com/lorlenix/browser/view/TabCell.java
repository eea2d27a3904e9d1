/*
 * Interface for a tab's content: its themed view and WebView, whether it was restored or failed to
 * load, and the lifecycle, low memory and configuration callbacks forwarded to it.
 */
package com.lorlenix.browser.view;

import android.content.res.Configuration;
import android.view.View;
import android.webkit.WebView;

import com.lorlenix.browser.controller.INightModeView;

public interface TabCell extends INightModeView {
    public void changeTheme();
    public boolean restoreState();
    public boolean isLoadFailed();
    public void onResume();
    public void onPause();
    public void onDestroy();
    public WebView getWebView();
    public View getView();
    public void onLowMemory();
    public void onConfigurationChanged(Configuration newConfig);
}
