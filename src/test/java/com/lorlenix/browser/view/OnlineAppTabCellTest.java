/*
 * Launches the browser on its start page while the stub server runs, then checks that clicking the
 * online-app add button starts AddOnlineAppActivity. The server's base URL is not kept, because no
 * page is loaded here. tearDown destroys the activity if it is still alive.
 */
package com.lorlenix.browser.view;

import android.app.Activity;
import android.view.View;

import com.lorlenix.browser.BrowserLaunch;
import com.lorlenix.browser.R;
import com.lorlenix.stub.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnlineAppTabCellTest {

    private ActivityController<? extends Activity> mActivity;

    @BeforeClass
    public static void startServer() {
        // The server is still started because launching the browser may reach it, even though no
        // page URL is built.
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

    @Test
    public void onlineAppsPageOpensTheAddScreen() throws Exception {
        // A null URL launches the start page, where the online-app cell and its add button live.
        mActivity = BrowserLaunch.launch(null);

        View add = mActivity.get().findViewById(R.id.online_app_add);
        assertNotNull(add);
        // Returns true only if a click listener is set on the add button.
        assertTrue(add.performClick());
        // getNextStartedActivity returns null if the click started nothing, which would fail this
        // line with an exception.
        assertEquals("com.lorlenix.browser.activity.AddOnlineAppActivity",
                shadowOf(mActivity.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
