/*
 * Keeps the current list of hot search words with their links, in the title and url columns.
 * refreshList wipes the table and inserts the new list. selectAll reads the rows back in ascending
 * id, and each call returns a new list.
 */
package com.lorlenix.browser.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lorlenix.browser.model.data.HotWordsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Hot search words in DBConstants.URI_SEARCHHOTWORDS (the word in title). HotWordsRequest replaces
 * them with refreshList; LYCache reads them with selectAll.
 */
public class SearchHotWordDBProxy extends DBBaseProxy<HotWordsBean> {

    private static SearchHotWordDBProxy sInstance;

    private SearchHotWordDBProxy(Context context) {
        super(context);
    }

    public static SearchHotWordDBProxy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SearchHotWordDBProxy(context);
        }
        return sInstance;
    }

    @Override
    public Uri insert(HotWordsBean bean) {
        ContentValues values = getValues(bean);
        if (values == null) {
            return null;
        }
        // There is no duplicate check here, so the same word given twice becomes two rows.
        return mContentResolver.insert(DBConstants.URI_SEARCHHOTWORDS, values);
    }

    /**
     * In stored order; never null.
     */
    @Override
    public List<HotWordsBean> selectAll() {
        List<HotWordsBean> list = new ArrayList<HotWordsBean>();
        Cursor cursor = mContentResolver.query(DBConstants.URI_SEARCHHOTWORDS, null, null, null,
                DBConstants.COLUMN_ID + DBConstants.ASC);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(createBean(cursor));
            }
            closeCursor(cursor);
        }
        return list;
    }

    /**
     * Replaces all stored words with the list; a null or empty list keeps the stored words.
     */
    @Override
    public void refreshList(List<HotWordsBean> list) {
        // The early return keeps the old words when a request yields nothing, so an empty refresh
        // never empties the table.
        if (list == null || list.size() == 0) {
            return;
        }
        // clean runs before insertList, so the table never mixes old and new words.
        clean(DBConstants.URI_SEARCHHOTWORDS);
        insertList(list);
    }

    @Override
    public ContentValues getValues(HotWordsBean bean) {
        // A null or empty keyword gives null, which makes insert skip the bean and return null.
        if (bean == null || TextUtils.isEmpty(bean.getKeyWords())) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(DBConstants.COLUMN_TITLE, bean.getKeyWords());
        values.put(DBConstants.COLUMN_URL, bean.getUrl());
        return values;
    }

    @Override
    public HotWordsBean createBean(Cursor cursor) {
        // Only the word and url are read back; the row id is not set on the bean.
        HotWordsBean bean = new HotWordsBean();
        bean.setKeyWors(cursor.getString(cursor.getColumnIndex(DBConstants.COLUMN_TITLE)));
        bean.setUrl(cursor.getString(cursor.getColumnIndex(DBConstants.COLUMN_URL)));
        return bean;
    }

    @Override
    public int getOperation(HotWordsBean bean) {
        return OPERATION_TYPE_INSERT;
    }
}
