/*
 * Download tasks are stored as rows of one SQLite table keyed by task id, with extras kept as JSON
 * text in a single column. save writes a DownloadInfo snapshot as an insert-or-replace, delete
 * removes a row by id, and loadAll rebuilds DownloadTask objects in id order.
 */
package com.lorlenix.download.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps DownloadMgr's tasks across restarts in one table of the app's own database. Called off
 * the main thread only.
 */
public class DownloadStore extends SQLiteOpenHelper {
    private static final String DB_NAME = "lydownload.db";
    /**
     * onUpgrade does nothing, so any version change leaves the existing table as it is.
     */
    private static final int DB_VERSION = 1;
    private static final String TABLE = "download_task";

    public DownloadStore(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no speed column, so speed is not kept across restarts.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, url TEXT, local_path TEXT,"
                + " title TEXT, total INTEGER, progress INTEGER, status INTEGER, reason INTEGER,"
                + " allow_mobile INTEGER, create_time INTEGER, extras TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<DownloadTask> loadAll() {
        List<DownloadTask> tasks = new ArrayList<>();
        // Rows come back sorted by _id, ascending.
        Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "_id");
        try {
            while (c.moveToNext()) {
                // The constructor takes the id, url, path, title and mobile flag; the remaining
                // fields are set directly after it.
                DownloadTask t = new DownloadTask(c.getInt(c.getColumnIndexOrThrow("_id")),
                        c.getString(c.getColumnIndexOrThrow("url")),
                        c.getString(c.getColumnIndexOrThrow("local_path")),
                        c.getString(c.getColumnIndexOrThrow("title")),
                        c.getInt(c.getColumnIndexOrThrow("allow_mobile")) != 0,
                        null);
                t.total = c.getLong(c.getColumnIndexOrThrow("total"));
                t.progress = c.getLong(c.getColumnIndexOrThrow("progress"));
                t.status = c.getInt(c.getColumnIndexOrThrow("status"));
                t.reason = c.getInt(c.getColumnIndexOrThrow("reason"));
                t.createTime = c.getLong(c.getColumnIndexOrThrow("create_time"));
                // The extras are parsed into the task's own map; a null column adds nothing.
                readExtras(c.getString(c.getColumnIndexOrThrow("extras")), t.extras);
                tasks.add(t);
            }
        } finally {
            // The cursor is closed in finally, so a missing column, which throws, still frees it.
            c.close();
        }
        return tasks;
    }

    public void save(DownloadInfo info) {
        ContentValues v = new ContentValues();
        v.put("_id", info.getDownId());
        v.put("url", info.getUrl());
        v.put("local_path", info.getLocalPath());
        v.put("title", info.getTitle());
        v.put("total", info.getTotal());
        v.put("progress", info.getProgress());
        v.put("status", info.getStatus());
        v.put("reason", info.getReason());
        v.put("allow_mobile", info.isAllowByMobileNet() ? 1 : 0);
        v.put("create_time", info.getCreateTime());
        // The whole extras map becomes one JSON object string, e.g. {"k":"v"}.
        v.put("extras", new JSONObject(info.extrasView()).toString());
        // With CONFLICT_REPLACE, a row with the same _id is replaced, so this one call serves for
        // both a new task and an update.
        getWritableDatabase().insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(int id) {
        // An id with no row deletes nothing.
        getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
    }

    private static void readExtras(String json, Map<String, String> into) {
        if (json == null) {
            return;
        }
        try {
            JSONObject o = new JSONObject(json);
            Iterator<String> keys = o.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                // getString turns non-string JSON values into text. A parse error thrown by the
                // constructor above is swallowed, and the map is left unchanged.
                into.put(k, o.getString(k));
            }
        } catch (JSONException ignored) {
        }
    }
}
