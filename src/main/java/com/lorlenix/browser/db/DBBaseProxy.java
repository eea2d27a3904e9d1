/*
 * Base for per-table data access through a ContentResolver. Single-item insert, delete and update
 * default to no-ops that return null or -1. The list helpers and refresh call those methods once
 * per item, so a subclass supplies the single-item methods and getOperation. The selection and
 * filter builders turn DBConstants column names and caller text into SQL WHERE strings, passing
 * text through escapeQuotes first.
 */
package com.lorlenix.browser.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lorlenix.browser.BrowserApplication;
import com.lorlenix.browser.model.data.SuggestBean;

import java.util.List;
import java.util.regex.Pattern;

/**
 *
 * function :db base operation
 */
public abstract class DBBaseProxy<T> implements DBOperation<T> {

    /**
     * Codes that getOperation returns to tell refresh which action to take; any other value makes
     * refresh do nothing.
     */
    public static final int OPERATION_TYPE_INSERT = 0;
    public static final int OPERATION_TYPE_DELETE = 1;
    public static final int OPERATION_TYPE_MODIFY = 2;
    protected ContentResolver mContentResolver = null;

    public DBBaseProxy(Context context) {

        // A null context falls back to the application instance, so callers may pass null and
        // still get a resolver.
        if (context == null) {
            context = BrowserApplication.getInstance();
        }
        mContentResolver = context.getContentResolver();
    }

    @Override
    public Uri insert(T t) {
        // Default result for a subclass that does not override this; the null and -1 defaults
        // below work the same way.
        return null;
    }

    @Override
    public int delete(String url) {
        return DBConstants.NEGATIVEONE;
    }

    @Override
    public int delete(T t) {
        return DBConstants.NEGATIVEONE;
    }

    /**
     * Calls delete(T) for each item and ignores its result; unlike refreshList, items must not be
     * null.
     */
    public void deleteList(List<T> items) {
        for (T item : items) {
            delete(item);
        }
    }

    public void insertList(List<T> items) {
        for (T item : items) {
            insert(item);
        }
    }

    @Override
    public int update(T t) {
        return DBConstants.NEGATIVEONE;
    }

    public void updateList(List<T> items) {
        for (T item : items) {
            update(item);
        }
    }

    @Override
    public List<T> selectAll() {
        return null;
    }

    @Override
    public boolean clean(Uri tableUri) {
        try {
            // A null selection deletes every row of the table. The method returns true only when
            // at least one row was removed, so an empty table or any exception gives false.
            int count = mContentResolver.delete(tableUri, null, null);
            if (count > DBConstants.ZERO) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    public List<T> selectByFilter(String filter) {
        return null;
    }

    public List<SuggestBean> transferToSuggestion(List<T> beans) {
        return null;
    }

    public abstract int getOperation(T t);

    public boolean isExit(String url) {
        return false;
    }

    public ContentValues getValues(T t) {
        return null;
    }

    public T createBean(Cursor cursor) {
        return null;
    }

    protected int getId(Cursor cursor) {
        int idIndex = DBConstants.NEGATIVEONE;
        // Reads _id from every row up to the end, so the result is the id of the last row; with no
        // rows it stays -1. The cursor is left past its last row.
        while (cursor.moveToNext()) {
            idIndex = cursor.getColumnIndex(DBConstants.COLUMN_ID);
            if (hasColumn(idIndex)) {
                idIndex = cursor.getInt(idIndex);
            }
        }
        return idIndex;
    }

    public String getIdSelection(int id) {
        // Example: id 5 gives _id='5', so the number is compared as a quoted literal.
        return DBConstants.COLUMN_ID + "='" + id + "'";
    }

    public String getItemIdSelection(int id) {
        return DBConstants.COLUMN_DATA_ID + "='" + id + "'";
    }

    public String getTimeSelection(long saveTime) {
        return DBConstants.COLUMN_LAST_MODIFY_TIME + "='" + saveTime + "'";
    }

    public String getUrlSelection(String url) {
        // Text goes through escapeQuotes so a quote inside the url cannot end the literal early.
        return DBConstants.COLUMN_URL + "='" + escapeQuotes(url) + "'";
    }

    public String getFinalUrlSelection(String url) {
        return DBConstants.COLUMN_FINAL_URL + "='" + escapeQuotes(url) + "'";
    }

    public String getKeywordSelection(String keyword) {
        return DBConstants.COLUMN_TITLE + "='" + escapeQuotes(keyword) + "'";
    }

    public String getTitleSelection(String title) {
        return DBConstants.COLUMN_TITLE + "='" + escapeQuotes(title) + "'";
    }

    /**
     * Doubles single quotes so text can sit inside a '...' SQL literal, for example it's becomes
     * it''s. A run of quotes is one match, so three quotes also become two. Null or empty text is
     * returned unchanged.
     */
    protected String escapeQuotes(String value) {
        if (!TextUtils.isEmpty(value)) {
            Pattern p = Pattern.compile("'+");
            return p.matcher(value).replaceAll("''");
        }
        return value;
    }

    /**
     * Example: keyword news gives (title LIKE '%news%') OR (url LIKE '%news%'). Null or empty
     * gives null, which a ContentResolver query treats as no filter.
     */
    public String getFilter(String keyword) {
        String filter = null;
        if (TextUtils.isEmpty(keyword)) {
            filter = null;
        } else {
            String title = getTitleFilter(keyword);
            String url = getUrlFilter(keyword);
            filter = "(" + title + ") OR (" + url + ")";
        }
        return filter;
    }

    public String getTitleFilter(String keyword) {
        String filter = null;
        if (!TextUtils.isEmpty(keyword)) {
            filter = DBConstants.COLUMN_TITLE + " LIKE '%" + escapeQuotes(keyword) + "%'";
        }
        return filter;
    }

    public String getUrlFilter(String keyword) {
        String filter = null;
        if (!TextUtils.isEmpty(keyword)) {
            filter = DBConstants.COLUMN_URL + " LIKE '%" + escapeQuotes(keyword) + "%'";
        }
        return filter;
    }

    /**
     * getColumnIndex returns -1 for a missing column, so any other index means the column is
     * present.
     */
    public boolean hasColumn(int index) {
        if (index != DBConstants.NEGATIVEONE) {
            return true;
        }
        return false;
    }

    public void refreshList(List<T> items) {

        // A null or empty list does nothing.
        if (null == items || 0 == items.size()) {
            return;
        }
        for (T t : items) {
            refresh(t);
        }
    }

    protected void refresh(T t) {
        // The code is read afresh for each item, so one list can mix inserts, deletes and updates.
        switch (getOperation(t)) {
            case OPERATION_TYPE_INSERT:
                insert(t);
                break;
            case OPERATION_TYPE_DELETE:
                delete(t);
                break;
            case OPERATION_TYPE_MODIFY:
                update(t);
                break;
            default:
                break;
        }
    }

}
