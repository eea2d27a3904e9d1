/*
 * Stores search terms in tb_search_history and lists them newest first by insert_time, optionally
 * narrowed to titles that contain a given text. A single shared instance is created on the first
 * getInstance call, using the application context.
 */
package com.news.sdk.db.manager;

import android.content.Context;
import android.text.TextUtils;

import com.news.BaseApplication;
import com.news.sdk.db.repository.NewsSearchHistoryRepository;
import com.news.sdk.net.bean.SearchHistoryBean;

import java.util.List;

public class NewsSearchHistoryManager implements IDBManager<SearchHistoryBean> {

	private static NewsSearchHistoryManager sInstance = null;
	private NewsSearchHistoryRepository mNewsSearchHistoryRepository;
	public static NewsSearchHistoryManager getInstance() {
        if (sInstance == null) {
        	sInstance = new NewsSearchHistoryManager(BaseApplication.getInstance());
        }
        return sInstance;
    }
	
	private NewsSearchHistoryManager(Context context) {
		mNewsSearchHistoryRepository = new NewsSearchHistoryRepository(context);
	}
	
	public List<SearchHistoryBean> selectAll() {
        // A null title gives no WHERE clause, so every row is returned.
        return selectByFilter(null);
    }
    public List<SearchHistoryBean> selectByFilter(String title) {
        String filter = getTitleFilter(title);
        return mNewsSearchHistoryRepository.query("tb_search_history",
                null, filter, null, null, null, "insert_time DESC", null);
    }

    public String getTitleFilter (String title) {
        String where = null;
        // A null or empty title means no filter. For example, "it's" becomes title LIKE '%it''s%'.
        // Any % or _ in the title keeps its LIKE wildcard meaning.
        if (!TextUtils.isEmpty(title)) {
            // 转义单引号，防止拼接进 SQL 时被注入
            where = "title LIKE '%" + title.replace("'", "''") +"%'";
        }
        return where;
    }
	

	@Override
	public long insert(SearchHistoryBean item) {
		return mNewsSearchHistoryRepository.insertItem(item);
	}

	@Override
	public int update(SearchHistoryBean item) {
		return mNewsSearchHistoryRepository.updateItem(item);
	}

	@Override
	public int delete(SearchHistoryBean item) {
		return mNewsSearchHistoryRepository.deleteItem(item);
	}

    @Override
    public void clean() {
        mNewsSearchHistoryRepository.deleteAllItem();
    }
}
