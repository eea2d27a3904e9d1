package com.lorlenix.browser.controller.ui;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import com.lorlenix.browser.view.BrowserBottomView;
import com.lorlenix.browser.view.BrowserCenterView;
import com.lorlenix.browser.view.BrowserTopView;
import com.lorlenix.browser.view.CrashRecoveryTabInfo;

/**
 * The browser screen as Controller, TabController and OperationManager drive it: bars, tab
 * container, custom (full-screen video) view, full-screen mode, progress, crash recovery panel and
 * theme. BaseUi gives the defaults, PhoneUi the phone layout.
 */
public interface UI {

    View getView();

    void onPause();

    void onResume();

    void onDestroy();

    void onConfigurationChanged(Configuration config);

    /** @return true when the UI consumed the back key. */
    boolean onBackKey();

    /** @return true when the UI consumed the menu key. */
    boolean onMenuKey();

    /** The frame that holds the current tab's view. */
    ViewGroup getCenterLayout();

    void showCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback);

    void onHideCustomView();

    boolean isCustomViewShowing();

    boolean isShowBottomBar();

    void showTopBar();

    void hideTopBar();

    void showBottomBar();

    void hideBottomBar();

    void showCrachRecoveryView(CrashRecoveryTabInfo tabInfo);

    void hideCrachRecoveryView();

    boolean isCrachRecoveryViewShow();

    void setFullScreenTouchViewVisibility(int visibility);

    void openFullScreenMode();

    void closeFullScreenMode();

    void setProgress(int progress);

    void showProgressBar();

    void hideProgressBar();

    void updateFullScreenViewVisibility();

    void setFullscreen(boolean enabled);

    void changeTheme();

    BrowserTopView getTopBarView();

    BrowserBottomView getBrowserBottomView();

    View getFullScreenTouchView();

    void hideBottomLayout();

    void showBottomLayout();

    BrowserCenterView getBrowserCenterView();
}
