/*
 * Exercises DownloadMgr end to end against a local HTTP server that serves a patterned 200 KiB
 * payload. setUp starts the server with two contexts, and serve records each Range header and
 * answers either in full or from an offset. The /slow context stops after the first HALF bytes
 * until the gate latch opens, which gives the pause test a transfer caught midway. Managers come
 * from newMgr, whose observer collects reported statuses and deleted ids into the shared lists.
 * waitFor polls while running the Robolectric main looper, because observer callbacks are
 * delivered there.
 */
package com.lorlenix.download.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.lorlenix.download.core.DownloadInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadMgrTest {
    /**
     * The point where /slow holds its first full answer: 65536 bytes, about a third of the
     * payload.
     */
    private static final int HALF = 64 * 1024;

    /**
     * 204800 bytes. setUp fills it with a position-dependent pattern so that a misplaced or
     * duplicated block changes the file's contents.
     */
    private final byte[] payload = new byte[200 * 1024];
    /**
     * Holds every Range header received, including null for a request without one. Server handler
     * threads add to it, so additions are synchronized on the list.
     */
    private final List<String> ranges = new ArrayList<>();
    /**
     * Opened once, either by the pause test or by tearDown. Until then a /slow handler sending a
     * full answer stays blocked after HALF bytes.
     */
    private final CountDownLatch gate = new CountDownLatch(1);
    /**
     * Gathers statuses from every manager's observer in the test, restarted ones included, in the
     * order they were reported.
     */
    private final List<Integer> statuses = new ArrayList<>();
    private final List<Integer> deleted = new ArrayList<>();
    private HttpServer server;
    private Application app;
    private String base;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < payload.length; i++) {
            // For example, byte 0 is 7 and byte 1 is 38; the values wrap within a byte.
            payload[i] = (byte) (i * 31 + 7);
        }
        // Port 0 lets the system choose a free port, and base is built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", exchange -> serve(exchange, false));
        server.createContext("/slow", exchange -> serve(exchange, true));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Releases any /slow handler still waiting so that the server can be stopped without a
        // thread parked on the latch.
        gate.countDown();
        server.stop(0);
    }

    /** Serves payload, honouring "Range: bytes=N-"; /slow holds the first full answer after HALF bytes. */
    private void serve(HttpExchange ex, boolean slow) {
        try {
            String range = ex.getRequestHeaders().getFirst("Range");
            synchronized (ranges) {
                ranges.add(range);
            }
            // Strips every non-digit, so "bytes=65536-" gives 65536. Only an open-ended range of
            // the form "bytes=N-" is understood.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            if (from > 0) {
                ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (payload.length - 1) + "/" + payload.length);
            }
            // With from = 65536 this sends 206, Content-Range "bytes 65536-204799/204800" and a
            // length of 139264. With no Range it sends 200 and the full 204800 bytes.
            ex.sendResponseHeaders(from > 0 ? 206 : 200, payload.length - from);
            OutputStream out = ex.getResponseBody();
            if (slow && from == 0) {
                out.write(payload, 0, HALF);
                out.flush();
                // Waits at most 10 seconds, then writes the rest whether or not the client is
                // still reading.
                gate.await(10, TimeUnit.SECONDS);
                out.write(payload, HALF, payload.length - HALF);
            } else {
                out.write(payload, from, payload.length - from);
            }
            out.close();
        } catch (Exception ignored) {
            // the client hung up on a paused transfer
        }
    }

    private DownloadMgr newMgr() {
        DownloadMgr mgr = new DownloadMgr();
        mgr.init(app);
        mgr.registerObserver(new IDownloadObserver() {
            @Override
            public void onStatusChange(List<DownloadInfo> infos) {
                // Every status callback must arrive on the main thread, and this assertion fails
                // the test if one does not.
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                for (DownloadInfo i : infos) {
                    statuses.add(i.getStatus());
                }
            }

            @Override
            public void onProgressChange(List<DownloadInfo> infos) {
            }

            @Override
            public void onDelete(List<DownloadInfo> infos) {
                for (DownloadInfo i : infos) {
                    deleted.add(i.getDownId());
                }
            }
        });
        return mgr;
    }

    /**
     * Finds a task by id in the manager's full list, and returns null when no task has that id.
     */
    private static DownloadInfo info(DownloadMgr mgr, int id) {
        for (DownloadInfo i : mgr.getAllList()) {
            if (i.getDownId() == id) {
                return i;
            }
        }
        return null;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // The timeout is measured in wall-clock time because each round both sleeps and runs the
        // looper.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // One more run after the condition holds, so that callbacks posted alongside the final
        // change also reach the observer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String target(String name) {
        // Targets sit under a "dl" folder in the app's files directory.
        return new File(app.getFilesDir(), "dl/" + name).getPath();
    }

    @Test
    public void download_succeeds_and_survives_restart() throws Exception {
        DownloadMgr mgr = newMgr();
        int id = mgr.enqueue(base + "/file", target("a.bin"));
        // Status 8 is the one this test waits for before reading the finished file.
        waitFor(() -> statuses.contains(8));

        DownloadInfo done = info(mgr, id);
        assertArrayEquals(payload, Files.readAllBytes(new File(done.getLocalPath()).toPath()));
        assertEquals(payload.length, done.getTotal());
        assertTrue(statuses.indexOf(2) < statuses.indexOf(8));

        // The second manager below is built on the same app and must find this task with status 8
        // and the same path, so the first manager's store work has to be finished before it is
        // built.
        mgr.awaitStoreIdle();
        DownloadMgr restarted = newMgr();
        DownloadInfo again = info(restarted, id);
        assertEquals(8, again.getStatus());
        assertEquals(done.getLocalPath(), again.getLocalPath());
        assertTrue(restarted.getUncompletedList().isEmpty());

        // After the deletion the observer must report exactly this id and the file must be gone. A
        // third manager must then find no tasks at all.
        restarted.deleteTask(id, true);
        restarted.awaitStoreIdle();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(id), deleted);
        assertTrue(!new File(done.getLocalPath()).exists());
        assertTrue(newMgr().getAllList().isEmpty());
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the shadow connectivity manager's active network with a connected one of the
        // given type. The broadcast and looper run then let registered receivers react to the
        // change.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wifi_only_task_waits_on_mobile_and_runs_on_wifi() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        DownloadMgr mgr = newMgr();
        int id = mgr.enqueue(base + "/file", target("d.bin"), "d", false, null);
        // While only mobile is connected, the task settles at status 4 with the waiting-for-wifi
        // reason instead of starting.
        waitFor(() -> info(mgr, id).getStatus() == 4);
        assertEquals(DownloadMgr.REASON_WAITING_FOR_WIFI, info(mgr, id).getReason());

        network(ConnectivityManager.TYPE_WIFI);
        waitFor(() -> info(mgr, id).getStatus() == 8);
    }

    @Test
    public void pause_then_resume_continues_the_same_file_with_range() throws Exception {
        DownloadMgr mgr = newMgr();
        int id = mgr.enqueue(base + "/slow", target("b.bin"));
        File file = new File(target("b.bin"));
        // At least HALF bytes on disk means the /slow answer has reached its held point, so the
        // pause lands mid-transfer.
        waitFor(() -> file.length() >= HALF);

        mgr.pauseTask(id, DownloadMgr.REASON_PAUSED_BY_USER);
        // Lets the held handler finish writing to a connection the client may already have closed;
        // serve swallows the resulting error.
        gate.countDown();
        waitFor(() -> info(mgr, id).getStatus() == 4);
        assertEquals(DownloadMgr.REASON_PAUSED_BY_USER, info(mgr, id).getReason());

        // The stopped transfer may still be writing its last block: the restart waits for it and
        // then asks for the rest of whatever the file holds.
        mgr.startTask(id);
        waitFor(() -> info(mgr, id).getStatus() == 8);
        // The last request made is the resume. Its header must be exactly "bytes=N-", with N
        // between HALF and the payload size.
        String range = ranges.get(ranges.size() - 1);
        long kept = Long.parseLong(range.replaceAll("\\D", ""));
        assertEquals("bytes=" + kept + "-", range);
        assertTrue(kept >= HALF && kept < payload.length);
        // The whole file matching the payload shows that the resumed bytes were appended at the
        // offset that was requested.
        assertArrayEquals(payload, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void failing_url_ends_in_status_16() throws Exception {
        DownloadMgr mgr = newMgr();
        // No context is registered for /missing, so the server answers 404.
        int id = mgr.enqueue(base + "/missing", target("c.bin"));
        waitFor(() -> statuses.contains(16));
        assertEquals(16, info(mgr, id).getStatus());
        assertEquals(404, info(mgr, id).getReason());
        // A failed task still counts as uncompleted.
        assertEquals(1, mgr.getUncompletedList().size());
    }
}
