/*
 * Maps search history beans to rows of the search history table. Updates and deletes match on the
 * title text rather than the _id column.
 */
package com.news.sdk.db.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.news.sdk.net.bean.SearchHistoryBean;

/**
 * News search texts (tb_search_history of the news database), keyed on the title.
 */
public class NewsSearchHistoryRepository extends BaseRepository<SearchHistoryBean> {

    public NewsSearchHistoryRepository(Context context) {
        super(context, "tb_search_history");
    }

    public int updateItem(SearchHistoryBean item) {
        // Every row sharing the title is updated, so duplicate titles are all rewritten together.
        return update(item, "title=?", new String[] { item.getTitle() });
    }

    public int deleteItem(SearchHistoryBean item) {
        return delete("title=?", new String[] { item.getTitle() });
    }

    @Override
    protected SearchHistoryBean createBean(Cursor c) {
        SearchHistoryBean bean = new SearchHistoryBean();
        // _id is read back into the bean, but getValues never writes it, so it is never set from
        // the bean.
        bean.setId(c.getInt(c.getColumnIndexOrThrow("_id")));
        bean.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
        bean.setInsertTime(c.getLong(c.getColumnIndexOrThrow("insert_time")));
        return bean;
    }

    @Override
    protected ContentValues getValues(SearchHistoryBean item) {
        ContentValues values = new ContentValues();
        values.put("title", item.getTitle());
        values.put("insert_time", item.getInsertTime());
        return values;
    }
}
