/*
 * Contract for the per-table proxies: insert, delete by selection or by item, update, select all,
 * wipe a table and close a cursor.
 */
package com.lorlenix.browser.db;

import android.database.Cursor;
import android.net.Uri;

import java.util.List;

/**
 *
 * function : db operation
 */
public interface DBOperation<T> {
    public Uri insert(T t);

    public int delete(String selection);

    public int delete(T t);

    public int update(T t);

    public List<T> selectAll();

    public boolean clean(Uri tableUri);

    public void closeCursor(Cursor cursor);
}
