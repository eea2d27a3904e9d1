/*
 * Drives BrowserActivity's splash fragment through several launches against the stub server: the
 * first-start guide, the logo splash on a later start, and a stored own ad. Before each build, a
 * test forces FRAGMENTTAG back to ADFRAGMENT. It then polls with BrowserLaunch.idle until
 * FRAGMENTTAG or the views change, and waits for the browser before checking Controller's current
 * tab. The server is started once for the class and stopped after all tests. Each test's activity
 * is destroyed after it unless the test already did so.
 */
package com.lorlenix.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lorlenix.browser.BrowserActivity;
import com.lorlenix.browser.BrowserLaunch;
import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.controller.LYAdSplashUtil;
import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.fragments.ADFragment;
import com.lorlenix.browser.model.data.ADBean;
import com.lorlenix.browser.utils.ImageCacheUtil;
import com.lorlenix.browser.view.LYSkipView;
import com.lorlenix.browser.view.NavigationTab;
import com.lorlenix.browser.view.Tab;
import com.lorlenix.browser.view.WebTab;
import com.lorlenix.stub.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * BrowserActivity's first fragment: the guide on the first start, the splash (own ad or logo) after.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashPagesTest {

    /**
     * Holds the controller of the current launch. tearDown checks isDestroyed so that a launch the
     * test already destroyed is not destroyed again.
     */
    private ActivityController<? extends Activity> mActivity;

    @BeforeClass
    public static void startServer() {
        BrowserLaunch.startServer();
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

    private ActivityController<? extends Activity> start() throws Exception {
        // The loops below end when FRAGMENTTAG becomes BROWSERFRAGMENT, and a previous launch
        // leaves it there. Without this reset, a new start would look as if it had already entered
        // the browser.
        BrowserActivity.FRAGMENTTAG = BrowserActivity.ADFRAGMENT;
        return BrowserLaunch.build(null).setup();
    }

    @Test
    public void firstStartShowsTheGuideThenHomeAndLaterStartsTheLogoSplash() throws Exception {
        // The guide appears only while no version is saved, so the test first confirms that state.
        // After the guide the same check must be false.
        assertTrue(LYAdSplashUtil.getInstance().isFirstStartNotSaveVersion());
        mActivity = start();
        Activity activity = mActivity.get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.splash_viewpager);
        ViewGroup dots = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indirect_layout)).getChildAt(0);
        // The pages slide by themselves and the last one enters the browser.
        Set<Integer> seen = new HashSet<>();
        // Polls in 100 ms idle steps, at most 300 rounds, until the guide hands over to the
        // browser. Rounds where the pager has no adapter yet are skipped.
        for (int i = 0; BrowserActivity.FRAGMENTTAG != BrowserActivity.BROWSERFRAGMENT; i++) {
            assertTrue("the guide did not enter the browser", i < 300);
            if (pager.getAdapter() != null) {
                assertEquals(3, pager.getAdapter().getCount());
                assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_guide_layout).getVisibility());
                int page = pager.getCurrentItem();
                assertEquals(3, dots.getChildCount());
                // The selected dot is the child whose background was created from
                // guide_indirect_select, and it must sit at the pager's current index. For
                // example, page 1 means child 1 has that drawable.
                assertEquals(R.drawable.guide_indirect_select,
                        shadowOf(dots.getChildAt(page).getBackground()).getCreatedFromResId());
                seen.add(page);
            }
            BrowserLaunch.idle(100);
        }
        BrowserLaunch.waitForBrowser();
        // Indexes 0, 1 and 2 must all have been seen, so the pager advanced through every page
        // without a swipe.
        assertEquals(3, seen.size());
        assertTrue(Controller.getInstance().getCurrentTab() instanceof NavigationTab);
        assertFalse(LYAdSplashUtil.getInstance().isFirstStartNotSaveVersion());
        mActivity.pause().stop().destroy();

        // The next start: the splash with the logo and no own ad; a tap on the ad area (the SDK
        // ad's, which has none) goes on to the browser.
        mActivity = start();
        activity = mActivity.get();
        assertTrue(((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.content_root) instanceof ADFragment);
        // Logo visible and guide gone show that the saved version from the first start skips the
        // guide.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_logo_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.splash_guide_layout).getVisibility());
        assertNull(activity.findViewById(R.id.splash_ad_iamge).getBackground());
        assertTrue(activity.findViewById(R.id.splash_ad_iamge).performClick());
        BrowserLaunch.waitForBrowser();
        assertTrue(Controller.getInstance().getCurrentTab() instanceof NavigationTab);
    }

    @Test
    public void skipOnTheLastGuidePageEntersOnceAndCountsTheSkip() throws Exception {
        mActivity = start();
        ViewPager pager = (ViewPager) mActivity.get().findViewById(R.id.splash_viewpager);
        // Waits for the pager to have an adapter and reach index 2, the last of its three pages,
        // polling 50 ms steps up to 200 times.
        for (int i = 0; pager.getAdapter() == null || pager.getCurrentItem() != 2; i++) {
            assertTrue("the guide did not reach its last page", i < 200);
            BrowserLaunch.idle(50);
        }
        assertTrue(pager.getChildAt(0).findViewById(R.id.guide_skip).performClick());
        BrowserLaunch.waitForBrowser();
        BrowserLaunch.idle(2000);   // past the last page's 1.5 s auto-enter
        // Collects the distinct LYStatistics messages. The skip must appear with label 13 and
        // never with label 0, even after waiting past the auto-enter.
        Set<String> events = new HashSet<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LYStatistics")) {
            events.add(item.msg);
        }
        assertTrue(events.contains("event skip_guide label 13"));
        assertFalse(events.contains("event skip_guide label 0"));
    }

    @Test
    public void storedOwnAdIsShownCountsDownAndATapOpensItsUrl() throws Exception {
        // The three-hour refresh stores the served ad and downloads its image.
        Intent refresh = new Intent(RuntimeEnvironment.getApplication(), UpdateService.class)
                .setAction("lybrowser.action.update_three_hours");
        // Runs the three-hour refresh as a started service so that a splash ad row and its image
        // exist before the launch.
        Robolectric.buildService(UpdateService.class, refresh).create().startCommand(0, 1);
        List<ADBean> ads = null;
        // Polls up to 200 rounds of 50 ms until a row is stored and its image file is non-empty.
        for (int i = 0; i < 200; i++) {
            BrowserLaunch.idle(50);
            ads = DBFacade.getInstance(RuntimeEnvironment.getApplication()).getSplashADDBproxyHelper().selectAll();
            if (!ads.isEmpty() && new File(ImageCacheUtil.getSplashADImagePath(ads.get(0).getImageUrl())).length() > 0) {
                break;
            }
        }
        // The stored MD5 is upper-cased to match the form getFileMD5 returns, so the downloaded
        // image must be byte-for-byte the one the row describes.
        assertEquals(ads.get(0).getImageMd5().toUpperCase(),
                ImageCacheUtil.getFileMD5(ImageCacheUtil.getSplashADImagePath(ads.get(0).getImageUrl())));
        // Saves the version so this launch is not a first start and shows the splash rather than
        // the guide.
        LYAdSplashUtil.getInstance().isFirstStartAndSaveVersion();

        mActivity = start();
        Activity activity = mActivity.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_ad_layout).getVisibility());
        assertTrue(activity.findViewById(R.id.splash_ad_iamge).getBackground() instanceof BitmapDrawable);
        LYSkipView skip = (LYSkipView) activity.findViewById(R.id.splash_ad_skip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        // Two readings 300 ms apart must be positive and rising, so the skip countdown advances on
        // its own.
        BrowserLaunch.idle(300);
        int progress = skip.getProgress();
        BrowserLaunch.idle(300);
        assertTrue(progress > 0 && skip.getProgress() > progress);

        // A tap on the own ad enters the browser in a WebTab whose WebView last loaded the ad
        // row's URL.
        assertTrue(activity.findViewById(R.id.splash_ad_iamge).performClick());
        BrowserLaunch.waitForBrowser();
        Tab tab = Controller.getInstance().getCurrentTab();
        assertTrue(tab instanceof WebTab);
        assertNotNull(tab.getWebView());
        assertEquals(ads.get(0).getUrl(), shadowOf(tab.getWebView()).getLastLoadedUrl());
    }
}
