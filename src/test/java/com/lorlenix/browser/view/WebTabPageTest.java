/*
 * Robolectric tests that open a page from the stub server and then play the WebView's side by
 * hand. They call the tab's WebViewClient and WebChromeClient, and the long-click and download
 * listeners fetched from the ShadowWebView, then assert on history, views, dialogs, started
 * activities, downloads and the top bar. open() is the usual entry: it records the URL, launches
 * with it and keeps the current tab's LYWebView, so client() and chrome() work only after it or
 * after a test sets mWebView itself. Helpers that click dialogs and popups idle the looper
 * afterwards, so posted work lands before the assertions.
 */
package com.lorlenix.browser.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorlenix.browser.BrowserLaunch;
import com.lorlenix.browser.R;
import com.lorlenix.browser.activity.ViewLookActivity;
import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.controller.NetworkAvailableObserverManager;
import com.lorlenix.browser.controller.NightModeHolder;
import com.lorlenix.browser.controller.TabController;
import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.extended.dialog.DownloadDialog;
import com.lorlenix.browser.model.data.HistoryBean;
import com.lorlenix.browser.model.data.OnlineAppItem;
import com.lorlenix.browser.netinterface.jshandler.HtmlStatisticJSInterface;
import com.lorlenix.browser.netinterface.jshandler.JSHandlerConstants;
import com.lorlenix.browser.utils.PreferanceUtil;
import com.lorlenix.browser.utils.SlideGuideUtil;
import com.lorlenix.download.core.DownloadInfo;
import com.lorlenix.download.manager.DownloadMgr;
import com.lorlenix.stub.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A web page tab opened from a URL intent, driven through its LYWebViewClient and
 * LYWebChromeClient as the WebView would call them: history, the error view, the long-press
 * menu, page dialogs and the gn:// bridge, certificate errors, downloads and the top bar.
 */
@RunWith(RobolectricTestRunner.class)
public class WebTabPageTest {

    /**
     * Base URL of the stub server, shared by every test for building page URLs.
     */
    private static String sBase;
    private ActivityController<? extends Activity> mActivity;
    /**
     * WebView of the current tab, set by open or directly by a test; the shadow lookups in client
     * and chrome read it.
     */
    private LYWebView mWebView;
    /**
     * URL passed to the last open call, compared against history, scripts and dialog origins.
     */
    private String mUrl;

    @BeforeClass
    public static void startServer() {
        sBase = BrowserLaunch.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @After
    public void tearDown() {
        if (mActivity != null && !mActivity.get().isDestroyed()) {
            mActivity.pause().stop().destroy();
        }
    }

    private void open(String url) throws Exception {
        mUrl = url;
        mActivity = BrowserLaunch.launch(url);
        // The current tab's WebView is cast to LYWebView, which fails if the tab holds another
        // kind.
        mWebView = (LYWebView) Controller.getInstance().getCurrentTab().getWebView();
        BrowserLaunch.pageLoaded(mWebView, url);
    }

    private WebViewClient client() {
        return shadowOf(mWebView).getWebViewClient();
    }

    private WebChromeClient chrome() {
        return shadowOf(mWebView).getWebChromeClient();
    }

    /**
     * Index 0 of getHistoryList is read as today's group; an empty list would throw.
     */
    private List<String> todaysUrls() {
        List<String> urls = new ArrayList<String>();
        for (HistoryBean bean : DBFacade.getInstance(mActivity.get()).getHistoryDBHelper().getHistoryList().get(0)) {
            urls.add(bean.getUrl());
        }
        return urls;
    }

    @Test
    public void finishedPageLandsInTodaysHistoryUnlessIncognito() throws Exception {
        open(sBase + "/pages/hello.html");
        assertTrue(todaysUrls().contains(mUrl));

        // The finally block turns incognito off again even when the assertion fails.
        PreferanceUtil.saveBoolean(PreferanceUtil.KEY_INCOGNITO, true);
        try {
            String secret = sBase + "/pages/secret.html";
            // A second finished load in the same WebView, this time while incognito is on.
            BrowserLaunch.pageLoaded(mWebView, secret);
            assertFalse(todaysUrls().contains(secret));
        } finally {
            PreferanceUtil.saveBoolean(PreferanceUtil.KEY_INCOGNITO, false);
        }
    }

    private String script(String asset) throws Exception {
        // The \A delimiter makes Scanner return the whole asset as one token, prefixed with
        // javascript: as a loadUrl call would be.
        return "javascript:" + new Scanner(mActivity.get().getAssets().open(asset), "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void finishedPageGetsTheNightScriptWhileNightModeIsOnAndTheDayScriptWhenTurnedOff() throws Exception {
        open(sBase + "/pages/hello.html");
        // setNightMode toggles the mode, so this first call turns it on and the later call turns
        // it off.
        NightModeHolder.getInstance().setNightMode(mActivity.get());     // the menu's switch: on
        // Idles long enough for the mode change to finish before the page is reported finished
        // again.
        BrowserLaunch.idle(2500);
        // Reporting the finish again runs the finish handling with night mode on, which loads the
        // night script.
        BrowserLaunch.pageLoaded(mWebView, mUrl);
        assertEquals(script("jsApi/nightmodeon.js"), shadowOf(mWebView).getLastLoadedUrl());

        NightModeHolder.getInstance().setNightMode(mActivity.get());     // off: the shown page is told
        BrowserLaunch.idle(2500);
        assertEquals(script("jsApi/nightmodeoff.js"), shadowOf(mWebView).getLastLoadedUrl());
    }

    @Test
    public void failedLoadShowsErrorViewAndRefreshReloads() throws Exception {
        open(sBase + "/pages/missing.html");
        // The error layout is looked up inside the tab's own view, not the activity.
        View error = ((View) Controller.getInstance().getCurrentTab().getView()).findViewById(R.id.loaderror_layout);

        // A host lookup error followed by full progress is what the WebView would report for the
        // missing page.
        client().onReceivedError(mWebView, WebViewClient.ERROR_HOST_LOOKUP, "no host", mUrl);
        chrome().onProgressChanged(mWebView, 100);
        assertTrue(error.isShown());

        assertTrue(error.findViewById(R.id.btn_refresh).performClick());
        // Exactly one reload is expected since the page was opened.
        assertEquals(1, shadowOf(mWebView).getReloadInvocations());
        // A second full progress with no error before it counts as a successful reload and hides
        // the error view.
        chrome().onProgressChanged(mWebView, 100);     // the reload succeeds
        assertFalse(error.isShown());
    }

    /** Long-presses the hit and chooses the menu row with the given text. */
    private void longPressAndChoose(int hitType, String extra, int itemText) throws Exception {
        // The hit test result decides which rows the long-press menu offers and what they act on.
        shadowOf(mWebView).setHitTestResult(ShadowWebView.createHitTestResult(hitType, extra));
        // The WebView's provider passes a long press on to the view's listener.
        shadowOf(mWebView).getOnLongClickListener().onLongClick(mWebView);
        // The menu is the latest popup window recorded by the application shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup rows = (ViewGroup) popup.getContentView();
        String text = mActivity.get().getString(itemText);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Rows are matched by their text against the given string resource, so the order of
            // the menu does not matter.
            if (text.contentEquals(((TextView) rows.getChildAt(i)).getText())) {
                rows.getChildAt(i).performClick();
                BrowserLaunch.idle(100);
                return;
            }
        }
        // Fails with the missing row's text when no row matches.
        throw new AssertionError("no menu row " + text);
    }

    @Test
    public void longPressMenuOnLinkAndOnImage() throws Exception {
        // Storage is mounted first because saving an image writes to the download path.
        mountStorage();
        open(sBase + "/pages/links.html");
        TabController tabs = TabController.getInstance(Controller.getInstance());
        Tab page = Controller.getInstance().getCurrentTab();
        String link = sBase + "/pages/a.html";
        // New tabs are appended, so index count is the first tab opened below.
        int count = tabs.getTabs().size();

        longPressAndChoose(WebView.HitTestResult.SRC_ANCHOR_TYPE, link, R.string.popup_open_background);
        assertEquals(count + 1, tabs.getTabs().size());
        // Opening in the background leaves the original page as the current tab.
        assertSame(page, Controller.getInstance().getCurrentTab());
        assertEquals(link, shadowOf(tabs.getTabs().get(count).getWebView()).getLastLoadedUrl());

        longPressAndChoose(WebView.HitTestResult.SRC_ANCHOR_TYPE, link, R.string.popup_open_new_tab);
        assertEquals(count + 2, tabs.getTabs().size());
        Tab front = Controller.getInstance().getCurrentTab();
        assertNotSame(page, front);
        assertEquals(link, shadowOf(front.getWebView()).getLastLoadedUrl());

        // The page is made current again so the following long presses act on it.
        tabs.setActiveTab(page);
        longPressAndChoose(WebView.HitTestResult.SRC_ANCHOR_TYPE, link, R.string.popup_copy_link);
        ClipboardManager clipboard = (ClipboardManager) mActivity.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getText().toString());

        // on an image: view, share, save
        String image = sBase + "/pages/cat.png";

        longPressAndChoose(WebView.HitTestResult.IMAGE_TYPE, image, R.string.popup_view_image);
        Intent view = shadowOf(mActivity.get()).getNextStartedActivity();
        // Viewing an image starts ViewLookActivity with the image URL as the intent data.
        assertEquals(ViewLookActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(image, view.getDataString());

        longPressAndChoose(WebView.HitTestResult.IMAGE_TYPE, image, R.string.popup_share_image);
        Intent chooser = shadowOf(mActivity.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(image, send.getStringExtra(Intent.EXTRA_TEXT));

        longPressAndChoose(WebView.HitTestResult.IMAGE_TYPE, image, R.string.popup_save_image);
        DownloadInfo saved = findDownload(image);
        // The latest toast text serves as the failure message, which explains why no download was
        // recorded.
        assertNotNull(ShadowToast.getTextOfLatestToast(), saved);
        assertTrue(saved.getLocalPath(), saved.getLocalPath().endsWith("/cat.png"));
        assertTrue(saved.getLocalPath().startsWith(PreferanceUtil.getDownloadPath()));
    }

    /** A device with mounted storage and free space in it. */
    private static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Arguments are path, block count, free blocks and available blocks, so free-space checks
        // on the download path pass.
        ShadowStatFs.registerStats(PreferanceUtil.getDownloadPath(), 100000, 50000, 50000);
    }

    private static DownloadInfo findDownload(String url) throws InterruptedException {
        // Downloads are added asynchronously: this polls up to 40 times with 50 ms idles between,
        // about two seconds, and returns null if the URL never appears.
        for (int i = 0; i < 40; i++) {
            for (DownloadInfo info : DownloadMgr.getInstance().getAllList()) {
                if (url.equals(info.getUrl())) {
                    return info;
                }
            }
            BrowserLaunch.idle(50);
        }
        return null;
    }

    /** What a JsResult hands back to the page. */
    private static class PageSide implements JsResult.ResultReceiver {
        /**
         * Stays null until the dialog answers, so a missing answer is distinguishable from false.
         */
        Boolean confirmed;

        @Override
        public void onJsResultComplete(JsResult result) {
            confirmed = result.getResult();
        }
    }

    private static void click(AlertDialog dialog, int button) throws InterruptedException {
        // getButton returns null if the dialog lacks that button, which would throw here.
        dialog.getButton(button).performClick();
        BrowserLaunch.idle(100);
    }

    private static AlertDialog latestAlert() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void pageDialogsAndGnBridgeAnswerThePage() throws Exception {
        open(sBase + "/pages/js.html");
        assertTrue(shadowOf(mWebView).getJavascriptInterface(JSHandlerConstants.JSHANDLE_HTML)
                instanceof HtmlStatisticJSInterface);

        PageSide alert = new PageSide();
        // A true return means the browser handles the alert itself with its own dialog.
        assertTrue(chrome().onJsAlert(mWebView, mUrl, "hello", new JsResult(alert)));
        click(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Boolean.TRUE, alert.confirmed);

        JsResult confirm = new JsResult(new PageSide());
        chrome().onJsConfirm(mWebView, mUrl, "sure?", confirm);
        click(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
        // The negative button cancels the result, and the shadow records the cancel.
        assertTrue(shadowOf(confirm).wasCancelled());          // the host records a cancel

        PageSide prompt = new PageSide();
        JsPromptResult promptResult = new JsPromptResult(prompt);
        chrome().onJsPrompt(mWebView, mUrl, "name?", "anna", promptResult);
        AlertDialog dialog = latestAlert();
        // The prompt dialog's custom view is the EditText that holds the default value.
        EditText input = (EditText) shadowOf(dialog).getView();
        assertEquals("anna", input.getText().toString());
        // The text is changed so the returned value must come from the field, not the default.
        input.setText("bob");
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Boolean.TRUE, prompt.confirmed);
        assertEquals("bob", promptResult.getStringResult());

        // a gn:// prompt is the page's bridge: the stored shortcuts come back as JSON
        OnlineAppItem item = new OnlineAppItem();
        // The stored shortcut's URL carries an appid query parameter, which the bridge reports
        // back.
        item.setUrl("http://site.example/app?appid=77&x=1");
        item.setTitle("Site");
        DBFacade.getInstance(mActivity.get()).getOnlineAppDBHelper().insert(item);

        ShadowDialog.reset();
        PageSide page = new PageSide();
        JsPromptResult result = new JsPromptResult(page);
        chrome().onJsPrompt(mWebView, mUrl, "gn://GNNavSiteData/select", "", result);

        assertEquals(Boolean.TRUE, page.confirmed);
        assertEquals(null, ShadowDialog.getLatestDialog());     // answered without a dialog
        JSONObject json = new JSONObject(result.getStringResult());
        assertEquals(0, json.getInt("result"));
        // The reply's data field is a string that itself holds a JSON array.
        JSONArray data = new JSONArray(json.getString("data"));
        int at = -1;
        // The array is flat url/appid pairs, so only even indexes are compared against the URL.
        for (int i = 0; i < data.length(); i += 2) {
            if (item.getUrl().equals(data.getString(i))) {
                at = i;
            }
        }
        assertTrue(at >= 0);
        // The appid from the stored URL's query follows its URL in the pair.
        assertEquals("77", data.getString(at + 1));
    }

    /** Records what the dialog told the WebView about the certificate. */
    private static class Handler extends SslErrorHandler {
        /**
         * Holds the last answer given; null if neither proceed nor cancel was called.
         */
        String answer;

        @Override
        public void proceed() {
            answer = "proceed";
        }

        @Override
        public void cancel() {
            answer = "cancel";
        }
    }

    private static SslError certificateError(String url) {
        @SuppressWarnings("deprecation")
        SslCertificate certificate = new SslCertificate("site", "nobody", "2020-01-01", "2030-01-01");
        // SSL_UNTRUSTED with a self-made certificate stands for a certificate the device does not
        // trust.
        return new SslError(SslError.SSL_UNTRUSTED, certificate, url);
    }

    @Test
    public void sslErrorOffersGoBackOrContinueAndTheLockFollows() throws Exception {
        // The first page ever shows the slide guide, which Back would close first.
        SlideGuideUtil.getInstance().saveSlideGuide(RuntimeEnvironment.getApplication());
        // Launching without a URL opens the home tab first, and it is kept to compare against
        // after cancelling.
        mActivity = BrowserLaunch.launch(null);
        Tab home = Controller.getInstance().getCurrentTab();
        String url = "https://secure.example/page.html";
        Controller.getInstance().loadUrl(url);
        mWebView = (LYWebView) Controller.getInstance().getCurrentTab().getWebView();
        BrowserLaunch.pageLoaded(mWebView, url);
        // Lock icon in the top bar that reflects the page's security state.
        ImageView lock = (ImageView) mActivity.get().findViewById(R.id.top_view_url_secure);

        Handler proceed = new Handler();
        client().onReceivedSslError(mWebView, proceed, certificateError(url));
        // The positive button continues to the page despite the bad certificate.
        ShadowDialog.getLatestDialog().findViewById(R.id.ssl_dialog_positive).performClick();
        assertEquals("proceed", proceed.answer);
        assertEquals(PageState.SecurityState.SECURITY_STATE_BAD_CERTIFICATE, mWebView.getSecurityState());
        assertEquals(View.VISIBLE, lock.getVisibility());
        // Its drawable level is expected to be 1 after proceeding past a bad certificate.
        assertEquals(1, lock.getDrawable().getLevel());

        Handler back = new Handler();
        client().onReceivedSslError(mWebView, back, certificateError(url));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The negative button cancels the load and goes back.
        dialog.findViewById(R.id.ssl_dialog_negative).performClick();
        BrowserLaunch.idle(100);
        assertEquals("cancel", back.answer);
        assertFalse(dialog.isShowing());
        assertEquals(PageState.SecurityState.SECURITY_STATE_NOT_SECURE, mWebView.getSecurityState());
        // After going back, the home tab is current again.
        assertSame(home, Controller.getInstance().getCurrentTab());
    }

    @Test
    public void downloadStartsFromThePage() throws Exception {
        mountStorage();
        open(sBase + "/pages/files.html");
        String file = sBase + "/pages/file.zip";

        // The arguments are URL, user agent, content disposition, MIME type and length; the dialog
        // takes the file name from the content disposition.
        shadowOf(mWebView).getDownloadListener().onDownloadStart(file, "agent",
                "attachment; filename=file.zip", "application/zip", 100);
        BrowserLaunch.idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("file.zip", ((TextView) dialog.findViewById(R.id.dialog_download_name)).getText().toString());

        // Confirming the dialog starts the download, which findDownload then polls for.
        dialog.findViewById(R.id.dialog_download_positive).performClick();
        DownloadInfo info = findDownload(file);
        assertNotNull(ShadowToast.getTextOfLatestToast(), info);
        assertTrue(info.getLocalPath(), info.getLocalPath().endsWith("/file.zip"));
    }

    @Test
    public void scrollingHidesAndShowsTheTopBarAndForceHideHides() throws Exception {
        open(sBase + "/pages/long.html");
        WebTab tab = (WebTab) Controller.getInstance().getCurrentTab();
        LYWebViewTitleHelper helper = tab.getGNWebViewTitleHelper();
        assertTrue(helper.isShow());

        // A scroll far down the page hides the top bar, and a smaller scroll back up shows it
        // again.
        mWebView.scrollTo(0, 2000);                 // down the page: the bar goes up
        BrowserLaunch.idle(600);
        assertFalse(helper.isShow());
        mWebView.scrollTo(0, 1000);                 // back up: it returns
        BrowserLaunch.idle(600);
        assertTrue(helper.isShow());

        tab.forceHide();
        BrowserLaunch.idle(600);
        assertFalse(helper.isShow());
        // A negative translation means the bar has moved above the top of the screen.
        assertTrue(helper.getmTopView().getTranslationY() < 0);
    }

    @Test
    public void aScrollUpDuringTheHideShowsTheBarAndItsMarginSteps() throws Exception {
        open(sBase + "/pages/long.html");
        LYWebViewTitleHelper helper = ((WebTab) Controller.getInstance().getCurrentTab()).getGNWebViewTitleHelper();
        mWebView.scrollTo(0, 2000);
        BrowserLaunch.idle(600);
        // Showing the bar again sets it up so the next hide animates.
        mWebView.scrollTo(0, 1000);                 // shown again: the next hide slides
        BrowserLaunch.idle(1000);
        mWebView.scrollTo(0, 2000);                 // the hide starts, its margin steps too
        // Sleeping lets wall-clock time pass without running the looper, so the reverse scroll
        // arrives while the hide is still in progress.
        Thread.sleep(100);
        mWebView.scrollTo(0, 1000);                 // back up before it ends
        Thread.sleep(1000);
        BrowserLaunch.idle(800);
        assertTrue(helper.isShow());
        assertEquals(0f, helper.getmTopView().getTranslationY(), 0f);
        View center = Controller.getInstance().getUi().getBrowserCenterView();
        // Once the show wins, the center view's top margin is back to the full top bar height.
        assertEquals(mActivity.get().getResources().getDimensionPixelOffset(R.dimen.top_view_height),
                ((ViewGroup.MarginLayoutParams) center.getLayoutParams()).topMargin);
    }

    @Test
    public void aNetworkCallbackReachesAWebViewBuiltFromAttributes() throws Exception {
        mActivity = BrowserLaunch.launch(null);
        // Builds the WebView through the constructor that takes an attribute set, here null.
        new LYWebView(mActivity.get(), null);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // No assertion follows: the test passes if notifying observers, including that WebView,
        // completes without throwing.
        NetworkAvailableObserverManager.getInstance().notifyNetworkAvailable();
    }
}
