package com.lorlenix.browser.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.location.BDLocation;
import com.lorlenix.browser.BrowserActivity;
import com.lorlenix.browser.R;
import com.lorlenix.browser.activity.SettingActivity;
import com.lorlenix.browser.activity.WeatherChooseActivity;
import com.lorlenix.browser.controller.ui.UI;
import com.lorlenix.browser.fragments.BaseFragment;
import com.lorlenix.browser.fragments.BrowserFragment;
import com.lorlenix.browser.model.ETabType;
import com.lorlenix.browser.model.WeatherBean;
import com.lorlenix.browser.model.data.WebSiteBean;
import com.lorlenix.browser.utils.DialogUtil;
import com.lorlenix.browser.utils.Log;
import com.lorlenix.browser.utils.PreferanceUtil;
import com.lorlenix.browser.view.BrowserTopView;
import com.lorlenix.browser.view.CrashRecoveryTabInfo;
import com.lorlenix.browser.view.NavigationPageManager;
import com.lorlenix.browser.view.Tab;

import java.util.List;

/**
 * The one controller the whole app talks to. It is wired to the browser activity, its fragment and
 * UI, runs the browser's lifecycle, keys and menus, and hands tab work to TabController, which it
 * creates on start. It records PreferanceUtil's exited flag: false while the browser runs, true
 * once the user quits.
 */
public class Controller {

    private static final String TAG = "Controller";

    /** Class names of screens other parts of the app provide, started by name. */
    private static final String FAVORITES_ACTIVITY = "com.lorlenix.browser.activity.FavoritesActivity";
    private static final String ADD_BOOKMARK_ACTIVITY = "com.lorlenix.browser.activity.AddBookmarkActivity";

    private static Controller sInstance;

    private Activity mActivity;
    private UI mUi;
    private BrowserFragment mBrowserFragment;
    private TabController mTabController;
    private boolean mActivityResumed;

    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<String[]> mUploadFilePaths;
    private ValueCallback<Uri[]> mFilePathCallback;

    private Controller() {
    }

    public static synchronized Controller getInstance() {
        if (sInstance == null) {
            sInstance = new Controller();
        }
        return sInstance;
    }

    // ---------------------------------------------------------------- wiring

    public void setActivity(Activity activity) {
        if (activity != null) {
            mActivity = activity;
            DialogUtil.setDialogActivity(activity);
        }
    }

    public Activity getActivity() {
        return mActivity;
    }

    /** The browser activity while there is one, else the application. */
    public Context getContext() {
        return mActivity != null ? mActivity : com.news.BaseApplication.getInstance();
    }

    public void setUi(UI ui) {
        mUi = ui;
        NightModeHolder.getInstance().addNightModeView(mThemeView);
    }

    /** Night mode redraws the chrome and every tab (pages, home page and its news feed). */
    private final INightModeView mThemeView = new INightModeView() {
        @Override
        public void changeTheme() {
            if (mUi != null) {
                mUi.changeTheme();
            }
            if (mTabController != null) {
                mTabController.changeTabTheme();
            }
        }
    };

    public UI getUi() {
        return mUi;
    }

    public void setBrowserFragment(BrowserFragment fragment) {
        mBrowserFragment = fragment;
    }

    public BaseFragment getBrowserFragment() {
        return mBrowserFragment;
    }

    // ---------------------------------------------------------------- lifecycle

    /**
     * Builds the tabs for the intent that started the browser: a web tab for its URL, else home.
     * setActivity and setUi must have run.
     */
    public void start(Intent intent) {
        PreferanceUtil.saveExited(false);
        mTabController = TabController.getInstance(this);
        mTabController.initContainer(this, intent);
        offerCrashRecovery();
    }

    /**
     * The last run ended while in front (the crash handler, or a kill, left it not paused): the
     * tabs backupState kept are offered again, when the crash-recovery setting is on.
     */
    private void offerCrashRecovery() {
        if (mUi == null || !PreferanceUtil.getCrashRecoverySwtich() || PreferanceUtil.wasLastRunPaused()) {
            return;
        }
        CrashRecoveryTabInfo info = new CrashRecoveryTabInfo();
        for (String url : PreferanceUtil.getString(KEY_BACKUP_TAB_URLS, "").split("\n")) {
            if (!TextUtils.isEmpty(url)) {
                info.addTab(url, null);
            }
        }
        if (info.getCount() > 0) {
            mUi.showCrachRecoveryView(info);
        }
    }

    public void handleNewIntent(Intent intent) {
        PreferanceUtil.saveExited(false);
        if (mTabController != null) {
            mTabController.handleNewIntent(intent);
        }
    }

    public void onstart() {
        if (mTabController != null) {
            mTabController.onstart();
        }
    }

    public void onResume() {
        mActivityResumed = true;
        PreferanceUtil.setLastRunPaused(false);
        applyKeepScreenOn(PreferanceUtil.isKeepScreenOn());
        if (mUi != null) {
            mUi.onResume();
        }
        if (mTabController != null) {
            mTabController.onResume();
        }
    }

    public void onPause() {
        mActivityResumed = false;
        PreferanceUtil.setLastRunPaused(true);
        if (mUi != null) {
            mUi.onPause();
        }
        if (mTabController != null) {
            mTabController.onPause();
        }
    }

    public void onStop() {
        backupState();
    }

    /**
     * Tears down the tabs and the shared home-page holders, so a new browser activity builds them
     * again for itself.
     */
    public void onDestroy() {
        if (mTabController != null) {
            mTabController.onDestroy();
            mTabController = null;
        }
        TabFactory.getInstance().onDestory();
        NavigationPageManager.getInstance(getContext()).onDestory();
        if (mUi != null) {
            mUi.onDestroy();
        }
        mUi = null;
        mBrowserFragment = null;
        mActivity = null;
        mActivityResumed = false;
    }

    public void onLowMemory() {
        if (mTabController != null) {
            mTabController.onLowMemory();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        backupState();
    }

    public void onConfgurationChanged(Configuration newConfig) {
        if (mTabController != null) {
            mTabController.onConfgurationChanged(newConfig);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case BrowserActivity.FILE_SELECTED:
                Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
                if (mUploadFilePaths != null) {
                    mUploadFilePaths.onReceiveValue(result == null ? null : new String[]{result.toString()});
                    mUploadFilePaths = null;
                }
                break;
            case BrowserActivity.FILE_SELECTED_ANDROIDL:
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                    mFilePathCallback = null;
                }
                break;
            case SettingActivity.REQUEST_WEATHER_CITY:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    WeatherManager.getInstance(getActivity()).requestWeather(
                            data.getStringExtra(WeatherChooseActivity.EXTRA_CITY),
                            data.getStringExtra(WeatherChooseActivity.EXTRA_CITY_ID));
                }
                break;
            default:
                if (mTabController != null) {
                    mTabController.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    /**
     * Keeps the open tabs' addresses, so what was open can be offered again after a crash.
     */
    public void backupState() {
        if (mTabController == null || mTabController.getTabs() == null) {
            return;
        }
        StringBuilder urls = new StringBuilder();
        for (Tab tab : mTabController.getTabs()) {
            if (tab != null && tab.getTabType() == ETabType.TYPE_WEBVIEW && !TextUtils.isEmpty(tab.getUrl())) {
                if (urls.length() > 0) {
                    urls.append('\n');
                }
                urls.append(tab.getUrl());
            }
        }
        PreferanceUtil.saveString(KEY_BACKUP_TAB_URLS, urls.toString());
    }

    /** Newline-separated addresses of the web tabs open at the last backupState. */
    public static final String KEY_BACKUP_TAB_URLS = "key_backup_tab_urls";

    // ---------------------------------------------------------------- keys and menus

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return onBackKey();
            case KeyEvent.KEYCODE_MENU:
                if (mUi != null && mUi.onMenuKey()) {
                    return true;
                }
                OperationFacade.getInstance().notifyMenuKey();
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (isVolumeTurnPage()) {
                    mTabController.turnPageUp();
                    return true;
                }
                return false;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (isVolumeTurnPage()) {
                    mTabController.turnPageDown();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return isVolumeTurnPage();
            default:
                return false;
        }
    }

    /**
     * Back closes what is open over the page first (suggestions, menu, full-screen video), then
     * steps back in the tab (page history, then the tab it came from); at the start of it all it
     * quits, asking first when the quit prompt is on.
     */
    private boolean onBackKey() {
        if (mUi != null && mUi.onBackKey()) {
            return true;
        }
        if (mUi != null && mUi.isCustomViewShowing()) {
            hideCustomView();
            return true;
        }
        if (OperationFacade.getInstance().isSuggestListViewShow()) {
            OperationFacade.getInstance().hideSuggestListView();
            return true;
        }
        if (mUi != null && mUi.getBrowserBottomView() != null && mUi.getBrowserBottomView().isShowMenu()) {
            OperationFacade.getInstance().dismissMenu();
            return true;
        }
        if (mTabController != null && mTabController.goBack()) {
            mTabController.updateToolbarState();
            return true;
        }
        if (PreferanceUtil.getEnableQuitBrowserPrompt()) {
            showQuitBrowserDialog();
        } else {
            quitBrowser();
        }
        return true;
    }

    private boolean isVolumeTurnPage() {
        return PreferanceUtil.getEnableVolumeTurnPage() && mTabController != null
                && mTabController.getCurrentTabType() == ETabType.TYPE_WEBVIEW;
    }

    /** The browser has no options menu of its own; the menu key opens the bottom bar's menu. */
    public boolean onMenuOpened(int featureId, Menu menu) {
        return false;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public void onOptionsMenuClosed(Menu menu) {
    }

    public boolean onContextItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Every touch of the browser activity passes here first, whichever fragment shows. Nothing in
     * the browser acts on it yet.
     */
    public void onToucherNewsEvent(MotionEvent event) {
    }

    // ---------------------------------------------------------------- tabs

    public Tab getCurrentTab() {
        return mTabController == null ? null : mTabController.getCurrentTab();
    }

    /** True on the home page, and while there is no tab yet. */
    public boolean isNavigationTab() {
        return mTabController == null || mTabController.getCurrentTabType() == ETabType.TYPE_NAVIGATION;
    }

    public boolean isNewsTab() {
        return mTabController != null && mTabController.getCurrentTabType() == ETabType.TYPE_NEWSVIEW;
    }

    public boolean canAddTab() {
        return mTabController != null && mTabController.canAddTab();
    }

    public void showMaxTabMessage() {
        if (mTabController != null) {
            mTabController.showMaxTabMessage();
        }
    }

    public void loadUrl(String url) {
        if (mTabController != null) {
            mTabController.loadUrl(url);
        }
    }

    public void openTabInNewWindow(String url) {
        openTabInNewWindow(url, false);
    }

    /**
     * Opens the URL in a new tab in front (back from it returns to the current tab). Over the
     * limit the max-tab message shows instead.
     * @param finishCaller true when a screen over the browser asks (bookmarks, offline pages); that
     *                     screen finishes itself and the browser shows the new tab.
     */
    public void openTabInNewWindow(String url, boolean finishCaller) {
        if (mTabController == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (!mTabController.canAddTab()) {
            showMaxTabMessage();
            return;
        }
        Tab tab = mTabController.createSubWebTab(url);
        mTabController.setActiveTab(tab);
    }

    public void openTabInBackground(String url) {
        openTabInBackground(url, false);
    }

    /**
     * Opens the URL in a new tab behind the current one (back from it returns to this one); the
     * page loads there until it is chosen.
     */
    public void openTabInBackground(String url, boolean fromOtherScreen) {
        if (mTabController == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (!mTabController.canAddTab()) {
            showMaxTabMessage();
            return;
        }
        mTabController.createSubWebTab(url);
    }

    public void reLoad() {
        if (mTabController != null) {
            mTabController.reLoad();
        }
    }

    public void stopLoading() {
        if (mTabController != null) {
            mTabController.stopLoading();
        }
    }

    public boolean getLoadCompleteTag() {
        return mTabController != null && mTabController.getLoadCompleteTag();
    }

    /** True while the browser activity is in front (between onResume and onPause). */
    public boolean isBrowserActiviting() {
        return mActivity != null && mActivityResumed;
    }

    public void onUpdatedSecurityState() {
        if (mTabController != null) {
            mTabController.onUpdatedSecurityState();
        }
    }

    /** The page history changed: back and forward may have become possible. */
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (mTabController != null && mTabController.getCurrentTab() != null
                && mTabController.getCurrentTab().getWebView() == view) {
            mTabController.updateToolbarState();
        }
    }

    public void handleTopBar(Tab tab, boolean isHideTopBarTab) {
        if (mTabController != null) {
            mTabController.handleTopBar(tab, isHideTopBarTab);
        }
    }

    /** Leaves a news article for the browser, closing its tab. */
    public void goBrowserFragment() {
        if (mTabController != null) {
            mTabController.goBrowserFragment(true);
        }
    }

    public void showIndicator() {
        if (mTabController != null && mTabController.getCurrentTab() != null) {
            mTabController.showIndicator();
        }
    }

    public void hideIndicator() {
        if (mTabController != null && mTabController.getCurrentTab() != null) {
            mTabController.hideIndicator();
        }
    }

    // ---------------------------------------------------------------- bars

    /** The shared address bar, shown over web pages. */
    public void showTopView() {
        BrowserTopView top = mUi == null ? null : mUi.getTopBarView();
        if (top != null) {
            top.setVisibility(View.VISIBLE);
        }
    }

    /** Home and news pages carry their own search bar, so the address bar goes. */
    public void hideTopView() {
        BrowserTopView top = mUi == null ? null : mUi.getTopBarView();
        if (top != null) {
            top.setVisibility(View.GONE);
        }
    }

    /** The current web tab shows its header (address bar) again. */
    public void showWebViewTopBar() {
        if (mTabController != null) {
            mTabController.showTopBar();
        }
    }

    /** The current web tab keeps only its progress strip (full screen). */
    public void hideWebViewTopBar() {
        if (mTabController != null) {
            mTabController.hideTopBar();
        }
    }

    // ---------------------------------------------------------------- home page

    public void updateWeather(WeatherBean weatherBean) {
        if (mTabController != null) {
            mTabController.updateWeather(weatherBean);
        }
    }

    public void updateWeatherError() {
        if (mTabController != null) {
            mTabController.updateWeatherError();
        }
    }

    public void setLocation(BDLocation location, String province, String city, String address) {
        if (mTabController != null) {
            mTabController.setLocation(location, province, city, address);
        }
    }

    public void updateWebSite(List<WebSiteBean> list) {
        if (mTabController != null) {
            mTabController.updateWebSite(list);
        }
    }

    // ---------------------------------------------------------------- other screens

    public void goFavoritesPage() {
        goFavoritesPage(null);
    }

    /** Opens the bookmarks and history screen; params go to it as extras (e.g. its enter type). */
    public void goFavoritesPage(Bundle params) {
        Intent intent = new Intent();
        intent.setClassName(getContext(), FAVORITES_ACTIVITY);
        if (params != null) {
            intent.putExtras(params);
        }
        startScreen(intent);
    }

    /** Opens the add-bookmark page for the current page's title and address. */
    public void showAddBookmrkPage(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, ADD_BOOKMARK_ACTIVITY);
        Tab tab = getCurrentTab();
        if (tab != null) {
            intent.putExtra("title", tab.getTitle());
            intent.putExtra("url", tab.getUrl());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no add-bookmark page: " + e.getMessage());
        }
    }

    private void startScreen(Intent intent) {
        Context context = getContext();
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "screen missing: " + e.getMessage());
        }
    }

    // ---------------------------------------------------------------- custom view, files

    public void showCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        if (mUi != null) {
            mUi.showCustomView(view, requestedOrientation, callback);
        }
    }

    public void hideCustomView() {
        if (mUi != null && mUi.isCustomViewShowing()) {
            mUi.onHideCustomView();
        }
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
        }
        mUploadMessage = uploadMsg;
        startFileChooser(acceptType, BrowserActivity.FILE_SELECTED);
    }

    public void showFileChooser(ValueCallback<String[]> uploadFilePaths, String fileType, boolean captureEnabled) {
        if (mUploadFilePaths != null) {
            mUploadFilePaths.onReceiveValue(null);
        }
        mUploadFilePaths = uploadFilePaths;
        startFileChooser(fileType, BrowserActivity.FILE_SELECTED);
    }

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        if (mActivity == null) {
            return false;
        }
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;
        try {
            mActivity.startActivityForResult(fileChooserParams.createIntent(), BrowserActivity.FILE_SELECTED_ANDROIDL);
        } catch (ActivityNotFoundException e) {
            mFilePathCallback = null;
            return false;
        }
        return true;
    }

    private void startFileChooser(String type, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(type) ? "*/*" : type);
        try {
            mActivity.startActivityForResult(Intent.createChooser(intent, null), requestCode);
        } catch (RuntimeException e) {
            onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
        }
    }

    // ---------------------------------------------------------------- SSL and HTTP auth

    /** Shows the certificate of the page whose SSL error is being asked about. */
    public void showSslCertificateOnError(WebView view, SslErrorHandler handler, SslError error) {
        if (mActivity == null || error == null) {
            return;
        }
        SslCertificate cert = error.getCertificate();
        StringBuilder text = new StringBuilder(error.getUrl() == null ? "" : error.getUrl());
        if (cert != null) {
            text.append("\n\n").append(cert.getIssuedTo().getDName())
                    .append("\n").append(cert.getIssuedBy().getDName())
                    .append("\n").append(cert.getValidNotBeforeDate())
                    .append(" - ").append(cert.getValidNotAfterDate());
        }
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.ssl_certificate_title)
                .setMessage(text.toString())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** Asks for the user name and password a site's HTTP authentication wants. */
    public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, String host, String realm) {
        if (mActivity == null) {
            handler.cancel();
            return;
        }
        LinearLayout form = new LinearLayout(mActivity);
        form.setOrientation(LinearLayout.VERTICAL);
        final EditText user = new EditText(mActivity);
        user.setHint(R.string.http_auth_username);
        final EditText password = new EditText(mActivity);
        password.setHint(R.string.http_auth_password);
        password.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
        form.addView(user);
        form.addView(password);
        new AlertDialog.Builder(mActivity)
                .setTitle(host + (TextUtils.isEmpty(realm) ? "" : " \"" + realm + "\""))
                .setView(form)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed(user.getText().toString(), password.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        handler.cancel();
                    }
                })
                .show();
    }

    // ---------------------------------------------------------------- screen, quit

    public void openLongScreemBrightness() {
        applyKeepScreenOn(true);
    }

    public void closeLongScreemBrightness() {
        applyKeepScreenOn(false);
    }

    private void applyKeepScreenOn(boolean on) {
        if (mActivity == null) {
            return;
        }
        if (on) {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void showQuitBrowserDialog() {
        if (mActivity == null) {
            return;
        }
        new AlertDialog.Builder(mActivity)
                .setMessage(R.string.quit_browser_prompt)
                .setPositiveButton(R.string.quit_browser, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        quitBrowser();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Records the exit (the splash shows again next time) and closes the browser. */
    public void quitBrowser() {
        backupState();
        PreferanceUtil.saveExited(true);
        PreferanceUtil.setLastRunPaused(true);
        if (mActivity != null) {
            mActivity.finish();
        }
    }
}
