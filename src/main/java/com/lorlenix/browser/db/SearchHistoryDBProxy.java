/*
 * Stores the texts the user searched, one row per distinct text, and returns them newest first.
 * insert updates an existing row matched on the title instead of adding a second one, so the
 * insert time doubles as the recency order that selectAll sorts on. Callers share one lazily
 * created instance.
 */
package com.lorlenix.browser.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lorlenix.browser.model.data.SearchHistoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Searched texts in DBConstants.URI_SEARCHHISTORY, read by LYCache for the URL bar suggestions.
 */
public class SearchHistoryDBProxy extends DBBaseProxy<SearchHistoryBean> {

    private static SearchHistoryDBProxy sInstance;

    private SearchHistoryDBProxy(Context context) {
        super(context);
    }

    /**
     * The first call's context builds the single instance, and later contexts are ignored.
     */
    public static SearchHistoryDBProxy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SearchHistoryDBProxy(context);
        }
        return sInstance;
    }

    /**
     * Newest first; never null.
     */
    @Override
    public List<SearchHistoryBean> selectAll() {
        List<SearchHistoryBean> list = new ArrayList<SearchHistoryBean>();
        // Rows sort on insert time descending, so a text searched again comes first once insert
        // has refreshed its time.
        Cursor cursor = mContentResolver.query(DBConstants.URI_SEARCHHISTORY, null, null, null,
                DBConstants.COLUMN_INSERT_TIME + DBConstants.DESC);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(createBean(cursor));
            }
            closeCursor(cursor);
        }
        return list;
    }

    /**
     * Stores a searched text. A text already stored gets the new time instead of a second row, as
     * LYCache moves it to the front; the URI is then null.
     */
    @Override
    public Uri insert(SearchHistoryBean bean) {
        ContentValues values = getValues(bean);
        if (values == null) {
            return null;
        }
        // The match is on the exact title string, so "Cats" and "cats" stay two rows. For example,
        // searching "cats" twice updates the one row's time, count is 1, and no row is added.
        int count = mContentResolver.update(DBConstants.URI_SEARCHHISTORY, values,
                DBConstants.COLUMN_TITLE + "=?", new String[]{bean.getTitle()});
        if (count > 0) {
            return null;
        }
        return mContentResolver.insert(DBConstants.URI_SEARCHHISTORY, values);
    }

    @Override
    public ContentValues getValues(SearchHistoryBean bean) {
        // Only a null title is rejected here; an empty title passes this check.
        if (bean == null || bean.getTitle() == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(DBConstants.COLUMN_TITLE, bean.getTitle());
        values.put(DBConstants.COLUMN_INSERT_TIME, bean.getInsertTime());
        return values;
    }

    @Override
    public SearchHistoryBean createBean(Cursor cursor) {
        SearchHistoryBean bean = new SearchHistoryBean();
        bean.setId(cursor.getInt(cursor.getColumnIndex(DBConstants.COLUMN_ID)));
        bean.setTitle(cursor.getString(cursor.getColumnIndex(DBConstants.COLUMN_TITLE)));
        bean.setInsertTime(cursor.getLong(cursor.getColumnIndex(DBConstants.COLUMN_INSERT_TIME)));
        return bean;
    }

    @Override
    public int getOperation(SearchHistoryBean bean) {
        // Every bean maps to an insert, because duplicates are handled inside insert itself.
        return OPERATION_TYPE_INSERT;
    }
}
