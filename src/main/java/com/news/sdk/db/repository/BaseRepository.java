/*
 * Maps the rows of one SQLite table to beans and back. Subclasses supply createBean to read a
 * cursor row and getValues to write one, and this base runs the query, insert, update and delete
 * calls on a shared writable database.
 */
package com.news.sdk.db.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.news.sdk.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one table of the news database (com.news.sdk.db.DBHelper) as beans. All repositories
 * share one helper, so one connection.
 */
public abstract class BaseRepository<T> {

    /**
     * Built by the first repository constructed and kept for the life of the process; the class
     * lock stops two threads from building separate helpers.
     */
    private static DBHelper sHelper;
    private final String mTable;

    protected BaseRepository(Context context, String table) {
        synchronized (BaseRepository.class) {
            if (sHelper == null) {
                // Only the application context is kept, so the static helper holds no activity.
                sHelper = new DBHelper(context.getApplicationContext());
            }
        }
        mTable = table;
    }

    protected SQLiteDatabase getDatabase() {
        return sHelper.getWritableDatabase();
    }

    protected abstract T createBean(Cursor cursor);

    protected abstract ContentValues getValues(T item);

    /**
     * Same arguments as SQLiteDatabase.query; orderBy is passed as written (it may carry a limit).
     * Never null.
     */
    public List<T> query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, String limit) {
        List<T> items = new ArrayList<T>();
        // The table argument is used as given rather than mTable, so a caller can read a different
        // table.
        Cursor cursor = getDatabase().query(table, columns, selection, selectionArgs, groupBy, having,
                orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                items.add(createBean(cursor));
            }
        } finally {
            // The cursor is closed even when createBean throws partway through the rows.
            cursor.close();
        }
        return items;
    }

    public List<T> selectAllItem() {
        return query(mTable, null, null, null, null, null, null, null);
    }

    public long insertItem(T item) {
        return getDatabase().insert(mTable, null, getValues(item));
    }

    protected int update(T item, String whereClause, String[] whereArgs) {
        return getDatabase().update(mTable, getValues(item), whereClause, whereArgs);
    }

    protected int delete(String whereClause, String[] whereArgs) {
        return getDatabase().delete(mTable, whereClause, whereArgs);
    }

    public void deleteAllItem() {
        // A null where clause removes every row of the table.
        delete(null, null);
    }
}
