/*
 * Gives each UI method declared here an empty default so a concrete screen class overrides only
 * what it needs. Boolean queries answer false, view getters answer null and the other callbacks do
 * nothing. Subclasses such as PhoneUi build on the two stored references: the activity for window
 * and orientation work, and the context for inflating layouts and reading resources.
 */
package com.lorlenix.browser.controller.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import com.lorlenix.browser.view.BrowserBottomView;
import com.lorlenix.browser.view.BrowserCenterView;
import com.lorlenix.browser.view.BrowserTopView;
import com.lorlenix.browser.view.CrashRecoveryTabInfo;

public abstract class BaseUi implements UI {

  protected Activity mActivity;
  protected Context mContext;

  public BaseUi(Activity activity) {
    mActivity = activity;
    // An Activity is a Context, so one object fills both fields.
    mContext = activity;
  }

  @Override
  public void onPause() {

  }

  @Override
  public void onResume() {

  }

  @Override
  public void onDestroy() {

  }

  @Override
  public void onConfigurationChanged(Configuration config) {

  }

  @Override
  public boolean onBackKey() {
    return false;
  }

  @Override
  public boolean onMenuKey() {
    return false;
  }


  /**
   * Every getter in this class returns null, so code holding a subclass that does not override
   * them has to null-check the result.
   */
  @Override
  public ViewGroup getCenterLayout() {
    return null;
  }

  @Override
  public void showCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {

  }

  @Override
  public void onHideCustomView() {

  }

  @Override
  public boolean isCustomViewShowing() {
    return false;
  }

  @Override
  public boolean isShowBottomBar() {
    return false;
  }

  @Override
  public void showTopBar() {

  }

  @Override
  public void hideTopBar() {
  }

  @Override
  public void showBottomBar() {

  }

  @Override
  public void hideBottomBar() {

  }

  @Override
  public void showCrachRecoveryView( CrashRecoveryTabInfo tabInfo) {

  }

  @Override
  public void hideCrachRecoveryView() {

  }

  @Override
  public boolean isCrachRecoveryViewShow() {
    // With no crash-recovery layout at this level, the view is reported as hidden.
    return false;
  }

  @Override
  public void setFullScreenTouchViewVisibility(int visibility) {

  }

  @Override
  public void openFullScreenMode() {

  }

  @Override
  public void closeFullScreenMode() {

  }

  @Override
  public void setProgress(int progress) {

  }

  @Override
  public void showProgressBar() {

  }

  @Override
  public void hideProgressBar() {

  }

  @Override
  public void updateFullScreenViewVisibility() {

  }

  @Override
  public void setFullscreen(boolean enabled) {

  }

  @Override
  public void changeTheme() {

  }

  @Override
  public BrowserTopView getTopBarView() {
    return null;
  }

  @Override
  public BrowserBottomView getBrowserBottomView() {
    return null;
  }

  @Override
  public View getFullScreenTouchView() {
    return null;
  }

  @Override
  public void hideBottomLayout() {

  }

  @Override
  public void showBottomLayout() {

  }

  @Override
  public BrowserCenterView getBrowserCenterView() {
    return null;
  }
}
