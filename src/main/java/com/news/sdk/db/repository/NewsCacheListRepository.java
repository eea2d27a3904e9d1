/*
 * Gives the cached per-channel news table its own repository, plus removal of one channel's rows.
 */
package com.news.sdk.db.repository;

import android.content.Context;

/**
 * Cached news lists per channel (tb_news_list).
 */
public class NewsCacheListRepository extends NewsItemRepository {

    public NewsCacheListRepository(Context context) {
        super(context, "tb_news_list");
    }

    /**
     * Removes every cached row whose cid equals the given channel.
     */
    public void deleteByChannelId(int cid) {
        delete("cid=?", new String[] { String.valueOf(cid) });
    }
}
