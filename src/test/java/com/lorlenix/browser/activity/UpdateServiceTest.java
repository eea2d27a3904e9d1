/*
 * Exercises UpdateService's three-hour and half-hour actions against StubServer serving
 * stubs/data, and reads the results back through the content provider URIs and preferences. Each
 * test starts the service with an action, then calls waitFor, which idles the main looper and
 * re-checks until the expected rows appear or 200 rounds pass. Expected values come from the same
 * JSON files the server sends, read by serverValues with {server} replaced by the running server's
 * base URL. setUp waits for the first-run seed before starting the server, and tearDown stops it
 * and clears lorlenix.server.
 */
package com.lorlenix.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.lorlenix.browser.FirstRunSeed;
import com.lorlenix.browser.db.DBConstants;
import com.lorlenix.browser.model.data.HotWordsBean;
import com.lorlenix.browser.model.data.OnlineAppItem;
import com.lorlenix.browser.utils.HotWordsManager;
import com.lorlenix.browser.utils.LYCache;
import com.lorlenix.browser.utils.PreferanceUtil;
import com.lorlenix.stub.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * UpdateService's actions against the stub server: the three-hour refresh fills the browser tables
 * from the server's files (and keeps them on a failed reply), the half-hour one fetches hot words.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
    /**
     * Root of the stub data. The server serves it, and serverValues reads expected values from its
     * browser folder.
     */
    private static final File DATA = new File("stubs/data");
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        com.news.BaseApplication.init(mApp);
        FirstRunSeed.await(); // the seeded rows are in before the server's replace them
        // The server's base URL goes into lorlenix.server, which serverValues also reads to fill
        // {server} placeholders.
        System.setProperty("lorlenix.server", StubServer.start(DATA));
    }

    @After
    public void tearDown() {
        StubServer.stop();
        System.clearProperty("lorlenix.server");
    }

    @Test
    public void threeHourActionRefreshesTablesFromServerFiles() throws Exception {
        start("lybrowser.action.update_three_hours");

        Set<String> apps = serverValues("onlineapp", "url");
        Set<String> engines = serverValues("searchengine", "url");
        Set<String> recUrls = serverValues("recurl", "realUrl");
        Set<String> hotSites = serverValues("hotsite", "url");
        Set<String> webSites = serverValues("classifiedsite", "url");
        // Search engines and recommended URLs must equal the server's sets exactly, so seeded rows
        // were replaced. The other three tables need only contain the server's values, so rows
        // kept beside them do not fail the check.
        waitFor(() -> stored(DBConstants.URI_ONLINEAPPS).containsAll(apps)
                && stored(DBConstants.URI_SEARCHENGINE).equals(engines)
                && stored(DBConstants.URI_RECOMMENDURLSET).equals(recUrls)
                && stored(DBConstants.URI_HOTSITE).containsAll(hotSites)
                && stored(DBConstants.URI_WEBSITE).containsAll(webSites)
                && PreferanceUtil.getMainSwitch() == 1);
        // Each stamp is the server's, so the next refresh asks only for what changed.
        assertEquals(1700000000000L, PreferanceUtil.getNoRecoveryLong("timestamp_search_engine"));
        assertEquals(1700000000000L, PreferanceUtil.getSwitchTimestamp());
    }

    @Test
    public void malformedOrFailedRepliesKeepTheStoredRows() throws Exception {
        // Adds an extra online app before the refresh, so the test can tell kept rows from
        // replaced ones.
        OnlineAppItem old = new OnlineAppItem();
        old.setTitle("Old");
        old.setUrl("https://old.example/");
        com.lorlenix.browser.db.OnlineAppDBProxy.getInstance(mApp).insert(old);
        Set<String> kept = stored(DBConstants.URI_ONLINEAPPS); // with the apps the first start seeds
        assertTrue(kept.contains("https://old.example/"));
        // Makes a writable copy of the stub data, then edits it so that only two replies change
        // and the rest are served as before.
        File bad = Files.createTempDirectory("stubdata").toFile();
        copy(DATA, bad);
        // A reply whose list the parser cannot read, and a server error.
        write(new File(bad, "browser/onlineapp.json"), "{\"timestamp\": 5, \"list\": [\"not an app\"]}");
        // Deleting the file is the server error case for the recurl request.
        new File(bad, "browser/recurl.json").delete();
        StubServer.start(bad);
        // The hit count is read after the server starts on the edited folder, so only requests
        // from this refresh raise it.
        int hits = StubServer.hits("/browserapi/browser/onlineapp");

        start("lybrowser.action.update_three_hours");

        // Hit counts on both edited paths, plus stored search engines, show the refresh ran past
        // both bad replies. idle(20) then gives late writes about 500 ms (20 rounds of 25 ms)
        // before the tables are compared.
        waitFor(() -> StubServer.hits("/browserapi/browser/onlineapp") > hits
                && StubServer.hits("/browserapi/browser/recurl") > 0
                && stored(DBConstants.URI_SEARCHENGINE).size() > 0);
        idle(20);
        assertEquals(kept, stored(DBConstants.URI_ONLINEAPPS));
        assertTrue(stored(DBConstants.URI_RECOMMENDURLSET).isEmpty());
        // The online app stamp stays 0, so no timestamp was taken from the unreadable reply.
        assertEquals(0, PreferanceUtil.getNoRecoveryLong("timestamp_onlineapp"));
    }

    @Test
    public void halfHourActionFetchesHotWords() throws Exception {
        final List<HotWordsBean> heard = new ArrayList<>();
        // Collects only the list passed to onRequestSuccess. The callback is unregistered at the
        // end because HotWordsManager is reached through getInstance and outlives the test.
        HotWordsManager.getInstance().registerHotWordsCallback(new HotWordsManager.HotWordsCallback() {
            public void onUpdateHotWords(List<HotWordsBean> list) { }
            public void onRequestSuccess(List<HotWordsBean> list) { heard.addAll(list); }
            public void onRequestFailed(VolleyError error) { }
        });

        start("lybrowser.action.update_half_hour");

        Set<String> words = serverValues("hotword", "keyword");
        waitFor(() -> !heard.isEmpty());
        Set<String> got = new HashSet<>();
        for (HotWordsBean b : heard) {
            got.add(b.getKeyWords());
        }
        // The same keyword set must reach the callback, the hot words table's title column and
        // LYCache.
        assertEquals(words, got);
        assertEquals(words, stored(DBConstants.URI_SEARCHHOTWORDS, DBConstants.COLUMN_TITLE));
        assertEquals(words.size(), LYCache.getInstance().getHotSearchWords().size());
        HotWordsManager.getInstance().unRegisterHotWordsCallback();
    }

    // ------------------------------------------------------------------ helpers

    private void start(String action) {
        Intent intent = new Intent(mApp, UpdateService.class).setAction(action);
        // startCommand runs onStartCommand with flags 0 and start id 1, as a single system start
        // would.
        Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
    }

    private interface Check {
        boolean ok() throws Exception;
    }

    /**
     * Idles the main looper before each check so posted results are delivered. It gives up after
     * 200 rounds of about 50 ms, roughly 10 s, with an AssertionError.
     */
    private static void waitFor(Check check) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (check.ok()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private Set<String> stored(Uri uri) {
        return stored(uri, DBConstants.COLUMN_URL);
    }

    /**
     * Reads one column of every row under the URI into a set, so duplicate values collapse. A null
     * cursor gives an empty set.
     */
    private Set<String> stored(Uri uri, String column) {
        Set<String> values = new HashSet<>();
        Cursor c = mApp.getContentResolver().query(uri, null, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                values.add(c.getString(c.getColumnIndexOrThrow(column)));
            }
            c.close();
        }
        return values;
    }

    /** The values of one field of the list in stubs/data/browser/NAME.json, as the server sends them. */
    private static Set<String> serverValues(String name, String field) throws Exception {
        // The base URL is the one set in setUp, so this must run while lorlenix.server is set.
        String base = System.getProperty("lorlenix.server");
        JSONArray list = new JSONObject(new String(Files.readAllBytes(new File(DATA, "browser/" + name + ".json").toPath()),
                "UTF-8")).getJSONArray("list");
        Set<String> values = new HashSet<>();
        for (int i = 0; i < list.length(); i++) {
            values.add(list.getJSONObject(i).getString(field).replace("{server}", base));
        }
        return values;
    }

    private static void copy(File from, File to) throws Exception {
        // Recursive copy that recreates each subfolder under the target before copying into it.
        for (File f : from.listFiles()) {
            File t = new File(to, f.getName());
            if (f.isDirectory()) {
                t.mkdirs();
                copy(f, t);
            } else {
                Files.copy(f.toPath(), t.toPath());
            }
        }
    }

    private static void write(File f, String text) throws Exception {
        Files.write(f.toPath(), text.getBytes("UTF-8"));
    }
}
