/*
 * Tests the saved-pages screen as a user reaches it from a running browser. Before each test, the
 * OfflineDBProxy and DBFacade singletons are rebuilt for the new Application and the browser is
 * launched on PAGE. openOfflinePages then walks from the menu to favorites to saved pages, and
 * addCurrentPage saves the tab through the add menu item. Files are created by hand at each row's
 * local path. The tests check the saved title and path, opening the file or falling back to the
 * original URL after a confirmation, deleting a selection with its file, emptying, and long-press
 * selection. tearDown destroys whatever screens are still alive.
 */
package com.lorlenix.browser.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlenix.browser.BrowserLaunch;
import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.db.OfflineDBProxy;
import com.lorlenix.browser.model.data.OffLineBean;
import com.lorlenix.browser.utils.PreferanceUtil;
import com.lorlenix.browser.view.Tab;
import com.lorlenix.stub.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Saved pages, reached from a loaded web tab of the running browser through the menu and the
 * bookmarks/history screen: add, open, open a page whose file is gone, delete, empty. Robolectric's WebView writes no archive, so the tests create the file at the
 * path the row names where the WebView would have written it.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineWebActivityTest {

    /**
     * The address the browser is launched on, and the URL every saved row must record.
     */
    private static final String PAGE = "https://example.com/news/today.html";

    private ActivityController<? extends Activity> mBrowser;
    /**
     * Set by openOfflinePages and replaced each time it runs, so it holds the most recently opened
     * saved-pages screen.
     */
    private ActivityController<OfflineWebActivity> mOffline;
    /**
     * Reads saved rows straight from the database, independent of what the adapter shows.
     */
    private OfflineDBProxy mProxy;

    @BeforeClass
    public static void startServer() {
        // The returned base URL is not kept, because only PAGE is loaded here.
        BrowserLaunch.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        // The proxies keep the first Application they see; each test has its own. They are
        // replaced in one write each, as an earlier test's threads may still ask for them.
        for (Class<?> c : new Class<?>[] {OfflineDBProxy.class, DBFacade.class}) {
            // Each class is expected to have a constructor taking a Context; it is made accessible
            // and called with this test's Application.
            Constructor<?> create = c.getDeclaredConstructor(Context.class);
            create.setAccessible(true);
            Object instance = create.newInstance(RuntimeEnvironment.getApplication());
            for (Field f : c.getDeclaredFields()) {
                // Any field typed as the class itself is treated as the singleton holder and set
                // with a null target, which requires that field to be static.
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, instance);
                }
            }
        }
        // Storage is marked mounted before the browser starts, so every screen built after this
        // sees it as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        mBrowser = BrowserLaunch.launch(PAGE);
        BrowserLaunch.pageLoaded(currentTab().getWebView(), PAGE);
        mProxy = DBFacade.getInstance(RuntimeEnvironment.getApplication()).getOfflineDBProxyHelper();
    }

    @After
    public void tearDown() {
        // Skipped when no saved-pages screen was opened, or when it is already destroyed.
        if (mOffline != null && !mOffline.get().isDestroyed()) {
            mOffline.pause().stop().destroy();
        }
        mBrowser.pause().stop().destroy();
    }

    private static Tab currentTab() {
        return Controller.getInstance().getCurrentTab();
    }

    /** The next screen the given one started, checked to be of the class and built from its intent. */
    private static <T extends Activity> ActivityController<T> started(Activity from, Class<T> cls) {
        // getNextStartedActivity pops the oldest recorded start; its target is checked before
        // setup() builds and resumes it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** As the user goes: the menu's bookmarks/history item, then that screen's saved pages entry. */
    private OfflineWebActivity openOfflinePages() throws InterruptedException {
        // Earlier recorded starts are cleared, so the next one read comes from this menu walk.
        shadowOf(mBrowser.get()).clearNextStartedActivities();
        assertTrue(mBrowser.get().findViewById(R.id.bottom_menu).performClick());
        BrowserLaunch.idle(400);
        // The menu's first pager page is a GridView. populateItems makes its shadow create the
        // item views, so item 0 can be clicked.
        GridView grid = (GridView) ((ViewGroup) mBrowser.get().findViewById(R.id.menu_menu_viewpager)).getChildAt(0);
        shadowOf(grid).populateItems();
        shadowOf(grid).performItemClick(0);
        BrowserLaunch.idle(300);
        FavoritesActivity favorites = started(mBrowser.get(), FavoritesActivity.class).get();
        favorites.findViewById(R.id.favorites_tab_offline).performClick();
        // The favorites screen finishes itself when its saved-pages tab is tapped, and starts
        // OfflineWebActivity.
        assertTrue(favorites.isFinishing());
        mOffline = started(favorites, OfflineWebActivity.class);
        BrowserLaunch.idle(300);
        return mOffline.get();
    }

    /** Saves the current page through the "add" menu item and waits for the list to show it. */
    private OffLineBean addCurrentPage(OfflineWebActivity activity, int expectedCount) throws InterruptedException {
        shadowOf(activity).clickMenuItem(R.id.add_web);
        long end = System.currentTimeMillis() + 5000;
        // Polls the adapter for up to 5 seconds until it reaches expectedCount. A timeout does not
        // fail here; the assertions after it do.
        while (activity.mOfflineWebAdapter.getCount() < expectedCount && System.currentTimeMillis() < end) {
            BrowserLaunch.idle(100);
        }
        // Returns the first row selectAll gives, which is the page just saved when only one row
        // exists.
        return mProxy.selectAll().get(0);
    }

    private static void clickDialogPositive() throws InterruptedException {
        // The latest dialog must be showing; its confirm button is clicked and the screen is given
        // time to act on it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_confirm_positive).performClick();
        BrowserLaunch.idle(300);
    }

    /** A finger held on the row past the long-press time, then lifted. */
    private static void longPress(ListView list, int position) throws InterruptedException {
        // populateItems lays out the rows, so getChildAt(position) has bounds, and the touch lands
        // at that row's centre.
        shadowOf(list).populateItems();
        View row = list.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        BrowserLaunch.idle(1000);
        // The UP event reuses down time t with the current event time, so it ends the same gesture
        // that started 1000 ms earlier.
        list.onTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        BrowserLaunch.idle(300);
    }

    private static String lastLoadedUrl() {
        // Reads the URL last passed to the current tab's WebView, as recorded by Robolectric's
        // shadow.
        return shadowOf(currentTab().getWebView()).getLastLoadedUrl();
    }

    @Test
    public void addSavesTheCurrentPageAsArchiveAndListsItWithItsTitle() throws Exception {
        OfflineWebActivity activity = openOfflinePages();
        OffLineBean saved = addCurrentPage(activity, 1);

        String title = currentTab().getTitle();
        assertEquals(PAGE, saved.getmUrl());
        // The saved title is the tab's title, or PAGE when the tab has no title.
        assertEquals(title == null || title.isEmpty() ? PAGE : title, saved.getmTitle());
        File folder = new File(PreferanceUtil.getSettingOfflinePath());
        // The archive sits directly in the offline folder from the settings, and its name ends
        // with MNT.
        assertEquals(folder.getAbsolutePath(), new File(saved.getmLocalPath()).getParent());
        assertTrue(saved.getmLocalPath().endsWith(OfflineWebActivity.MNT));
        ListView list = (ListView) activity.findViewById(R.id.offline_web_list);
        // A fresh view is inflated for row 0, so the title text checked is the one the adapter
        // binds.
        TextView rowTitle = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.offline_item_title);
        assertEquals(saved.getmTitle(), rowTitle.getText().toString());
        // The add item works again once the add has finished.
        addCurrentPage(activity, 2);
        assertEquals(2, mProxy.selectAll().size());
    }

    @Test
    public void tapOpensTheSavedFileOrOffersTheOriginalUrlWhenItIsGone() throws Exception {
        OfflineWebActivity activity = openOfflinePages();
        OffLineBean saved = addCurrentPage(activity, 1);
        File file = new File(saved.getmLocalPath());
        // createNewFile must return true, so no file existed at that path after the add.
        assertTrue(file.createNewFile());
        ListView list = (ListView) activity.findViewById(R.id.offline_web_list);

        // With the file present, a tap loads FILE_PATH followed by the local path in the browser
        // and finishes the saved-pages screen.
        list.performItemClick(null, 0, 0);
        BrowserLaunch.idle(200);
        assertEquals(OfflineWebActivity.FILE_PATH + saved.getmLocalPath(), lastLoadedUrl());
        assertTrue(activity.isFinishing());

        // Once the file is deleted and the screen reopened, the same tap shows a dialog, and
        // confirming it loads the original URL instead.
        assertTrue(file.delete());
        activity = openOfflinePages();
        list = (ListView) activity.findViewById(R.id.offline_web_list);
        list.performItemClick(null, 0, 0);
        clickDialogPositive();
        assertEquals(PAGE, lastLoadedUrl());
    }

    @Test
    public void deleteRemovesTheSelectedFileAndRowAndEmptyClearsTheRest() throws Exception {
        OfflineWebActivity activity = openOfflinePages();
        addCurrentPage(activity, 1);
        addCurrentPage(activity, 2);
        List<OffLineBean> rows = mProxy.selectAll();
        for (OffLineBean row : rows) {
            assertTrue(new File(row.getmLocalPath()).createNewFile());
        }
        ListView list = (ListView) activity.findViewById(R.id.offline_web_list);

        // Long press selects the newest page and starts the action mode; delete asks first.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // The long-press listener was called directly, so the action mode it started is read from
        // the private mActionMode field to reach its delete item.
        Field field = OfflineWebActivity.class.getDeclaredField("mActionMode");
        field.setAccessible(true);
        ActionMode mode = (ActionMode) field.get(activity);
        mode.getMenu().performIdentifierAction(R.id.offline_delete_offline, 0);
        clickDialogPositive();
        // Only the file of row 0 is removed. The one remaining database row is matched to
        // rows.get(1) by its save time.
        assertFalse(new File(rows.get(0).getmLocalPath()).exists());
        assertTrue(new File(rows.get(1).getmLocalPath()).exists());
        assertEquals(1, mProxy.selectAll().size());
        assertEquals(rows.get(1).getmSaveTime(), mProxy.selectAll().get(0).getmSaveTime());
        assertEquals(1, activity.mOfflineWebAdapter.getCount());

        // Empty also asks first. After confirming and waiting 500 ms, the adapter, the database
        // and the remaining file are all cleared, and the empty view is visible.
        shadowOf(activity).clickMenuItem(R.id.empty_menu);
        clickDialogPositive();
        BrowserLaunch.idle(500);
        assertEquals(0, activity.mOfflineWebAdapter.getCount());
        assertEquals(0, mProxy.selectAll().size());
        assertFalse(new File(rows.get(1).getmLocalPath()).exists());
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void longPressesSelectRowsAndAddToTheSelection() throws Exception {
        OfflineWebActivity activity = openOfflinePages();
        addCurrentPage(activity, 1);
        addCurrentPage(activity, 2);
        ListView list = (ListView) activity.findViewById(R.id.offline_web_list);

        longPress(list, 0);     // the row stays selected once the finger is lifted
        // checkTag on the adapter's first data item is the flag that marks the row as selected.
        assertTrue(activity.mOfflineWebAdapter.mData.get(0).checkTag);
        longPress(list, 1);     // a second long press adds its row to the selection
        // getSelectCout counts the selected items, so two long presses give two.
        assertEquals(2, activity.mOfflineWebAdapter.getSelectCout());
    }
}
