/*
 * Checks that the installed crash handler turns a crash on another thread into a cleared pause
 * flag and a killed process. The default uncaught-exception handler is process-wide, so setUp
 * records it and tearDown puts it back for the tests that follow.
 */
package com.lorlenix.browser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.lorlenix.browser.utils.PreferanceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** An uncaught exception reaches the crash handler, which leaves the crash-recovery flag and ends the process. */
@RunWith(RobolectricTestRunner.class)
public class BrowserCrashHandlerTest {

    private Thread.UncaughtExceptionHandler mPrevious;

    @Before
    public void setUp() {
        com.news.BaseApplication.init(RuntimeEnvironment.getApplication());
        mPrevious = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(mPrevious);
    }

    @Test
    public void uncaughtExceptionLeavesRecoveryFlag() throws Exception {
        // Set to true first, so the later assertFalse shows that the handler changed it.
        PreferanceUtil.setLastRunPaused(true);
        BrowserCrashHandler.getInstance().init();

        Thread crashing = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("boom");
            }
        });
        crashing.start();
        // join returns only after the thread's uncaught-exception handler has run, so the checks
        // below see its effects.
        crashing.join();

        assertFalse(PreferanceUtil.wasLastRunPaused());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
