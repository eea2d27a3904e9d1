/*
 * Wraps a web view as a browser tab and forwards tab operations to it. The constructor builds the
 * view tree first: an outer frame holds a root frame, with the web view at the bottom and a hidden
 * error view stacked above it. It then binds the shared top bar and title helper, and last loads
 * the URL taken from the creation parameters. The web view reports load failures through a
 * listener that shows or hides the error view, and the error view's reload button calls back into
 * reLoad. When the web view has no history in the requested direction, back and forward fall
 * through to the tab controller. Destroying the tab also tears down a navigation-type back tab.
 */
package com.lorlenix.browser.view;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.controller.NightModeHolder;
import com.lorlenix.browser.controller.TabController;
import com.lorlenix.browser.controller.UrlHandler;
import com.lorlenix.browser.controller.web.WebViewFactory;
import com.lorlenix.browser.model.CreateTabParameter;
import com.lorlenix.browser.model.ETabType;
import com.lorlenix.browser.utils.Log;

public class WebTab extends Tab {

    /**
     * Prefix that appendHttpHead adds to input lacking a scheme separator.
     */
    private static final String HTTP = "http://";

    private static final String URL_RULE = "://";

    private static final String TAG = "WebTab";

    /**
     * URL from the creation parameters; getUrl falls back to it whenever the web view reports an
     * empty URL.
     */
    private String url = "";

    private LYWebView mLYWebView;

    private LYWebViewTitleHelper mHelper;

    private FrameLayout mFrameLayout;

    private FrameLayout mRootLayout;

    private LoadErrorView mErrorView;

    public LinearLayout mGNScrollView;

    private static final float ANIM_TITLEBAR_DECELERATE = 2.5f;

    private static final int MAGINTOP = 4;

    /**
     * Root view of the shared top bar, re-read by setBrowserTopViewHelper and handed to the title
     * helper.
     */
    private View mTopView;

    private BrowserTopView mBrowserTopView;

    // 加载失败的监听
    private LoadErrorView.OnLoadErrorListener mOnLoadErrorListener = new LoadErrorView.OnLoadErrorListener() {

        @Override
        public void showLoadErrorView() {
            // Re-theming before showing makes the error view match the current night mode, which
            // may have changed while it was hidden.
            mErrorView.changeTheme();
            mErrorView.setVisibility(View.VISIBLE);
            Log.d(TAG, "WebTab showLoadErrorView");
        }

        @Override
        public void hideLoadErrorView() {
            mErrorView.setVisibility(View.GONE);
            Log.d(TAG, "WebTab hideLoadErrorView");
        }
    };

    // 错误页面点击重新加载的监听
    private LoadErrorView.OnErrorReloadListener mOnErrorReloadListener = new LoadErrorView.OnErrorReloadListener() {

        @Override
        public void onReload() {
            Log.d(TAG, "WebTab mOnErrorReloadListener reload");
            // Only the web view is reloaded here; the error view goes away once the web view calls
            // hideLoadErrorView.
            reLoad();
        }
    };

    /**
     * init has to run before loadUrl, because loadUrl uses the web view and the tab controller
     * that init and the superclass set up.
     */
    public WebTab(TabController tabController, CreateTabParameter parameter) {
        super(tabController);
        url = parameter.getUrl();
        init(tabController, parameter);
        loadUrl(url);
    }

    private void init(TabController controller, CreateTabParameter parameter) {
        mFrameLayout = new FrameLayout(mContext);
        mRootLayout = new FrameLayout(mContext);
        mErrorView = new LoadErrorView(mContext);
        mLYWebView = WebViewFactory.getInstance().createWebView(this,
                controller, parameter.getTabType());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mFrameLayout.addView(mRootLayout, params);
        // The error view is added after the web view, so inside the FrameLayout it draws on top
        // and covers the page when visible.
        mRootLayout.addView(mLYWebView, params);
        mRootLayout.addView(mErrorView, params);
        mErrorView.setVisibility(View.GONE);
        createWebTabHead(params);
        mErrorView.setOnReloadListener(mOnErrorReloadListener);
        mLYWebView.setOnLoadErrorListener(mOnLoadErrorListener);
    }

    /**
     * 创建webtab的头部
     */
    private void createWebTabHead(ViewGroup.LayoutParams params) {
        Log.v(TAG, "WebTab createWebTabHead");
        mBrowserTopView = Controller.getInstance().getUi().getTopBarView();
        setBrowserTopViewHelper();
        mBrowserTopView.changeTheme();
        mHelper = LYWebViewTitleHelper.getInstance();
        mHelper.setWebViewTopView(mTopView, mLYWebView);
        mLYWebView.setGNWebViewTitleHelper(mHelper);
    }

    public LYWebViewTitleHelper getGNWebViewTitleHelper() {
        return mHelper;
    }

    public void forceShow() {
        if (mHelper != null) {
            mHelper.forceShow();
        }
    }

    public void showHeader() {
        if (mHelper != null) {
            mHelper.showHeader();
        }
    }

    public void forceHide() {
        if (mHelper != null) {
            mHelper.forceHide();
        }
    }

    public void hideHeader() {
        if (mHelper != null) {
            mHelper.hideHeader();
        }
    }

    public void show() {
        if (mHelper != null) {
            mHelper.show();
        }
    }

    /**
     * The header is hidden before the progress bar is shown, so the progress bar is not displayed
     * together with the full header.
     */
    public void showProgressBar() {
        if (mHelper != null) {
            mHelper.hideHeader();
            mHelper.showProgressBar();
        }
    }

    @Override
    public WebView getWebView() {
        return mLYWebView;
    }

    @Override
    public BrowserTopView getBrowserTopView() {
        // Looked up through Controller on every call instead of returning the cached
        // mBrowserTopView.
        return Controller.getInstance().getUi().getTopBarView();
    }

    @Override
    public View getView() {
        return mFrameLayout;
    }

    /**
     * If removeSlideGuideView returns true, this returns true whatever the history holds, so
     * goBack then also calls the web view's goBack.
     */
    @Override
    public boolean canGoBack() {
        if (mLYWebView.removeSlideGuideView()) {
            return true;
        }
        return mLYWebView.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return mLYWebView.canGoForward();
    }

    @Override
    public boolean goForward() {
        if (canGoForward()) {
            mLYWebView.goForward();
            return true;
        } else {
            // With no forward history in the web view, the tab controller decides, and its result
            // is returned.
            return mTabController.goForwardAndUpdateTab();
        }
    }

    @Override
    public boolean goBack() {
        if (canGoBack()) {
            mLYWebView.goBack();
            return true;
        } else {
            return mTabController.gobackAndUpdateTab();
        }

    }

    @Override
    public void turnPageUp() {
        mLYWebView.pageUp(false);
    }

    @Override
    public void turnPageDown() {
        mLYWebView.pageDown(false);
    }

    /**
     * Null or empty input is ignored. The security state update is triggered before the load
     * starts.
     */
    @Override
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            String fullUrl = appendHttpHead(url);
            mTabController.onUpdatedSecurityState();
            mLYWebView.loadUrl(fullUrl);
        }
    }

    /**
     * Prefixes "http://" when the url has no scheme separator.
     */
    @SuppressLint("DefaultLocale")
    public static String appendHttpHead(String unknownUrl) {
        String newUrl = unknownUrl;
        unknownUrl = unknownUrl.trim().toLowerCase();
        if (!unknownUrl.contains(URL_RULE)) {
            newUrl = HTTP + newUrl;
        }
        return newUrl;
    }

    @Override
    public String getTitle() {
        return mLYWebView.getTitle();
    }

    @Override
    public String getUrl() {
        // Returns the web view's current URL, or the constructor's URL while the web view reports
        // none.
        return TextUtils.isEmpty(mLYWebView.getUrl()) ? url : mLYWebView
                .getUrl();
    }

    @Override
    public Bitmap getIcon() {
        return mLYWebView.getFavicon();
    }

    public void setScrollStop(boolean tag) {
        mLYWebView.setScrollStop(tag);
    }

    @Override
    public ETabType getTabType() {
        return ETabType.TYPE_WEBVIEW;
    }

    @Override
    public Bitmap getSnapshot() {
        return null;
    }

    /**
     * Reports false when no web view exists.
     */
    protected boolean isLoadFailed() {
        if (mLYWebView != null) {
            return mLYWebView.isLoadFailed();
        }
        return false;
    }

    @Override
    public void reLoad() {
        if (mLYWebView != null) {
            mLYWebView.reload();
        }
    }

    @Override
    public void stopLoading() {
        if (mLYWebView != null) {
            mLYWebView.stopLoading();
        }
    }

    /**
     * Because the title helper is a single shared instance, resuming rebinds it to this tab's top
     * view and web view. If the web view's onResume throws, the rebind is skipped and the
     * exception is only printed.
     */
    @Override
    public void onResume() {
        if (mLYWebView != null) {
            try {
                mLYWebView.onResume();
                mHelper.setWebViewTopView(mTopView, mLYWebView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        try {
            if (mLYWebView != null) {
                mLYWebView.onPause();
            }
            Log.d(TAG, "WebTab - onPause");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mLYWebView != null) {
            mLYWebView.clearCache(false);
        }
    }

    /**
     * Child views are removed before the web view is destroyed. A back tab of navigation type has
     * its forward tab cleared and is destroyed along with this tab; back tabs of other types are
     * left alone.
     */
    @Override
    public void destory() {
        super.destory();
        Log.d(TAG, "WebTab - destory");
        if (mLYWebView != null) {
            mLYWebView.removeAllViews();
            mLYWebView.destroy();
        }
        Tab backtab = getBackTab();
        if (backtab != null && backtab.getTabType() == ETabType.TYPE_NAVIGATION) {
            backtab.setForwardTab(null);
            backtab.destory();
        }
    }

    /**
     * When the view's host tab is a navigation tab, every URL load is consumed here. Otherwise
     * UrlHandler decides.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d(TAG, "shouldOverrideUrlLoading url = " + url);
        if (view instanceof LYWebView) {
            Tab tab = ((LYWebView) view).getHostTab();
            if (tab.getTabType() == ETabType.TYPE_NAVIGATION) {
                return true;
            }
        }
        return UrlHandler.getInstance().shouldOverrideUrlLoading(url);
    }

    @Override
    public void setIsHideTopBarTab(boolean mIsHideTopBarTab) {
        this.mIsHideTopBarTab = mIsHideTopBarTab;
    }

    /**
     * Night-mode handling is applied after both views are re-themed.
     */
    @Override
    public void changeTheme() {
        mLYWebView.changeTheme();
        mErrorView.changeTheme();
        NightModeHolder.getInstance().handleWebViewTheme(mLYWebView);
    }

    /**
     * Re-reads the top bar's view after a configuration change and hands it to the title helper.
     */
    @Override
    public void onConfgurationChanged(Configuration newConfig) {
        setBrowserTopViewHelper();
    }

    /**
     * Depends on mBrowserTopView already being set by createWebTabHead.
     */
    private void setBrowserTopViewHelper() {
        mTopView = mBrowserTopView.getView();
        if (mHelper != null) {
            mHelper.setmTopView(mTopView);
        }
    }
}
