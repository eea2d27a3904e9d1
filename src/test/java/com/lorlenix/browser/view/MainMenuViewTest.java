/*
 * Robolectric tests that launch the browser against the stub server, open the bottom bar's menu
 * and click its grid items. For each item they check which activity starts, what happens to the
 * current WebView, or which preference changes. The server is started once per class and its base
 * URL is kept in a static field; each test launches its own activity, and tearDown destroys it
 * unless it is already gone. openMenu and clickItem are the shared path: click the bottom bar,
 * idle the looper, take the first grid page and have its shadow build the item views.
 */
package com.lorlenix.browser.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.lorlenix.browser.BrowserLaunch;
import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.controller.NightModeHolder;
import com.lorlenix.browser.utils.PreferanceUtil;
import com.lorlenix.stub.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bottom bar's main menu, item by item, as the user opens it over the home page and a web page.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuViewTest {

    /**
     * Base URL returned when the stub server starts; openPage and the page tests prefix page paths
     * with it.
     */
    private static String sBase;
    /**
     * Activity under test, set by each test; tearDown reads it to destroy whatever is still alive.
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
        // The isDestroyed guard keeps an activity that was already destroyed from being driven
        // through the lifecycle a second time.
        if (mActivity != null && !mActivity.get().isDestroyed()) {
            mActivity.pause().stop().destroy();
        }
    }

    private GridView openMenu() throws InterruptedException {
        // performClick returns true only when a click listener is attached, so this also proves
        // the bottom menu button is wired.
        assertTrue(mActivity.get().findViewById(R.id.bottom_menu).performClick());
        // Lets posted work from the click run before the pager is looked up.
        BrowserLaunch.idle(400);
        View pager = mActivity.get().findViewById(R.id.menu_menu_viewpager);
        assertNotNull(pager);
        // The pager's first child is taken to be the grid of the first menu page; the cast fails
        // if that layout changes.
        GridView grid = (GridView) ((ViewGroup) pager).getChildAt(0);
        // populateItems makes the GridView create its child views from the adapter, so getChildAt
        // works without a real layout pass.
        shadowOf(grid).populateItems();
        return grid;
    }

    /** Clicks a menu item and returns the screen it started, if any. */
    private Intent clickItem(int position) throws InterruptedException {
        GridView grid = openMenu();
        // Clearing the queue means getNextStartedActivity reports only what this click started, or
        // null when nothing was started.
        shadowOf(mActivity.get()).clearNextStartedActivities();
        shadowOf(grid).performItemClick(position);
        BrowserLaunch.idle(500);
        return shadowOf(mActivity.get()).getNextStartedActivity();
    }

    private String startedClass(Intent intent) {
        // Fails with an assertion rather than a NullPointerException when the item started no
        // screen.
        assertNotNull(intent);
        return intent.getComponent().getClassName();
    }

    private WebView openPage() throws InterruptedException {
        String url = sBase + "/pages/a.html";
        Controller.getInstance().loadUrl(url);
        WebView webView = Controller.getInstance().getCurrentTab().getWebView();
        BrowserLaunch.pageLoaded(webView, url);
        return webView;
    }

    @Test
    public void screensOpenAndHomePageGreysPageItems() throws Exception {
        mActivity = BrowserLaunch.launch(null);

        GridView grid = openMenu();
        // Eight items, used by position in these tests: 0 favorites, 1 add bookmark, 2 downloads,
        // 3 refresh, 4 night mode, 5 no-image, 6 share, 7 settings.
        assertEquals(8, grid.getAdapter().getCount());
        // On the home page "add bookmark" and "refresh" are greyed.
        assertTrue(((TextView) grid.getChildAt(1).findViewById(R.id.menu_item_text)).isSelected());
        assertTrue(((TextView) grid.getChildAt(3).findViewById(R.id.menu_item_text)).isSelected());
        // The selected state is the grey marker, and position 0 stays usable on the home page.
        assertFalse(((TextView) grid.getChildAt(0).findViewById(R.id.menu_item_text)).isSelected());
        // A second click on the bottom bar closes the menu, so each clickItem call opens it from a
        // closed state.
        assertTrue(mActivity.get().findViewById(R.id.bottom_menu).performClick());
        BrowserLaunch.idle(600);

        assertEquals("com.lorlenix.browser.activity.FavoritesActivity", startedClass(clickItem(0)));
        assertEquals("com.lorlenix.browser.activity.DownloadActivity", startedClass(clickItem(2)));
        assertEquals("com.lorlenix.browser.activity.SettingActivity", startedClass(clickItem(7)));
        // After the settings screen is started, the settings red flag reads false.
        assertFalse(PreferanceUtil.getSettingRed());
    }

    @Test
    public void pageItemsBookmarkRefreshAndShareThePage() throws Exception {
        mActivity = BrowserLaunch.launch(null);
        WebView webView = openPage();
        String url = sBase + "/pages/a.html";

        Intent bookmark = clickItem(1);
        assertEquals("com.lorlenix.browser.activity.AddBookmarkActivity", startedClass(bookmark));
        // The bookmark screen receives the current page URL in the "url" extra.
        assertEquals(url, bookmark.getStringExtra("url"));

        // Reloads are counted relative to a baseline, so any reload during the page load does not
        // affect the check.
        int reloads = shadowOf(webView).getReloadInvocations();
        clickItem(3);
        assertEquals(reloads + 1, shadowOf(webView).getReloadInvocations());

        Intent share = clickItem(6);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(url));
    }

    @Test
    public void nightModeDarkensChromeAndSurvivesARestart() throws Exception {
        mActivity = BrowserLaunch.launch(null);
        View root = Controller.getInstance().getUi().getView();
        // Resolves the dark background colour that both the root view and the menu pager are
        // compared against.
        int dark = mActivity.get().getResources().getColor(R.color.navigation_page_bg_dark);

        // Position 4 toggles night mode in place and starts no activity, so the returned intent is
        // ignored.
        clickItem(4);
        assertTrue(PreferanceUtil.isNightModeOn());
        BrowserLaunch.idle(2300);       // the sun/moon animation, then the redraw
        // The root background must be a ColorDrawable, or the cast fails.
        assertEquals(dark, ((ColorDrawable) root.getBackground()).getColor());

        // A full teardown and a relaunch show that the night setting is picked up again at
        // startup.
        mActivity.pause().stop().destroy();
        mActivity = BrowserLaunch.launch(null);
        assertTrue(NightModeHolder.getInstance().isNightModeOn());
        root = Controller.getInstance().getUi().getView();
        assertEquals(dark, ((ColorDrawable) root.getBackground()).getColor());

        MainMenuView menu = new MainMenuView(mActivity.get());     // a rotation keeps the menu dark
        // The method name is spelled as it stands in MainMenuView.
        menu.onConfgurationChanged(mActivity.get().getResources().getConfiguration());
        View pager = menu.getView().findViewById(R.id.menu_menu_viewpager);
        assertEquals(dark, ((ColorDrawable) pager.getBackground()).getColor());
    }

    @Test
    public void noImageModeTogglesPagesAndTheItemPersists() throws Exception {
        mActivity = BrowserLaunch.launch(null);
        WebView webView = openPage();
        GridView grid = openMenu();
        // Images load by default: the item shows it selected, and no-image mode reads as off.
        assertFalse(PreferanceUtil.getNoImageMode());
        // For this item, the enabled state marks that images are loading.
        assertTrue(((TextView) grid.getChildAt(5).findViewById(R.id.menu_item_text)).isEnabled());
        assertTrue(mActivity.get().findViewById(R.id.bottom_menu).performClick());
        BrowserLaunch.idle(600);

        // Position 5 switches images off both in the stored preference and in the live WebView's
        // settings.
        clickItem(5);
        assertFalse(PreferanceUtil.getLoadImageAble());
        assertFalse(webView.getSettings().getLoadsImagesAutomatically());
        // The menu is reopened so its item views are rebuilt from the new state.
        grid = openMenu();
        assertFalse(((TextView) grid.getChildAt(5).findViewById(R.id.menu_item_text)).isEnabled());
    }
}
