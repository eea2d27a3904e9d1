package com.news.sdk.db.repository;

import android.content.Context;

import com.news.sdk.bean.NewsItem;

/**
 * News the user has read (tb_news_history). Reading an article again keeps one row for it.
 */
public class NewsReadHistoryRepository extends NewsItemRepository {

    public NewsReadHistoryRepository(Context context) {
        super(context, "tb_news_history");
    }

    @Override
    public long insertItem(NewsItem item) {
        deleteItem(item);
        return super.insertItem(item);
    }
}
