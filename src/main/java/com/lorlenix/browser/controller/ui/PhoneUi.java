/*
 * Builds the phone browser screen from one inflated layout and switches it between normal,
 * full-screen and custom-view states. init places the top bar, hidden, in the center frame and
 * adds the bottom toolbar only in portrait. onResume then applies the saved full-screen preference
 * through initFullScreenMode. The full-screen methods, orientation changes and the bar methods
 * share the mBottomBarShowing flag, the reused layoutParams for the center content margin, and
 * PreferanceUtil's title-bar and full-screen flags. The Controller singleton reports the current
 * tab type and toggles the web view's own top bar. Custom views are placed in a black holder on
 * the window's decor view.
 */
package com.lorlenix.browser.controller.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.controller.NightModeHolder;
import com.lorlenix.browser.utils.AndroidUtils;
import com.lorlenix.browser.utils.Log;
import com.lorlenix.browser.utils.PreferanceUtil;
import com.lorlenix.browser.utils.SlideViewAnimUtil;
import com.lorlenix.browser.utils.StatusBarUtil;
import com.lorlenix.browser.view.BrowserBottomView;
import com.lorlenix.browser.view.BrowserCenterView;
import com.lorlenix.browser.view.BrowserTopView;
import com.lorlenix.browser.view.CrashRecoveryLayout;
import com.lorlenix.browser.view.CrashRecoveryTabInfo;
import com.lorlenix.browser.view.DropDownView;
import com.lorlenix.browser.view.FullScreenTouchView;
import com.lorlenix.browser.view.LYWebView;
import com.lorlenix.browser.view.Tab;
import com.lorlenix.browser.view.WebTab;

/**
 * UI the control of the {@link Controller}
 */
public class PhoneUi extends BaseUi {

  private static final String LOGTAG = "PhoneUi";

  protected FrameLayout mFullscreenContainer;
  private FrameLayout.LayoutParams LAYOUTPARAMS_NORMAL =
          new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                  ViewGroup.LayoutParams.MATCH_PARENT);
  /**
   * Used for both the holder and its child in showCustomView, so the custom view and its black
   * backdrop both fill the decor view.
   */
  protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS =
          new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                  ViewGroup.LayoutParams.MATCH_PARENT);

  protected static final FrameLayout.LayoutParams COVER_SCREEN_GRAVITY_CENTER =
          new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                  ViewGroup.LayoutParams.MATCH_PARENT,
                  Gravity.CENTER);


  /**
   * Non-null exactly while a custom view is on screen; showCustomView and onHideCustomView use it
   * as their guard.
   */
  private View mCustomView;

  private WebChromeClient.CustomViewCallback mCustomViewCallback;
  private BrowserTopView mBrowserTopView;
  private BrowserBottomView mBrowserBottomView;
  private BrowserCenterView mBrowserCenterContent;
  private FrameLayout mBrowserCenterView;
  private FrameLayout mCenterLayout;
  private View mContainer;
  private ProgressBar mProgressBar;
  /**
   * Orientation requested before a custom view took over; onHideCustomView requests it again.
   */
  private int mOriginalOrientation;
  private DropDownView mPromptView;
  private FrameLayout mBottomLayout;


  private CrashRecoveryLayout mRecoveryLayout;
  /**
   * Starts false: the bar is not in layout_bottom until the first showBottomBar adds it (portrait).
   */
  private boolean mBottomBarShowing = false;
  /**
   * One params object reused by setCenterViewMargin for mBrowserCenterContent; its top margin is
   * either 0 or the top bar height.
   */
  private FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
  /**
   * Created with no looper argument, so it posts to the thread that constructed this UI; it
   * carries the delayed full-screen resync and the delayed web view scroll.
   */
  private Handler mPostHandle = new Handler();


  private static final int SCROLL_TIME = 200;

  public PhoneUi(Activity activity) {
    super(activity);
    init();
  }

  private void init() {
    Log.d(LOGTAG, "init ui");
    mContainer = LayoutInflater.from(mContext).inflate(R.layout.phone_ui, null);

    mPromptView = (DropDownView) mContainer.findViewById(R.id.drop_down_view);
    mBrowserCenterView = (FrameLayout) mContainer.findViewById(R.id.layout_center_view);
    mCenterLayout = (FrameLayout) mContainer.findViewById(R.id.layout_center);
    mBrowserCenterContent = (BrowserCenterView) mContainer.findViewById(R.id.layout_center_group);
    SlideViewAnimUtil.getInstance().initSlideView(mBrowserCenterView);
    mBottomLayout = (FrameLayout) mContainer.findViewById(R.id.layout_bottom);
    mBrowserBottomView = new BrowserBottomView(mContext, mContainer);
    mRecoveryLayout = new CrashRecoveryLayout(mContainer.findViewById(R.id.crash_recovery_layout));
    // addBottomView reads mBottomLayout and mBrowserBottomView, so this must come after both are
    // assigned. In landscape the bottom layout stays empty until showBottomBar runs in portrait.
    if (Configuration.ORIENTATION_PORTRAIT == AndroidUtils.getScreenOrientation(mActivity)) {
      showBottomBar();
    }
    addBrowserTopView();
    // Set before the constructor returns, which every full-screen method calling
    // setFullScreenTouchViewVisibility depends on.
    mFullScreenTouchView = (FullScreenTouchView) mContainer.findViewById(R.id.full_screen_touch);
  }


  private void addBrowserTopView() {
    int reallHeaderHeight = Controller.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.top_view_height);
    FrameLayout.LayoutParams realHeaderLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, reallHeaderHeight);
    realHeaderLayoutParams.gravity = Gravity.TOP;
    mBrowserTopView = new BrowserTopView(mContext, mContainer);
    Log.v(LOGTAG, "PhoneUI addWebViewHead 150mWebBrowserTopView = " + mBrowserTopView.hashCode());
    // Anchored to the top of the center frame with a height of top_view_height. It starts GONE,
    // and nothing in this class makes it visible again.
    mBrowserCenterView.addView(mBrowserTopView.getView(), realHeaderLayoutParams);
    mBrowserTopView.setVisibility(View.GONE);


  }

  /**
   * Builds the same top-anchored, full-width params as addBrowserTopView, with a height of
   * top_view_height.
   */
  private FrameLayout.LayoutParams getFrameLayoutParams() {
    int reallHeaderHeight = Controller.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.top_view_height);
    FrameLayout.LayoutParams realHeaderLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, reallHeaderHeight);
    realHeaderLayoutParams.gravity = Gravity.TOP;
    return realHeaderLayoutParams;
  }


  private FullScreenTouchView mFullScreenTouchView;

  @Override
  public View getFullScreenTouchView() {
    return mFullScreenTouchView;
  }

  /**
   * Runs on each resume. In full-screen mode a navigation tab keeps both bars, while other tabs
   * hide them and show the touch view; the window flag goes full screen in both cases. Outside
   * full-screen mode, closeFullScreenMode restores the bars and clears the flag and the
   * preference.
   */
  private void initFullScreenMode() {
    Log.v(LOGTAG, "initFullScreenMode 1111");
    if (PreferanceUtil.isFullScreenMode()) {
      if (Controller.getInstance().isNavigationTab()) {
        setFullScreenTouchViewVisibility(View.GONE);
        PreferanceUtil.setTitleBarShow(true);
        showTopBar();
        showBottomBar();
      } else {
        setFullScreenTouchViewVisibility(View.VISIBLE);
        PreferanceUtil.setTitleBarShow(false);
        hideTopBar();
        hideBottomBar();
      }
      setFullscreen(true);
    } else {
      updateTopView();
      showBottomBar();
      closeFullScreenMode();
    }
  }

  /**
   * Unlike initFullScreenMode, this leaves the window FLAG_FULLSCREEN alone. Outside full-screen
   * mode it only refreshes the center margin and the web view's top bar, without touching the
   * bottom bar.
   */
  @Override
  public void updateFullScreenViewVisibility() {

    if (PreferanceUtil.isFullScreenMode()) {
      if (Controller.getInstance().isNavigationTab()) {
        setFullScreenTouchViewVisibility(View.GONE);
        PreferanceUtil.setTitleBarShow(true);
        showTopBar();
        showBottomBar();
      } else {
        setFullScreenTouchViewVisibility(View.VISIBLE);
        PreferanceUtil.setTitleBarShow(false);
        Controller.getInstance().hideWebViewTopBar();
        setCenterViewMargin();
        hideTopBar();
        hideBottomBar();
      }
    } else {
      updateTopView();
    }

  }


  /**
   * setLayerType has an empty body, so the effective work is recomputing the margin and asking the
   * Controller to show the web view's top bar.
   */
  public void updateTopView() {
    setLayerType();
    setCenterViewMargin();
    Controller.getInstance().showWebViewTopBar();
  }


  public void setCenterViewMargin() {
    Log.v("LYWebViewTitleHelper", "setCenterViewMargin");
    int titleBarHeight = Controller.getInstance().getContext().getResources().getDimensionPixelOffset(R.dimen.top_view_height);
    // Navigation and news tabs get a zero margin whether or not full screen is on, and the shared
    // top view's vertical translation is reset to 0.
    if (Controller.getInstance().isNavigationTab() || Controller.getInstance().isNewsTab()) {
      layoutParams.setMargins(0, 0, 0, 0);
      mBrowserTopView.getView().setTranslationY(0);
    } else {
      if (PreferanceUtil.isFullScreenMode()) {
        layoutParams.setMargins(0, 0, 0, 0);
      } else {
        // Example: if top_view_height resolves to 144 px, a normal web tab's content starts 144 px
        // down, just below the top bar.
        layoutParams.setMargins(0, titleBarHeight, 0, 0);
      }
    }
    // Calling setLayoutParams again, even with the same object, makes the view request a new
    // layout with the changed margin.
    mBrowserCenterContent.setLayoutParams(layoutParams);
  }


  @Override
  public void showTopBar() {
    Log.v("LYWebViewTitleHelper", "showTopBar");
    updateTopView();
  }

  @Override
  public void hideTopBar() {
    Controller.getInstance().hideWebViewTopBar();
    // The margin depends only on the tab type and the full-screen preference, not on whether the
    // bar was just hidden.
    setCenterViewMargin();
  }

  @Override
  public void showBottomBar() {

    // Does nothing in landscape or while the bar is already shown, so repeated calls add the
    // toolbar once.
    if (!mBottomBarShowing && Configuration.ORIENTATION_PORTRAIT == AndroidUtils.getScreenOrientation(mActivity)) {
      addBottomView();
    }
  }

  @Override
  public void hideBottomBar() {
    // The flag is cleared at once, so a later showBottomBar can add the toolbar again.
    if (mBottomBarShowing) {
      mBottomBarShowing = false;
      mBottomLayout.removeAllViews();
      // getLayoutParams returns the live object, so the height becomes 0 right away. The posted
      // setLayoutParams is what makes the parent RelativeLayout lay the bottom layout out again,
      // on a later pass of the view's message queue.
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBottomLayout.getLayoutParams();
      params.height = 0;
      final Runnable run = new Runnable() {

        @Override
        public void run() {
          mBottomLayout.setLayoutParams(params);

        }
      };
      mBottomLayout.post(run);
    }
  }

  private void addBottomView() {
    if (!mBottomBarShowing) {
      View bootomView = mBrowserBottomView.getView();
      // Returns before setting the flag, so a later call can try again once the toolbar has a
      // view.
      if (bootomView == null) {
        return;
      }
      mBottomBarShowing = true;
      // Example: a toolbar_height of 56dp at a density of 3 gives 168 px, used both for the
      // container's height and for the toolbar view's own height.
      int height = (int) mContext.getResources().getDimension(R.dimen.toolbar_height);
      // Clearing first adds the toolbar to an empty container, so it is the only child.
      mBottomLayout.removeAllViews();
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBottomLayout.getLayoutParams();
      params.height = height;
      final Runnable run = new Runnable() {

        @Override
        public void run() {
          mBottomLayout.setLayoutParams(params);
        }
      };
      mBottomLayout.post(run);
      FrameLayout.LayoutParams bottomLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
      mBottomLayout.addView(bootomView, bottomLayoutParams);
    }
  }

  @Override
  public void setFullScreenTouchViewVisibility(int visibility) {
    mFullScreenTouchView.setViewVisibility(visibility);
  }

  /**
   * View changes come first, then the preference. The title-bar flag follows the tab: true on a
   * navigation tab, false on any other.
   */
  @Override
  public void openFullScreenMode() {
    setFullscreen(true);
    if (Controller.getInstance().isNavigationTab()) {
      setFullScreenTouchViewVisibility(View.GONE);
      PreferanceUtil.setTitleBarShow(true);
      Controller.getInstance().showWebViewTopBar();
      showTopBar();
      showBottomBar();
    } else {
      setFullScreenTouchViewVisibility(View.VISIBLE);
      PreferanceUtil.setTitleBarShow(false);
      Controller.getInstance().hideWebViewTopBar();
      hideTopBar();
      hideBottomBar();
    }
    // The preference is written only on the switch from off to on; the view changes above run
    // every time.
    if (!PreferanceUtil.isFullScreenMode()) {
      PreferanceUtil.setFullScreenMode(true);
      PreferanceUtil.setTitleBarShow(Controller.getInstance().isNavigationTab());
    }
  }

  @Override
  public void closeFullScreenMode() {
    // Both bars and the touch view are restored before FLAG_FULLSCREEN is cleared. The bottom bar
    // returns only in portrait, because of showBottomBar's guard.
    setFullScreenTouchViewVisibility(View.GONE);
    PreferanceUtil.setTitleBarShow(true);
    showTopBar();
    showBottomBar();
    setFullscreen(false);
    if (PreferanceUtil.isFullScreenMode()) {
      PreferanceUtil.setFullScreenMode(false);
    }
  }

  /**
   * The progress bar belongs to the current tab's own top view, not to mBrowserTopView. It is null
   * when there is no tab or the tab has no top view, and the progress methods then do nothing.
   */
  private ProgressBar getProgressBar() {
    Tab mTab = Controller.getInstance().getCurrentTab();
    return (mTab != null && mTab.getBrowserTopView() != null) ? mTab.getBrowserTopView().getProgressBar() : null;
  }

  private Tab getCurrentTab() {
    return Controller.getInstance().getCurrentTab();
  }

  @Override
  public void showProgressBar() {
    // Looked up again on every call, so it follows tab switches.
    mProgressBar = getProgressBar();
    if (mProgressBar != null) {
      mProgressBar.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void hideProgressBar() {
    mProgressBar = getProgressBar();
    if (mProgressBar != null) {
      mProgressBar.setVisibility(View.GONE);
    }
  }

  @Override
  public void setProgress(int progress) {
    mProgressBar = getProgressBar();
    if (mProgressBar != null) {
      mProgressBar.setProgress(progress);
    }
  }

  @Override
  public ViewGroup getCenterLayout() {
    return mCenterLayout;
  }


  @Override
  public void onResume() {
    if (mBrowserTopView != null) {
      mBrowserTopView.onResume();
    }
    mBrowserBottomView.onResume();
    // Runs after the bars resume, so the saved full-screen preference is applied to views that
    // have already resumed.
    initFullScreenMode();
    super.onResume();
  }

  private BrowserTopView getBrowserTop() {
    return mBrowserTopView;
  }

  @Override
  public void onPause() {
    mBrowserBottomView.onPause();
    super.onPause();
  }

  @Override
  public void showCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
    // if a view already exists then immediately terminate the new one
    if (mCustomView != null) {
      // Tells the caller its new view was not shown; the custom view already on screen stays.
      callback.onCustomViewHidden();
      return;
    }

    mOriginalOrientation = mActivity.getRequestedOrientation();
    FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
    mFullscreenContainer = new FullscreenHolder(mActivity);
    mFullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
    // Added to the decor view above all activity content. FullscreenHolder consumes touches, so
    // nothing beneath reacts.
    decor.addView(mFullscreenContainer, COVER_SCREEN_PARAMS);
    mCustomView = view;
    setFullscreen(true);
    mCustomViewCallback = callback;
    mActivity.setRequestedOrientation(requestedOrientation);
    mActivity.invalidateOptionsMenu();
  }

  @Override
  public void onHideCustomView() {
    if (mCustomView == null) {
      return;
    }
    // Called while mCustomView is still set, so setFullscreen resets system UI visibility on the
    // custom view rather than on mCenterLayout.
    setFullscreen(false);
    FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
    decor.removeView(mFullscreenContainer);
    mFullscreenContainer = null;
    mCustomView = null;
    // The callback is told only after the holder has left the decor view.
    mCustomViewCallback.onCustomViewHidden();
    mActivity.setRequestedOrientation(mOriginalOrientation);
    mActivity.invalidateOptionsMenu();
  }

  @Override
  public boolean isCustomViewShowing() {
    return mCustomView != null;
  }

  @Override
  public boolean isShowBottomBar() {
    return mBottomBarShowing;
  }

  @Override
  public void showCrachRecoveryView(CrashRecoveryTabInfo tabInfo) {
    mRecoveryLayout.show( tabInfo);
  }

  @Override
  public void hideCrachRecoveryView() {
    mRecoveryLayout.dissmis();
  }

  @Override
  public boolean isCrachRecoveryViewShow() {
    // Reads the layout's actual visibility instead of a flag kept here.
    return mRecoveryLayout.getView().getVisibility() == View.VISIBLE;
  }


  @Override
  public void setFullscreen(boolean enabled) {
    Window win = mActivity.getWindow();
    WindowManager.LayoutParams winParams = win.getAttributes();
    // Bit operations change only this flag: |= sets it and &= ~bits clears it, leaving the other
    // window flags as they were.
    final int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
    if (enabled) {
      winParams.flags |= bits;
    } else {
      winParams.flags &= ~bits;
      // When clearing, system UI visibility is reset to 0 on whichever view currently fills the
      // screen.
      if (mCustomView != null) {
        mCustomView.setSystemUiVisibility(0);
      } else {
        mCenterLayout.setSystemUiVisibility(0);
      }
    }
    // Writing the attributes back is what applies the changed flags to the window.
    win.setAttributes(winParams);
  }


  public Bitmap getRootLayoutImage() {
    mCenterLayout.invalidate();
    // Needs a laid-out container, because Bitmap.createBitmap rejects a width or height of 0.
    int width = mContainer.getWidth();
    int height = mContainer.getHeight();
    // RGB_565 has no alpha channel, so any transparent areas come out opaque in the snapshot.
    Bitmap bitmapScreen = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
    Canvas canvas = new Canvas(bitmapScreen);
    mContainer.draw(canvas);
    Rect rect = new Rect();
    Controller.getInstance().getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
    int statusBarHeight = rect.top;
    // cut the status bar area off the top of the snapshot
    Bitmap bitmapResult = Bitmap.createBitmap(bitmapScreen, 0, statusBarHeight, width, height - statusBarHeight);
    canvas.setBitmap(null);
    return bitmapResult;
  }


  @Override
  public void onConfigurationChanged(Configuration config) {
    setLayerType();
    changeBrowserTopView(config);
    Log.v(LOGTAG, "PreferanceUtil.isTitleBarShow()" + PreferanceUtil.isTitleBarShow() + "BrowserTopView getView = " + mBrowserTopView.getView().hashCode() + "BrowserTopView : " + mBrowserTopView.hashCode());
    // The bottom toolbar follows the new orientation: removed in landscape, added again in
    // portrait.
    if (Configuration.ORIENTATION_LANDSCAPE == AndroidUtils.getScreenOrientation(mActivity)) {
      hideBottomBar();
    } else {
      showBottomBar();
    }
    if (mBrowserBottomView != null) {
      mBrowserBottomView.onConfgurationChanged(config);
    }


    // The web view's title bar is matched to PreferanceUtil.isTitleBarShow 200 ms after the
    // configuration change, through mPostHandle.
    mPostHandle.postDelayed(new Runnable() {
      @Override
      public void run() {
        onConfigurationChangedFullScreen();
      }
    }, 200);

  }

  private void changeBrowserTopView(Configuration config) {

  }

  private void onConfigurationChangedFullScreen() {
    // Runs from a delayed post, so the Controller instance is checked before use.
    if (Controller.getInstance() != null) {
      if (PreferanceUtil.isTitleBarShow()) {
        Controller.getInstance().showWebViewTopBar();
      } else {
        Controller.getInstance().hideWebViewTopBar();
      }
    }
  }

  public void setLayerType() {
  }

  private LYWebView getCurrentTabGNWebView() {
    LYWebView mLYWebView = null;
    if (Controller.getInstance() != null) {
      Tab mTab = Controller.getInstance().getCurrentTab();
      // Only WebTab instances yield a web view; other tab types, a missing tab or a null
      // Controller give null.
      if (mTab != null && mTab instanceof WebTab) {
        mLYWebView = (LYWebView) mTab.getWebView();
      }
    }
    return mLYWebView;
  }

  private void scrollGNWebView(final LYWebView mLYWebView) {

    if (mLYWebView != null) {
      // Captured now, so the delayed scroll goes one pixel past this value and overrides any
      // scroll made in the meantime: a captured 500 becomes scrollTo(0, 501).
      int scrolly = mLYWebView.getScrollY();
      mPostHandle.postDelayed(new Runnable() {
        @Override
        public void run() {
          Log.v("onScrollChanged", "KEYBOARD_STATE_SHOW============ " + mLYWebView.getScrollY());
          mLYWebView.scrollTo(0, scrolly + 1);
          Log.v("onScrollChanged", "KEYBOARD_STATE_SHOW=============" + mLYWebView.getScrollY());
        }
      }, 200);
    }
  }

  @Override
  public void onDestroy() {
    if (mPromptView != null) {
      mPromptView.onDestroy();
    }
    // init always assigns mBrowserTopView, so it is called without a check.
    mBrowserTopView.onDestory();
    super.onDestroy();
  }

  @Override
  public void changeTheme() {
    mBrowserTopView.changeTheme();
    mBrowserBottomView.changeTheme();
    changeContainerTheme();
    mRecoveryLayout.changeTheme();
    // After each part repaints itself, the status bar takes the dark navigation color at night and
    // search_bg by day.
    if (isNightModeOn()) {
      StatusBarUtil.setColorNoTranslucent(mActivity, mContext.getResources().getColor(R.color.navigation_page_bg_dark));
    } else {
      StatusBarUtil.setColorNoTranslucent(mActivity, mContext.getResources().getColor(
              R.color.search_bg));
    }
  }

  private void changeContainerTheme() {
    // The default is setting_bgcolor, replaced by navigation_page_bg_dark when night mode is on.
    int bgColor = getResColorById(R.color.setting_bgcolor);
    if (isNightModeOn()) {
      bgColor = getResColorById(R.color.navigation_page_bg_dark);
    }
    mContainer.setBackgroundColor(bgColor);
  }

  private boolean isNightModeOn() {
    return NightModeHolder.getInstance().isNightModeOn();
  }

  private int getResColorById(int resId) {
    return mContext.getResources().getColor(resId);
  }

  @Override
  public BrowserTopView getTopBarView() {
    return mBrowserTopView;
  }

  @Override
  public BrowserBottomView getBrowserBottomView() {
    return mBrowserBottomView;
  }

  @Override
  public void hideBottomLayout() {
    mBottomLayout.setVisibility(View.GONE);
  }

  @Override
  public void showBottomLayout() {
    mBottomLayout.setVisibility(View.VISIBLE);
  }

  @Override
  public BrowserCenterView getBrowserCenterView() {
    return mBrowserCenterContent;
  }

  /**
   * Black backdrop for custom views. onTouchEvent returns true, so touches the custom view does
   * not handle stop here instead of reaching the browser UI behind it.
   */
  static class FullscreenHolder extends FrameLayout {

    public FullscreenHolder(Context ctx) {
      super(ctx);
      setBackgroundColor(ctx.getResources().getColor(R.color.black));
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
      return true;
    }
  }

  /**
   * Root of the phone_ui layout inflated once in init; the activity shows this view.
   */
  @Override
  public View getView() {
    return mContainer;
  }
  /**
   * Passes the request to the shared top view, if it exists.
   */
  public void updateSearchEngineIcon(){
    if (mBrowserTopView != null) {
      mBrowserTopView.updateSearchEngineIcon();
    }
  }
}
