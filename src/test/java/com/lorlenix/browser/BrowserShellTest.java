/*
 * Runs the browser end to end under Robolectric and checks tabs, the address bar, the weather and
 * the news list. Each test launches through BrowserLaunch against one stub server started for the
 * whole class, then drives the UI. tearDown destroys whatever activity the test left alive and
 * clears the location property that the weather test sets. A test that stops the server restarts
 * it and updates sBase, which the URL tests use as the base of their pages.
 */
package com.lorlenix.browser;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.controller.TabController;
import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.model.ETabType;
import com.lorlenix.browser.model.data.ADBean;
import com.lorlenix.browser.utils.ImageCacheUtil;
import com.lorlenix.browser.utils.PreferanceUtil;
import com.lorlenix.browser.view.NavPagerCenterContainer;
import com.lorlenix.browser.view.NavigationTab;
import com.lorlenix.browser.view.NewsTab;
import com.lorlenix.browser.view.Tab;
import com.lorlenix.browser.view.WebTab;
import com.lorlenix.stub.StubServer;
import com.news.sdk.bean.NewsItem;
import com.news.sdk.net.bean.adbean.AdItem;
import com.news.sdk.view.NewNewsListView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The browser as it starts from the manifest: Application, splash, home page; the start with the
 * splash ad image cached and the weather at start; a URL intent; tabs from the bottom bar; quitting.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserShellTest {

    private static String sBase;
    /**
     * The activity of the current test; tests that relaunch replace it.
     */
    private ActivityController<? extends Activity> mActivity;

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
        // Skipped when the activity is already destroyed, as happens after a relaunch fails
        // following a destroy.
        if (mActivity != null && !mActivity.get().isDestroyed()) {
            mActivity.pause().stop().destroy();
        }
        System.clearProperty("lorlenix.location");
    }

    private Controller controller() {
        return Controller.getInstance();
    }

    /**
     * Fails unless the view exists and has a click listener that ran; then idles 100 ms so that
     * posted work finishes.
     */
    private void click(int id) throws InterruptedException {
        View view = mActivity.get().findViewById(id);
        assertNotNull(view);
        assertTrue(view.performClick());
        BrowserLaunch.idle(100);
    }

    @Test
    public void startsThroughApplicationAndSplashToHome() throws Exception {
        mActivity = BrowserLaunch.launch(null);

        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        Tab tab = controller().getCurrentTab();
        assertTrue(tab instanceof NavigationTab);
        assertSame(tab.getView(), controller().getUi().getCenterLayout().getChildAt(0));
        assertTrue(((View) tab.getView()).isShown());
        assertFalse(PreferanceUtil.isExited());
        // The bottom tab button shows the number of open tabs.
        assertEquals("1", ((TextView) mActivity.get().findViewById(R.id.bottom_tabs)).getText().toString());

        // the home page's center part, not laid out yet, lets the draw pass go on
        ViewGroup stream = (ViewGroup) LayoutInflater.from(mActivity.get()).inflate(R.layout.layout_main_pager_stream, null);
        View center = new NavPagerCenterContainer(stream, mActivity.get()).getView();
        // dispatchOnPreDraw returns true when any pre-draw listener cancels the draw, so false
        // means none of the container's listeners does so before layout.
        assertFalse(center.getViewTreeObserver().dispatchOnPreDraw());
    }

    /**
     * True only when the database holds a splash ad, the file cached for its image URL exists, and
     * that file's MD5 matches the ad's MD5, ignoring case. An empty table gives false.
     */
    private static boolean splashImageCached() {
        List<ADBean> ads = DBFacade.getInstance(RuntimeEnvironment.getApplication()).getSplashADDBproxyHelper().selectAll();
        String path = ads.isEmpty() ? null : ImageCacheUtil.getSplashADImagePath(ads.get(0).getImageUrl());
        return path != null && new File(path).exists()
                && ads.get(0).getImageMd5().equalsIgnoreCase(ImageCacheUtil.getFileMD5(path));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startWithSplashImageCachedShowsTheWeatherAtStart() throws Exception {
        System.setProperty("lorlenix.location", "广东省,深圳市,南山区,22.53,113.93");
        // As AppLauncher: the Application's UpdateService stores the splash ad and its image.
        BrowserLaunch.runStartedServices();
        // Waits up to about 10 seconds (100 rounds of 100 ms) for the service's download to
        // finish.
        for (int i = 0; i < 100 && !splashImageCached(); i++) {
            BrowserLaunch.idle(100);
        }
        assertTrue(splashImageCached());

        mActivity = BrowserLaunch.launch(null);
        // The due refresh alarm starts the work that fetches the weather for the location set
        // above.
        BrowserLaunch.deliverDueAlarms();

        TextView weather = (TextView) mActivity.get().findViewById(R.id.search_weather);
        for (int i = 0; i < 100 && !weather.getText().toString().startsWith("深圳"); i++) {
            BrowserLaunch.idle(100);
        }
        // The exact text that the stub server's weather produces for that location.
        assertEquals("深圳 30℃ 多云 Excellent", weather.getText().toString().trim());
    }

    @Test
    public void urlIntentOpensWebTabAndAddressBar() throws Exception {
        String url = sBase + "/pages/hello.html";
        mActivity = BrowserLaunch.launch(url);

        Tab tab = controller().getCurrentTab();
        assertTrue(tab instanceof WebTab);
        WebView webView = tab.getWebView();
        // The intent's URL is handed to the WebView of the new web tab.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.isShown());

        BrowserLaunch.pageLoaded(webView, url);
        // Checked after pageLoaded, whose page events set the URL that the bar shows.
        assertEquals(url, BrowserLaunch.addressBarText(mActivity.get()));
    }

    @Test
    public void bottomBarBackForwardHomeAndTabs() throws Exception {
        mActivity = BrowserLaunch.launch(null);
        TabController tabs = TabController.getInstance(controller());
        Tab home = controller().getCurrentTab();
        String url = sBase + "/pages/a.html";

        // Loading from the home tab opens a new web tab rather than reusing home, and the back and
        // forward clicks below rely on that.
        controller().loadUrl(url);
        Tab web = controller().getCurrentTab();
        assertTrue(web instanceof WebTab);
        assertEquals(url, shadowOf(web.getWebView()).getLastLoadedUrl());

        click(R.id.bottom_back);            // back across tabs: to the home tab it came from
        assertSame(home, controller().getCurrentTab());
        click(R.id.bottom_forward);         // and forward to the page again
        assertSame(web, controller().getCurrentTab());
        click(R.id.bottom_home);            // Home
        assertEquals(ETabType.TYPE_NAVIGATION, controller().getCurrentTab().getTabType());
        assertEquals(1, tabs.getTabs().size());

        click(R.id.bottom_tabs);            // the tab list: a new tab
        click(R.id.multi_window_create);
        assertEquals(2, tabs.getTabs().size());
        Tab second = controller().getCurrentTab();
        assertEquals("2", ((TextView) mActivity.get().findViewById(R.id.bottom_tabs)).getText().toString());

        click(R.id.bottom_tabs);            // switch back to the first tab
        ListView list = (ListView) mActivity.get().findViewById(R.id.multi_window_listview);
        // Robolectric lays out no rows, so the list's items are populated before the item click.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        BrowserLaunch.idle(100);
        assertSame(tabs.getTabs().get(0), controller().getCurrentTab());
        assertFalse(second == controller().getCurrentTab());

        // a configuration change passed along tabs linked both ways ends
        Tab first = controller().getCurrentTab();
        Tab news = new NewsTab(tabs, new Bundle());
        news.setBackTab(first);
        first.setForwardTab(news);
        // No assertion follows: the test passes if the call returns while first and news are
        // linked back and forth to each other.
        first.onConfgurationChanged(mActivity.get().getResources().getConfiguration());
    }

    @Test
    public void reopenedInOneProcessShowsHomeAndNews() throws Exception {
        mActivity = BrowserLaunch.launch(sBase + "/pages/hello.html");
        mActivity.pause().stop().destroy();
        mActivity = BrowserLaunch.launch(null);
        // Five seconds lets the news channel load from the stub server.
        BrowserLaunch.idle(5000);

        assertTrue(controller().getCurrentTab() instanceof NavigationTab);
        // shownNews looks only at shown lists, so a non-empty result means news is on screen.
        assertFalse(shownNews(mActivity.get().getWindow().getDecorView()).isEmpty());
    }

    @Test
    public void startWithServerStoppedShowsTheChannelsCachedNews() throws Exception {
        mActivity = BrowserLaunch.launch(null);
        BrowserLaunch.idle(5000);
        List<String> online = shownNews(mActivity.get().getWindow().getDecorView());
        assertFalse(online.isEmpty());
        mActivity.pause().stop().destroy();

        // With the server down, the relaunch has to show the titles cached during the first
        // launch.
        StubServer.stop();
        try {
            mActivity = BrowserLaunch.launch(null);
            BrowserLaunch.idle(3000);
            assertEquals(online, shownNews(mActivity.get().getWindow().getDecorView()));
        } finally {
            // Restarted in finally so that later tests have a server, with sBase updated to the
            // new base it returns.
            sBase = BrowserLaunch.startServer();
        }
    }

    /** The titles of the news rows shown (ads left out). */
    private static List<String> shownNews(View view) {
        List<String> titles = new ArrayList<>();
        // getCount covers every adapter row, not only those laid out on screen; a list that is not
        // shown adds nothing, but its children are still searched.
        if (view instanceof NewNewsListView && view.isShown()) {
            NewNewsListView list = (NewNewsListView) view;
            for (int i = 0; i < list.getCount(); i++) {
                Object row = list.getItemAtPosition(i);
                // Ad rows are items too, so they are told apart by type and left out.
                if (row instanceof NewsItem && !(row instanceof AdItem)) {
                    titles.add(((NewsItem) row).getTitle());
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            titles.addAll(shownNews(((ViewGroup) view).getChildAt(i)));
        }
        return titles;
    }

    @Test
    public void backOnHomeQuitsAndRecordsExit() throws Exception {
        mActivity = BrowserLaunch.launch(null);
        assertFalse(PreferanceUtil.isExited());

        // The back key goes straight to onKeyDown on the home tab, where it quits rather than
        // navigating.
        mActivity.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(PreferanceUtil.isExited());
        assertTrue(mActivity.get().isFinishing());
    }
}
