/*
 * Builds a snapshots database at SnapDataLoader's path, lets a new SnapDataLoader import it, and
 * checks that the database file is deleted and that its one row appears in the offline list with
 * title, URL, creation time and an absolute local path.
 */
package com.lorlenix.browser.db;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.lorlenix.browser.model.data.OffLineBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SnapDataLoaderTest {

    @Test
    public void importsTheSnapshotsOnceIntoTheOfflineList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file is created with the snapshots columns before the loader exists, so the loader
        // finds it on construction.
        File dbFile = app.getDatabasePath(SnapDataLoader.DATABASE_NAME);
        dbFile.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        db.execSQL("CREATE TABLE snapshots (_id INTEGER PRIMARY KEY, title TEXT, url TEXT, favicon BLOB,"
                + " date_created INTEGER, viewstate_path TEXT)");
        ContentValues row = new ContentValues();
        row.put("title", "Saved news");
        row.put("url", "https://example.com/a.html");
        row.put("date_created", 1500000000000L);
        row.put("viewstate_path", "snap_1");
        db.insert("snapshots", null, row);
        db.close();

        // The import finishes off the test thread, so the test polls every 50 ms, for at most 5 s,
        // for the file's removal as the sign that it is done.
        new SnapDataLoader(app);
        long end = System.currentTimeMillis() + 5000;
        while (dbFile.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }

        assertFalse(dbFile.exists());
        List<OffLineBean> rows = DBFacade.getInstance(app).getOfflineDBProxyHelper().selectAll();
        assertEquals(1, rows.size());
        assertEquals("Saved news", rows.get(0).getmTitle());
        assertEquals("https://example.com/a.html", rows.get(0).getmUrl());
        assertEquals(1500000000000L, rows.get(0).getmSaveTime());
        // viewstate_path is a name in the app's files directory; the stored local path is its
        // absolute form from getFileStreamPath.
        assertEquals(app.getFileStreamPath("snap_1").getAbsolutePath(), rows.get(0).getmLocalPath());
    }
}
