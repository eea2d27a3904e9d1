/*
 * Tests NightModeHolder's switch. Each setNightMode call flips the mode, and the mode is stored so
 * a fresh holder reads it back. Registered views redraw only once the main looper has advanced
 * past the switch animation. Views registered on the holder are notified before those on
 * NewsListNightModeViewObserver, and each sees the new mode.
 */
package com.lorlenix.browser.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorlenix.browser.utils.NewsListNightModeViewObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NightModeHolderTest {

    private Activity mActivity;

    @Before
    public void setUp() {
        com.news.BaseApplication.init(RuntimeEnvironment.getApplication());
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void switchIsStoredAndSurvivesANewHolder() {
        NightModeHolder holder = NightModeHolder.getInstance();
        // The test expects the mode to start off, so no stored night mode may be present at the
        // start.
        assertFalse(holder.isNightModeOn());

        holder.setNightMode(mActivity);
        assertTrue(holder.isNightModeOn());
        // As after a restart: a new holder reads the stored mode.
        assertTrue(new NightModeHolder().isNightModeOn());

        // A second call turns the mode back off, so setNightMode toggles rather than sets.
        holder.setNightMode(mActivity);
        assertFalse(new NightModeHolder().isNightModeOn());
    }

    @Test
    public void screenAndNewsListsRedrawInTheNewModeWhenTheAnimationEnds() {
        final NightModeHolder holder = NightModeHolder.getInstance();
        final List<String> redrawn = new ArrayList<>();
        INightModeView screen = new INightModeView() {
            @Override
            public void changeTheme() {
                redrawn.add("screen " + holder.isNightModeOn());
            }
        };
        INightModeView newsList = new INightModeView() {
            @Override
            public void changeTheme() {
                redrawn.add("news " + holder.isNightModeOn());
            }
        };
        holder.addNightModeView(screen);
        NewsListNightModeViewObserver.getInstance().addNightModeView(newsList);
        try {
            holder.setNightMode(mActivity);
            // Nothing redraws at once. Advancing the main looper 2100 ms lets the redraw run.
            assertTrue(redrawn.isEmpty());
            ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
            assertEquals(Arrays.asList("screen true", "news true"), redrawn);

            // A news page that has gone is no longer redrawn.
            NewsListNightModeViewObserver.getInstance().removeNightModeVIew(newsList);
            redrawn.clear();
            holder.setNightMode(mActivity);
            ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
            assertEquals(Arrays.asList("screen false"), redrawn);
        } finally {
            // Unregisters both views even when an assertion fails, so they are not left in the
            // shared instances for other tests.
            holder.removeNightModeView(screen);
            NewsListNightModeViewObserver.getInstance().removeNightModeVIew(newsList);
        }
    }
}
