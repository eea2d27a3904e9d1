package com.lorlenix.browser.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lorlenix.browser.model.data.SearchEngineBean;

/**
 * Search engines in DBConstants.URI_SEARCHENGINE, seeded by DataInitialiseWorker and replaced by
 * SearchEngineRequest. The current engine is the first row in sort order.
 */
public class SearchEngineDBProxy extends DBBaseProxy<SearchEngineBean> {

    private static SearchEngineDBProxy sInstance;

    private SearchEngineDBProxy(Context context) {
        super(context);
    }

    public static SearchEngineDBProxy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SearchEngineDBProxy(context);
        }
        return sInstance;
    }

    @Override
    public Uri insert(SearchEngineBean bean) {
        ContentValues values = getValues(bean);
        if (values == null) {
            return null;
        }
        // An engine already stored under the same url template is replaced, so seeding twice
        // keeps one row.
        mContentResolver.delete(DBConstants.URI_SEARCHENGINE, DBConstants.COLUMN_URL + "=?",
                new String[] { bean.getUrl() });
        return mContentResolver.insert(DBConstants.URI_SEARCHENGINE, values);
    }

    /**
     * The engine searches go to: the one chosen in settings (SettingUtil's position in this
     * order), or the first; null when the table is empty (SearchEngineManager then uses its
     * default engine).
     */
    public SearchEngineBean selectCurrentEngine() {
        SearchEngineBean bean = null;
        String order = DBConstants.COLUMN_SORT + DBConstants.ASC + ", " + DBConstants.COLUMN_ID + DBConstants.ASC;
        Cursor cursor = mContentResolver.query(DBConstants.URI_SEARCHENGINE, null, null, null, order);
        if (cursor != null) {
            int position = Math.min(com.lorlenix.browser.utils.SettingUtil.getSearchEnginePosition(), cursor.getCount() - 1);
            if (cursor.moveToPosition(Math.max(position, 0))) {
                bean = createBean(cursor);
            }
            closeCursor(cursor);
        }
        return bean;
    }

    @Override
    public ContentValues getValues(SearchEngineBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getUrl())) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(DBConstants.COLUMN_TITLE, bean.getTitle());
        values.put(DBConstants.COLUMN_URL, bean.getUrl());
        values.put(DBConstants.COLUMN_ICON_URL, bean.getIconUrl());
        values.put(DBConstants.COLUMN_TYPE, bean.getType());
        values.put(DBConstants.COLUMN_SORT, bean.getSort());
        return values;
    }

    @Override
    public SearchEngineBean createBean(Cursor cursor) {
        SearchEngineBean bean = new SearchEngineBean();
        bean.setId(cursor.getInt(cursor.getColumnIndex(DBConstants.COLUMN_ID)));
        bean.setTitle(cursor.getString(cursor.getColumnIndex(DBConstants.COLUMN_TITLE)));
        bean.setUrl(cursor.getString(cursor.getColumnIndex(DBConstants.COLUMN_URL)));
        bean.setIconUrl(cursor.getString(cursor.getColumnIndex(DBConstants.COLUMN_ICON_URL)));
        bean.setType(cursor.getInt(cursor.getColumnIndex(DBConstants.COLUMN_TYPE)));
        bean.setSort(cursor.getInt(cursor.getColumnIndex(DBConstants.COLUMN_SORT)));
        return bean;
    }

    @Override
    public int getOperation(SearchEngineBean bean) {
        return OPERATION_TYPE_INSERT;
    }

    public boolean clean() {
        return clean(DBConstants.URI_SEARCHENGINE);
    }
}
