/*
 * Checks that BrowserApp.init sends one start-up statistics record to a stub server, and that a
 * record that fails to send is kept and sent again. The server address goes in the lorlenix.server
 * property, so a test can stop the server and keep its address to make sends fail. Two values show
 * where a record is: the list that BeanUtil keeps under CACHE, and the start-up stamp that
 * PreferanceUtil holds. setUp clears both before each test, and each test then polls them through
 * await.
 */
package org.jz.virtual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.lorlenix.stub.StubServer;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jz.virtual.utils.BeanUtil;
import org.jz.virtual.utils.PreferanceUtil;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Start-up statistics sent from BrowserApp.init, kept when the server is down and resent. */
@RunWith(RobolectricTestRunner.class)
public class BrowserAppTest {

    /**
     * The request path whose hits the stub server counts; the tests compare counts taken before
     * and after a send.
     */
    private static final String PATH = "/fsapi/foldingspace/containerlc";
    /**
     * BeanUtil key of the list of records that could not be sent; cached() returns its size.
     */
    private static final String CACHE = "key_statistics_cache_start_up";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        System.setProperty("lorlenix.server", StubServer.start());
        // The Application's start already ran BrowserApp.init before this server: once its record
        // has settled, each test starts from none.
        await(() -> cached() > 0 || stamp() > 0);
        // Storing null here and a zero stamp below means a later cached() == 0 or stamp() > 0 can
        // come only from this test's own calls.
        BeanUtil.getInstance().saveBean(null, CACHE);
        PreferanceUtil.saveNoRecoveryLong("timestamp_statistics_start_up", 0);
    }

    @After
    public void tearDown() {
        StubServer.stop();
        System.clearProperty("lorlenix.server");
    }

    /** Idles the main looper (where Volley delivers) until the condition holds, at most ~20 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // At most 400 rounds of 50 ms each, which is the ~20 s limit. The condition is checked
        // before each round, so one that already holds costs nothing.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            // Robolectric's main looper runs queued tasks only when told to, so without this idle
            // no reply would ever be handled.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("condition not reached", condition.call());
    }

    private static long stamp() {
        return PreferanceUtil.getNoRecoveryLong("timestamp_statistics_start_up");
    }

    private static int cached() {
        List<?> list = (List<?>) BeanUtil.getInstance().getBean(CACHE);
        // A list that was never stored counts as 0, so the checks work before any record is kept.
        return list == null ? 0 : list.size();
    }

    @Test
    public void initSendsOneStartUpRecordTheServerAccepts() throws Exception {
        int before = StubServer.hits(PATH);
        BrowserApp.init(app);
        await(() -> stamp() > 0); // the server replied success (no device id here: the record has no imei)
        assertEquals(before + 1, StubServer.hits(PATH));
        assertEquals(0, cached());
    }

    @Test
    public void serverDownKeepsTheRecordAndTheNextStartResendsIt() throws Exception {
        // The stopped server's address is set again, so init sends to a port with nothing
        // listening and the record goes to the cache.
        String down = System.getProperty("lorlenix.server");
        StubServer.stop();
        System.setProperty("lorlenix.server", down);
        BrowserApp.init(app);
        await(() -> cached() == 1);

        System.setProperty("lorlenix.server", StubServer.start());
        int before = StubServer.hits(PATH);
        // This start sends the kept record and its own new one, so two hits and an empty cache are
        // expected.
        BrowserApp.init(app);
        await(() -> cached() == 0 && stamp() > 0 && StubServer.hits(PATH) == before + 2);
    }

    @Test
    public void networkReturnResendsTheKeptRecord() throws Exception {
        String down = System.getProperty("lorlenix.server");
        StubServer.stop();
        System.setProperty("lorlenix.server", down);
        BrowserApp.init(app);
        await(() -> cached() == 1);

        System.setProperty("lorlenix.server", StubServer.start());
        int before = StubServer.hits(PATH);
        // Only the connectivity broadcast runs here, with no new init, so exactly one hit (the
        // kept record) is expected.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> cached() == 0 && StubServer.hits(PATH) == before + 1);
    }
}
