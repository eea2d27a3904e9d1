/*
 * Maps RecommendUrlSetBean to rows of the recommended-site table through the ContentResolver
 * inherited from DBBaseProxy. The url acts as the key: getValues refuses a bean without one,
 * insert clears any row with that url first, and delete matches on it. selectAll rebuilds beans
 * with createBean in ascending id order.
 */
package com.lorlenix.browser.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lorlenix.browser.model.data.RecommendUrlSetBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Recommended sites in DBConstants.URI_RECOMMENDURLSET. RecommondUrlSetRequest cleans the table
 * and then refreshes it from the server list (dispatching on each item's operation); LYCache reads
 * it with selectAll.
 */
public class RecommendUrlSetDBProxy extends DBBaseProxy<RecommendUrlSetBean> {

    private static RecommendUrlSetDBProxy sInstance;

    private RecommendUrlSetDBProxy(Context context) {
        super(context);
    }

    /**
     * The first caller's context builds the shared instance; any context passed later is ignored.
     */
    public static RecommendUrlSetDBProxy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RecommendUrlSetDBProxy(context);
        }
        return sInstance;
    }

    @Override
    public Uri insert(RecommendUrlSetBean bean) {
        ContentValues values = getValues(bean);
        // A null bean or an empty url gives null values, so insert returns null and leaves the
        // table untouched.
        if (values == null) {
            return null;
        }
        // A site already stored under the same url is replaced rather than duplicated.
        mContentResolver.delete(DBConstants.URI_RECOMMENDURLSET, DBConstants.COLUMN_URL + "=?",
                new String[] { bean.getUrl() });
        // Returns whatever Uri the provider reports for the new row.
        return mContentResolver.insert(DBConstants.URI_RECOMMENDURLSET, values);
    }

    @Override
    public int delete(RecommendUrlSetBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getUrl())) {
            // Without a url there is nothing to match on, so NEGATIVEONE is returned instead of a
            // row count.
            return DBConstants.NEGATIVEONE;
        }
        // Returns the number of rows removed, which is zero when no site has that url.
        return mContentResolver.delete(DBConstants.URI_RECOMMENDURLSET, DBConstants.COLUMN_URL + "=?",
                new String[] { bean.getUrl() });
    }

    /**
     * In stored order; never null.
     */
    @Override
    public List<RecommendUrlSetBean> selectAll() {
        List<RecommendUrlSetBean> list = new ArrayList<RecommendUrlSetBean>();
        // A null projection requests every column, which createBean then looks up by name.
        Cursor cursor = mContentResolver.query(DBConstants.URI_RECOMMENDURLSET, null, null, null,
                DBConstants.COLUMN_ID + DBConstants.ASC);
        // A null cursor leaves the list empty instead of failing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(createBean(cursor));
            }
            closeCursor(cursor);
        }
        return list;
    }

    @Override
    public ContentValues getValues(RecommendUrlSetBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getUrl())) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(DBConstants.COLUMN_TITLE, bean.getTitle());
        values.put(DBConstants.COLUMN_URL, bean.getUrl());
        values.put(DBConstants.COLUMN_SHOW_URL, bean.getShowUrl());
        values.put(DBConstants.COLUMN_FINAL_URL, bean.getFinalUrl());
        values.put(DBConstants.COLUMN_ICON_URL, bean.getIconUrl());
        return values;
    }

    @Override
    public RecommendUrlSetBean createBean(Cursor cursor) {
        RecommendUrlSetBean bean = new RecommendUrlSetBean();
        bean.setId(cursor.getInt(cursor.getColumnIndex(DBConstants.COLUMN_ID)));
        bean.setTitle(cursor.getString(cursor.getColumnIndex(DBConstants.COLUMN_TITLE)));
        bean.setUrl(cursor.getString(cursor.getColumnIndex(DBConstants.COLUMN_URL)));
        bean.setShowUrl(cursor.getString(cursor.getColumnIndex(DBConstants.COLUMN_SHOW_URL)));
        bean.setFinalUrl(cursor.getString(cursor.getColumnIndex(DBConstants.COLUMN_FINAL_URL)));
        bean.setIconUrl(cursor.getString(cursor.getColumnIndex(DBConstants.COLUMN_ICON_URL)));
        return bean;
    }

    @Override
    public int getOperation(RecommendUrlSetBean bean) {
        // Passes the operation carried by the bean through unchanged.
        return bean.getOperation();
    }

    public boolean clean() {
        // Delegates to DBBaseProxy's clean for this table's Uri and passes its result through.
        return clean(DBConstants.URI_RECOMMENDURLSET);
    }
}
