/*
 * Moves pages saved in an older snapshots database into the offline-pages store. The constructor
 * starts a named thread that opens the file read-only, turns each row into an OffLineBean and
 * inserts it through the offline proxy from DBFacade. Only a pass in which every insert succeeds
 * deletes the file. A missing file, a read error or a failed insert leaves the file in place for
 * the next construction.
 */
package com.lorlenix.browser.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.lorlenix.browser.model.data.OffLineBean;
import com.lorlenix.browser.utils.Log;

import java.io.File;

/**
 * Imports the saved pages of an older snapshots.db (table "snapshots": title, url, date_created,
 * favicon, viewstate_path) into the offline list, once: the work starts in the constructor on a
 * worker thread, and snapshots.db is deleted after a complete import so the next start does not
 * import it again. A relative viewstate_path names a file in the app's files folder.
 */
public class SnapDataLoader {

    private static final String TAG = "SnapDataLoader";
    public static final String DATABASE_NAME = "snapshots.db";
    private static final String TABLE_SNAPSHOTS = "snapshots";

    private final Context mContext;

    public SnapDataLoader(Context context) {
        // The application context is kept because the worker thread can outlive the caller that
        // constructed this loader.
        mContext = context.getApplicationContext();
        new Thread(TAG) {
            @Override
            public void run() {
                if (importSnapshots()) {
                    mContext.deleteDatabase(DATABASE_NAME);
                }
            }
        }.start();
    }

    /** True when every snapshot row was read and stored. */
    private boolean importSnapshots() {
        File dbFile = mContext.getDatabasePath(DATABASE_NAME);
        if (!dbFile.exists()) {
            // With no file there is nothing to import, and returning false also keeps
            // deleteDatabase from running.
            return false;
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            cursor = db.query(TABLE_SNAPSHOTS, null, null, null, null, null, null);
            OfflineDBProxy proxy = DBFacade.getInstance(mContext).getOfflineDBProxyHelper();
            boolean complete = true;
            while (cursor.moveToNext()) {
                OffLineBean bean = createBean(cursor);
                // Rows without a url are skipped and do not count against completeness.
                if (TextUtils.isEmpty(bean.getmUrl())) {
                    continue;
                }
                // The non-short-circuit &= still inserts every remaining row after a failure. For
                // example, inserts returning Uri, null, Uri leave complete false, so the file is
                // kept.
                complete &= proxy.insert(bean) != null;
            }
            return complete;
        } catch (SQLiteException e) {
            Log.e(TAG, "cannot read " + DATABASE_NAME + ": " + e.getMessage());
            // A read failure keeps the file, so the import is tried again the next time a loader
            // is constructed.
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    private OffLineBean createBean(Cursor cursor) {
        OffLineBean bean = new OffLineBean();
        String url = getString(cursor, "url");
        String title = getString(cursor, "title");
        bean.setmUrl(url);
        // A page without a title shows its url as the title.
        bean.setmTitle(TextUtils.isEmpty(title) ? url : title);
        int index = cursor.getColumnIndex("date_created");
        // When the date_created column is missing, the save time falls back to the current time.
        bean.setmSaveTime(index == -1 ? System.currentTimeMillis() : cursor.getLong(index));
        String path = getString(cursor, "viewstate_path");
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            // For example, a stored "page1" becomes the absolute path of "page1" in the app's
            // files folder.
            bean.setmLocalPath(file.isAbsolute() ? path : mContext.getFileStreamPath(path).getAbsolutePath());
        }
        index = cursor.getColumnIndex("favicon");
        if (index != -1 && !cursor.isNull(index)) {
            byte[] icon = cursor.getBlob(index);
            // BitmapFactory returns null for bytes it cannot decode, so the icon may end up null.
            bean.setmIcon(BitmapFactory.decodeByteArray(icon, 0, icon.length));
        }
        return bean;
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // getColumnIndex gives -1 for a column the table lacks, so this returns null instead of
        // throwing.
        return index == -1 ? null : cursor.getString(index);
    }
}
