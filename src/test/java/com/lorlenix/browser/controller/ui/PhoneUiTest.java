/*
 * Drives the browser's phone UI under Robolectric against a local page server started once per
 * class. It checks the multi-window tab list, full-screen mode, and the recovery panel shown after
 * a run that was never paused. Each test launches the browser activity through BrowserLaunch,
 * clicks or swipes real views, and waits with BrowserLaunch.idle so posted work and animations
 * settle before asserting against Controller, TabController and PreferanceUtil. The helpers share
 * mActivity, which tearDown pauses, stops and destroys unless it is already destroyed.
 */
package com.lorlenix.browser.controller.ui;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.lorlenix.browser.BrowserLaunch;
import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.controller.TabController;
import com.lorlenix.browser.utils.PreferanceUtil;
import com.lorlenix.browser.view.Tab;
import com.lorlenix.browser.view.WebTab;
import com.lorlenix.stub.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone screen around the tabs: the tab list, full-screen mode and the crash-recovery panel.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneUiTest {

    /**
     * Base URL returned when the server starts; test pages are addressed relative to it.
     */
    private static String sBase;
    /**
     * Stays null until a test launches, which is why tearDown checks it before use.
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
        // Skips an activity that is already destroyed, such as one a test closed itself.
        if (mActivity != null && !mActivity.get().isDestroyed()) {
            mActivity.pause().stop().destroy();
        }
    }

    /**
     * Fails if the view is absent or if performClick reports that no click listener ran, then
     * idles 400 ms so the click's effects are visible.
     */
    private void click(int id) throws InterruptedException {
        View view = mActivity.get().findViewById(id);
        assertNotNull(view);
        assertTrue(view.performClick());
        BrowserLaunch.idle(400);
    }

    /**
     * Opens the list with the bottom tabs button. populateItems makes the ListView build its rows,
     * so getChildAt and item clicks can find them.
     */
    private ListView openTabList() throws InterruptedException {
        click(R.id.bottom_tabs);
        ListView list = (ListView) mActivity.get().findViewById(R.id.multi_window_listview);
        shadowOf(list).populateItems();
        return list;
    }

    /**
     * Sends a down, two moves and an up at one height, 60 ms in total, ending a full list width to
     * the right, so the list's own touch handling sees a fast horizontal swipe on that row. The
     * 800 ms idle lets the close finish.
     */
    private void swipeRight(ListView list, int position) throws InterruptedException {
        View row = list.getChildAt(position);
        // The swipe starts 5 px inside the row's left edge at its vertical middle, so every event
        // lands on that row.
        float x = row.getLeft() + 5, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + 100, y, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x + list.getWidth(), y, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + list.getWidth(), y, 0));
        BrowserLaunch.idle(800);
    }

    @Test
    public void tabListAddsSwitchesClosesAndTogglesIncognito() throws Exception {
        mActivity = BrowserLaunch.launch(sBase + "/pages/a.html");
        // This is the controller's live list: its size follows tabs added and closed without being
        // fetched again.
        List<Tab> tabs = TabController.getInstance(Controller.getInstance()).getTabs();
        Tab page = tabs.get(0);

        openTabList();
        // Creating a tab also switches to it, so the first page is no longer current.
        click(R.id.multi_window_create);
        assertEquals(2, tabs.size());
        assertFalse(Controller.getInstance().getCurrentTab() == page);

        ListView list = openTabList();
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is the original page; clicking it makes that page current again.
        shadowOf(list).performItemClick(0);
        BrowserLaunch.idle(400);
        assertSame(page, Controller.getInstance().getCurrentTab());

        list = openTabList();
        // Swiping row 1, the tab created above, closes it and leaves the original page as the only
        // tab.
        swipeRight(list, 1);
        assertEquals(1, tabs.size());
        assertSame(page, tabs.get(0));

        openTabList();
        // Each press of the incognito button flips the stored flag, so two presses return it to
        // false.
        click(R.id.multi_window_incognito);
        assertTrue(PreferanceUtil.getBoolean("key_incognito"));
        click(R.id.multi_window_incognito);
        assertFalse(PreferanceUtil.getBoolean("key_incognito"));
    }

    @Test
    public void fullScreenHidesTheBarsAndTheStripBringsThemBack() throws Exception {
        mActivity = BrowserLaunch.launch(sBase + "/pages/a.html");
        UI ui = Controller.getInstance().getUi();
        View top = ((WebTab) Controller.getInstance().getCurrentTab()).getBrowserTopView().getView();
        assertTrue(ui.isShowBottomBar());

        PreferanceUtil.setFullScreenMode(true);     // as the setting does, applied on return
        mActivity.pause().resume();
        BrowserLaunch.idle(800);
        assertFalse(ui.isShowBottomBar());
        // Hidden bars: the page's top view is moved up out of sight, giving a negative
        // translation.
        assertTrue(top.getTranslationY() < 0);
        // In full screen, a touch strip stays visible; clicking it brings back both bars, sets the
        // translation to 0 within half a pixel, and hides the strip.
        View strip = ui.getFullScreenTouchView();
        assertEquals(View.VISIBLE, strip.getVisibility());

        assertTrue(strip.performClick());
        BrowserLaunch.idle(800);
        assertTrue(ui.isShowBottomBar());
        assertEquals(0f, top.getTranslationY(), 0.5f);
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void afterACrashTheLastTabsAreOfferedAndRestored() throws Exception {
        String a = sBase + "/pages/a.html", b = sBase + "/pages/b.html";
        // A run that crashed: its tabs kept, the run not paused (what the crash handler leaves).
        PreferanceUtil.saveString(Controller.KEY_BACKUP_TAB_URLS, a + "\n" + b);
        PreferanceUtil.setLastRunPaused(false);

        // Launching with no URL means the only tabs are the one opened at start and the ones
        // recovered.
        mActivity = BrowserLaunch.launch(null);
        UI ui = Controller.getInstance().getUi();
        assertTrue(ui.isCrachRecoveryViewShow());
        click(R.id.crash_recovery_restore);
        assertFalse(ui.isCrachRecoveryViewShow());
        List<Tab> tabs = TabController.getInstance(Controller.getInstance()).getTabs();
        // Three tabs: the start tab at index 0, then a and b appended in their saved order.
        assertEquals(3, tabs.size());
        assertEquals(a, tabs.get(1).getUrl());
        assertEquals(b, tabs.get(2).getUrl());

        // A normal run records its pause, so the next start offers nothing.
        mActivity.pause().stop().destroy();
        mActivity = BrowserLaunch.launch(null);
        assertFalse(Controller.getInstance().getUi().isCrachRecoveryViewShow());
    }
}
