/*
 * Exercises the browser's content provider and the per-table db proxies built on it, covering
 * bookmarks, online apps, offline pages and search engines, plus the first-start flag kept by
 * LYAdSplashUtil. Rows are written through the proxies or straight through the ContentResolver and
 * read back through the proxies, so each check covers both the column mapping and the provider.
 * Tests that rely on the first-run seed wait on FirstRunSeed before touching tables. One test
 * swaps in a provider subclass that records each cursor it returns, to show that bookmark reads
 * close them. Another drives DBBaseProxy.refreshList with overridden insert and update to see
 * which one it picks.
 */
package com.lorlenix.browser.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.lorlenix.browser.FirstRunSeed;
import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.LYAdSplashUtil;
import com.lorlenix.browser.model.data.BookMarkBean;
import com.lorlenix.browser.model.data.OffLineBean;
import com.lorlenix.browser.model.data.OnlineAppItem;
import com.lorlenix.browser.model.data.SearchEngineBean;
import com.lorlenix.browser.search.SearchEngineManager;
import com.lorlenix.browser.utils.FolderDialogUtil;
import com.zalnotec.browser.db.BrowserProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The browser tables through BrowserProvider (declared in the manifest) and the db proxies.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserDataTest {

    /**
     * Context passed to BaseApplication.init and to each proxy.
     */
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        com.news.BaseApplication.init(mApp);
    }

    @Test
    public void storesAndReadsBackEachKindOfRow() throws Exception {
        // Starts from empty app and engine tables: the first start's seeded rows are cleared.
        FirstRunSeed.await();
        // Clearing the seeded rows lets the later counts and get(0) reads see only rows this test
        // wrote.
        OnlineAppDBProxy.getInstance(mApp).clean();
        SearchEngineDBProxy.getInstance(mApp).clean();

        // Bookmark in the default folder, created once however often the app starts.
        FolderDialogUtil.getInstance(mApp).addDefaultFolder();
        FolderDialogUtil.getInstance(mApp).addDefaultFolder();
        BookmarkDBProxy bookmarks = BookmarkDBProxy.getInstance(mApp);
        List<BookMarkBean> folders = bookmarks.selectFolder();
        assertEquals(1, folders.size());
        assertEquals(mApp.getString(R.string.default_bookmark_folder), folders.get(0).getTitle());
        BookMarkBean mark = new BookMarkBean();
        mark.setTitle("Example");
        mark.setUrl("https://example.com/");
        mark.setParent(folders.get(0).getId());
        bookmarks.insert(mark);
        List<BookMarkBean> inFolder = bookmarks.selectBookMarkByFolderId(folders.get(0).getId());
        assertEquals(1, inFolder.size());
        assertEquals("https://example.com/", inFolder.get(0).getUrl());
        assertEquals(1, bookmarks.selectAll().size()); // the folder only, not its bookmark

        // Online app from the server: found again by its server item id (data_id).
        OnlineAppDBProxy apps = OnlineAppDBProxy.getInstance(mApp);
        OnlineAppItem app = new OnlineAppItem();
        // The server item id is stored as data_id; isExitById looks it up, so 42 is found and 43
        // is not.
        app.setItemId(42);
        app.setTitle("News");
        app.setUrl("https://news.example.com/");
        app.setFinalUrl("https://news.example.com/");
        apps.insertByItemId(app);
        assertTrue(apps.isExitById(42));
        assertFalse(apps.isExitById(43));
        // get(0) is this app only because the table was cleared at the start.
        assertEquals("News", apps.selectAll().get(0).getTitle());

        // Offline page.
        OfflineDBProxy offline = OfflineDBProxy.getInstance(mApp);
        OffLineBean page = new OffLineBean();
        page.setmTitle("Saved");
        page.setmUrl("https://saved.example.com/");
        // The local path is stored as text only; no file is created at it.
        page.setmLocalPath("/sdcard/offline/saved.mht");
        page.setmSaveTime(1000L);
        offline.insert(page);
        List<OffLineBean> pages = offline.selectAll();
        assertEquals(1, pages.size());
        assertEquals("/sdcard/offline/saved.mht", pages.get(0).getmLocalPath());
        // A row stored without extra info (its column null) is listed too.
        ContentValues bare = new ContentValues();
        bare.put("name", "Bare");
        bare.put("last_modify_time", 2000L);
        // Inserted straight through the resolver, bypassing the proxy, with only a name and a
        // time.
        mApp.getContentResolver().insert(DBConstants.URI_OFFLINELIST, bare);
        // "Bare", saved at 2000, is listed ahead of the page saved at 1000.
        assertEquals("Bare", offline.selectAll().get(0).getmTitle());

        // Search engine: seeding twice keeps one row, and searches use its template.
        SearchEngineDBProxy engines = SearchEngineDBProxy.getInstance(mApp);
        SearchEngineBean engine = new SearchEngineBean();
        engine.setTitle("Example");
        engine.setUrl("https://search.example.com/?q={searchTerms}");
        engines.insert(engine);
        // The second insert of the same engine must not add a row, so the current engine stays the
        // only one.
        engines.insert(engine);
        assertEquals("Example", engines.selectCurrentEngine().getTitle());
        // The query replaces {searchTerms}, with the space in "a b" encoded as "+".
        assertEquals("https://search.example.com/?q=a+b",
                SearchEngineManager.getSearchEngineInfo(engines).getSearchUri("a b"));
        engines.clean();
        // With no engine rows left, selectCurrentEngine returns null instead of throwing.
        assertEquals(null, engines.selectCurrentEngine());
    }

    @Test
    public void firstStartIsReportedUntilTheVersionIsSaved() {
        LYAdSplashUtil util = LYAdSplashUtil.getInstance();
        assertTrue(util.isFirstStartNotSaveVersion());
        assertTrue(util.isFirstStartNotSaveVersion());
        assertTrue(util.isFirstStartAndSaveVersion());
        assertFalse(util.isFirstStartNotSaveVersion());
        assertFalse(util.isFirstStartAndSaveVersion());
    }

    /** An update tells the table's observers, as an insert or delete does. */
    @Test
    public void updateNotifiesTheTablesObservers() {
        // The row is inserted before the observer is registered, so only the update can set the
        // flag.
        Uri table = DBConstants.URI_OFFLINELIST;
        ContentValues row = new ContentValues();
        row.put(DBConstants.COLUMN_NAME, "Saved");
        mApp.getContentResolver().insert(table, row);
        // A one-element array lets the anonymous observer set a flag the test method reads.
        final boolean[] changed = new boolean[1];
        mApp.getContentResolver().registerContentObserver(table, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changed[0] = true;
            }
        });
        row.put(DBConstants.COLUMN_NAME, "Renamed");
        String[] saved = {"Saved"};
        // The update matches the row by its old name, so exactly one row changes.
        assertEquals(1, mApp.getContentResolver().update(table, row, DBConstants.COLUMN_NAME + "=?", saved));
        assertTrue(changed[0]);
    }

    /** Hands out the provider's cursors and keeps them, so a test can see that each was closed. */
    public static class CursorKeepingProvider extends BrowserProvider {
        /**
         * Static so the test can read it outside the instance Robolectric builds; it is shared
         * across tests, so it is cleared before use.
         */
        static final List<Cursor> sCursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Passes the query through unchanged and records the cursor, which may be null.
            Cursor cursor = super.query(uri, projection, selection, args, order);
            sCursors.add(cursor);
            return cursor;
        }
    }

    @Test
    public void bookmarkReadsCloseTheirCursors() throws Exception {
        FirstRunSeed.await();
        FolderDialogUtil.getInstance(mApp).addDefaultFolder();
        // Registers the recording provider under the browser authority, so the proxies' queries go
        // through it from here on.
        Robolectric.buildContentProvider(CursorKeepingProvider.class).create(DBConstants.AUTHORITY);
        // Cleared after setup, so only the reads below are counted.
        CursorKeepingProvider.sCursors.clear();
        BookmarkDBProxy bookmarks = BookmarkDBProxy.getInstance(mApp);
        BookMarkBean folder = bookmarks.selectFolder().get(0);
        bookmarks.selectAll();
        bookmarks.selectBookMarkByFolderId(folder.getId());
        assertEquals(folder.getId(), bookmarks.selectFolderByTitle(folder.getTitle()).getId());
        assertEquals(null, bookmarks.selectFolderByTitle("no such folder"));
        // Six is the number of provider queries these five reads make between them, and each of
        // those cursors must be closed.
        assertEquals(6, CursorKeepingProvider.sCursors.size());
        for (Cursor cursor : CursorKeepingProvider.sCursors) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void refreshUpdatesAnItemMarkedModified() {
        final List<String> calls = new ArrayList<>();
        // An anonymous proxy that records which write refreshList chooses, without touching the
        // database.
        DBBaseProxy<BookMarkBean> proxy = new DBBaseProxy<BookMarkBean>(mApp) {
            @Override
            public Uri insert(BookMarkBean bean) {
                calls.add("insert");
                return null;
            }

            @Override
            public int update(BookMarkBean bean) {
                calls.add("update");
                return 1;
            }

            @Override
            public int getOperation(BookMarkBean bean) {
                return bean.getOperation();
            }
        };
        BookMarkBean mark = new BookMarkBean();
        // Marked as modified, the bean must lead to update alone, with no insert.
        mark.setOperation(DBBaseProxy.OPERATION_TYPE_MODIFY);
        List<BookMarkBean> items = new ArrayList<>();
        items.add(mark);
        proxy.refreshList(items);
        assertEquals("[update]", calls.toString());
    }
}
