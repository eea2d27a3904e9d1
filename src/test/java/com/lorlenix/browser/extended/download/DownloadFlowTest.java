/*
 * Runs real downloads from an in-process HTTP server through DownloadDialogHelper and DownloadMgr
 * into a per-test folder. It then checks the file bytes, the notification DownloadNotifiUtil
 * posts, and the rows of DownloadActivity's list. setUp fills a 200 KiB payload, starts the server
 * on a free loopback port with a full path, a stalling path and a 404 path, and points the
 * download setting at a fresh directory with StatFs figures registered. Tests find their task by
 * local path or download id and poll with waitFor, which keeps draining the main looper so posted
 * status changes land. tearDown releases the gate so a held response can end before the server
 * stops.
 */
package com.lorlenix.browser.extended.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlenix.browser.R;
import com.lorlenix.browser.activity.DownloadActivity;
import com.lorlenix.browser.utils.PreferanceUtil;
import com.lorlenix.download.core.DownloadInfo;
import com.lorlenix.download.manager.DownloadMgr;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A page's download through DownloadDialogHelper, its notification and the downloads screen. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFlowTest {
    /**
     * Bytes /slow sends before it blocks; also the lowest offset a resumed Range may ask for.
     */
    private static final int HALF = 64 * 1024;
    /**
     * 204800 bytes, each the low byte of i * 13 + 5, so a byte written at the wrong offset makes
     * the file compare unequal.
     */
    private final byte[] payload = new byte[200 * 1024];
    /**
     * Synchronized because server threads append while the test thread reads.
     */
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
    /**
     * One-shot latch that the first /slow answer waits on; counting it down lets that answer carry
     * on.
     */
    private final CountDownLatch gate = new CountDownLatch(1);
    private HttpServer server;
    private String base;
    private Application app;
    private File dir;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < payload.length; i++) {
            payload[i] = (byte) (i * 13 + 5);
        }
        // Port 0 lets the system pick a free port, read back when the base URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", ex -> serve(ex, false));
        server.createContext("/slow", ex -> serve(ex, true));
        server.createContext("/missing", ex -> {
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        app = RuntimeEnvironment.getApplication();
        com.news.BaseApplication.init(app);
        DownloadMgr.getInstance().init(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The nanoTime suffix gives each test its own folder, so files from another test never
        // collide.
        dir = new File(app.getFilesDir(), "Download" + System.nanoTime());
        ShadowStatFs.registerStats(dir, 100000, 100000, 100000);
        PreferanceUtil.setSettingDownloadPath(dir.getPath());
    }

    @After
    public void tearDown() {
        gate.countDown();
        server.stop(0);
    }

    /** Serves payload with "Range: bytes=N-"; /slow holds its first answer after HALF bytes. */
    private void serve(HttpExchange ex, boolean slow) {
        try {
            String range = ex.getRequestHeaders().getFirst("Range");
            ranges.add(range);
            // Strips every non-digit, so "bytes=65536-" gives 65536; with no header it starts at
            // 0. It answers 206 for a partial body, otherwise 200, with the remaining length.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            ex.sendResponseHeaders(from > 0 ? 206 : 200, payload.length - from);
            OutputStream out = ex.getResponseBody();
            // Only the first, unranged /slow request stalls. It sends HALF bytes, flushes so the
            // client sees them, waits up to 10 s on the gate, then sends the rest; a write to a
            // closed connection lands in the catch.
            if (slow && from == 0) {
                out.write(payload, 0, HALF);
                out.flush();
                gate.await(10, TimeUnit.SECONDS);
                out.write(payload, HALF, payload.length - HALF);
            } else {
                out.write(payload, from, payload.length - from);
            }
            out.close();
        } catch (Exception ignored) {
            // a paused transfer hangs up
        }
    }

    /**
     * Asserts that the download conditions hold for the folder, enqueues, and then finds the task
     * by its expected local path, failing with an AssertionError if no task has it.
     */
    private DownloadInfo enqueue(String path, String name) throws Exception {
        assertTrue(DownloadDialogHelper.getInstance().checkDownloadConditions(dir.getPath()));
        DownloadDialogHelper.getInstance().enqueueTask(base + path, name, false);
        String local = new File(dir, name).getPath();
        for (DownloadInfo i : DownloadMgr.getInstance().getAllList()) {
            if (i.getLocalPath().equals(local)) {
                return i;
            }
        }
        throw new AssertionError("not enqueued: " + local);
    }

    /**
     * Returns null when no task has the id.
     */
    private static DownloadInfo info(int id) {
        for (DownloadInfo i : DownloadMgr.getInstance().getAllList()) {
            if (i.getDownId() == id) {
                return i;
            }
        }
        return null;
    }

    /**
     * Polls every 20 ms for up to 10 s, idling the main looper on each round and once more after
     * success, so callbacks posted by the final change also run.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lays the list out at 720 × 1280 because it is never drawn on a screen. It then finds the
     * position whose item id equals the download id and builds a fresh row view through the
     * adapter.
     */
    private static View row(ActivityController<DownloadActivity> c, int id) {
        ListView list = (ListView) c.get().findViewById(R.id.download_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        for (int p = 0; p < list.getCount(); p++) {
            if (list.getItemIdAtPosition(p) == id) {
                return list.getAdapter().getView(p, null, list);
            }
        }
        throw new AssertionError("no row for " + id);
    }

    @Test
    public void download_lands_on_disk_in_notification_and_list() throws Exception {
        int id = enqueue("/file", "a.bin").getDownId();
        waitFor(() -> info(id).getStatus() == DownloadInfo.STATUS_SUCCESS);
        DownloadInfo done = info(id);
        assertArrayEquals(payload, Files.readAllBytes(new File(dir, "a.bin").toPath()));

        // The notification DownloadFacade asks for on each status change (DownloadFacade waits for Controller).
        DownloadNotifiUtil.getInstance().asyncCreateDownloadNotifications(Collections.singletonList(done));
        NotificationManager nm = (NotificationManager) app.getSystemService(app.NOTIFICATION_SERVICE);
        // The notification id is the download id plus 100.
        waitFor(() -> shadowOf(nm).getNotification(id + 100) != null);
        Notification n = shadowOf(nm).getNotification(id + 100);
        assertEquals("download", n.getChannelId());
        assertTrue(shadowOf(n.contentIntent).isActivityIntent());
        // The tap must open an activity, and its PendingIntent must be immutable.
        assertTrue(shadowOf(n.contentIntent).isImmutable());

        ActivityController<DownloadActivity> c = Robolectric.buildActivity(DownloadActivity.class).setup();
        View row = row(c, id);
        assertEquals("a.bin", ((TextView) row.findViewById(R.id.download_item_title)).getText().toString());
        // A finished row offers to open the file.
        assertEquals(app.getString(R.string.download_action_open),
                ((TextView) row.findViewById(R.id.download_item_action)).getText().toString());
    }

    @Test
    public void pause_and_resume_from_the_list_continue_the_same_file() throws Exception {
        int id = enqueue("/slow", "b.bin").getDownId();
        File file = new File(dir, "b.bin");
        ActivityController<DownloadActivity> c = Robolectric.buildActivity(DownloadActivity.class).setup();
        // The test waits until half the file is on disk and the task is still running, so the
        // pause lands mid-transfer.
        waitFor(() -> file.length() >= HALF && info(id).getStatus() == DownloadInfo.STATUS_RUNNING);

        row(c, id).findViewById(R.id.download_item_action).performClick();
        // Releases the held response once pause is clicked, so the server thread can end.
        gate.countDown();
        waitFor(() -> info(id).getStatus() == DownloadInfo.STATUS_PAUSED);
        assertEquals(app.getString(R.string.download_action_resume),
                ((TextView) row(c, id).findViewById(R.id.download_item_action)).getText().toString());

        // The second click resumes; the last Range must start at or after HALF, showing the
        // transfer continued rather than restarting at 0.
        row(c, id).findViewById(R.id.download_item_action).performClick();
        waitFor(() -> info(id).getStatus() == DownloadInfo.STATUS_SUCCESS);
        assertEquals(file.getPath(), info(id).getLocalPath());
        assertArrayEquals(payload, Files.readAllBytes(file.toPath()));
        String resumed = ranges.get(ranges.size() - 1);
        assertTrue(resumed, resumed != null && Integer.parseInt(resumed.replaceAll("\\D", "")) >= HALF);
    }

    @Test
    public void wifi_only_setting_keeps_a_download_waiting_on_mobile_data() throws Exception {
        // With Wi-Fi-only downloading on and no Wi-Fi network in the test, the task is expected to
        // pause with the Wi-Fi reason.
        PreferanceUtil.saveBoolean(PreferanceUtil.KEY_WLAN_AUTO_DOWNLOAD, true);
        int id = enqueue("/file", "c.bin").getDownId();
        waitFor(() -> info(id).getStatus() == DownloadInfo.STATUS_PAUSED);
        assertEquals(DownloadMgr.REASON_WAITING_FOR_WIFI, info(id).getReason());
        // Either no file or an empty one: no bytes were fetched.
        assertTrue(!new File(dir, "c.bin").exists() || new File(dir, "c.bin").length() == 0);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void failed_row_reads_its_state_whole_on_a_360dp_screen() throws Exception {
        // 360 dp at xhdpi is 720 px, the width the row is measured at; native graphics mode
        // measures text for real, so the line count means something.
        int id = enqueue("/missing", "d.bin").getDownId();
        waitFor(() -> info(id).getStatus() == DownloadInfo.STATUS_FAILED);
        ActivityController<DownloadActivity> c = Robolectric.buildActivity(DownloadActivity.class).setup();
        View row = row(c, id);
        row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 720, row.getMeasuredHeight());
        TextView state = (TextView) row.findViewById(R.id.download_item_state);
        assertEquals(app.getString(R.string.download_state_failed), state.getText().toString());
        // The failed label must fit on one line at that width.
        assertEquals(1, state.getLineCount());
    }

    @Test
    @Config(instrumentedPackages = "com.lorlenix.browser.extended.download.DownloadNotifiUtil")
    public void each_notification_button_acts_on_its_own_download() throws Exception {
        // The clock stands still in the notification code here: both are built in one millisecond.
        int a = enqueue("/missing", "e.bin").getDownId();
        int b = enqueue("/missing", "f.bin").getDownId();
        // Both tasks fail fast on the 404 path, so both notifications carry a retry-style button.
        waitFor(() -> info(a).getStatus() == DownloadInfo.STATUS_FAILED && info(b).getStatus() == DownloadInfo.STATUS_FAILED);
        DownloadNotifiUtil.getInstance().asyncCreateDownloadNotifications(Arrays.asList(info(a), info(b)));
        NotificationManager nm = (NotificationManager) app.getSystemService(app.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(nm).getNotification(b + 100) != null);
        for (int id : new int[] {a, b}) {
            // Each notification's RemoteViews are inflated, and its right icon is clicked. The
            // newest broadcast must carry that notification's own download id, so the two buttons'
            // intents stay distinct even though both were built in one millisecond.
            View view = shadowOf(nm).getNotification(id + 100).contentView.apply(app, null);
            assertTrue(view.findViewById(R.id.icon_right).performClick());
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            assertEquals(id, sent.get(sent.size() - 1).getIntExtra(DownloadNotifiUtil.DOWNLOAD_ID, -1));
        }
    }
}
