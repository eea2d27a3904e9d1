/*
 * Stores the news items the user has read in tb_news_history and pages through them five at a
 * time, newest first. A single shared instance is created on the first getInstance call, using the
 * application context.
 */
package com.news.sdk.db.manager;

import android.content.Context;

import com.news.BaseApplication;
import com.news.sdk.bean.NewsItem;
import com.news.sdk.db.repository.NewsReadHistoryRepository;

import java.util.List;

public class NewsReadHistoryManager implements IDBManager<NewsItem> {

	private static NewsReadHistoryManager sInstance = null;
	private NewsReadHistoryRepository mNewsReadHistoryRepository;
	public static NewsReadHistoryManager getInstance() {
        if (sInstance == null) {
        	sInstance = new NewsReadHistoryManager(BaseApplication.getInstance());
        }
        return sInstance;
    }
	
	private NewsReadHistoryManager(Context context) {
		mNewsReadHistoryRepository = new NewsReadHistoryRepository(context);
	}
	
	/**
	 * offsetSize counts rows, not pages: 0 returns the five newest and 5 the next five. The limit
	 * and offset are appended inside the ordering text, while the last argument stays null.
	 */
	public List<NewsItem> selectByFilter(int offsetSize) {
		return mNewsReadHistoryRepository.query("tb_news_history", 
				null, null, null, null, null, "ctime DESC limit 5 offset " + offsetSize , null);
	}
	
	@Override
	public long insert(NewsItem item) {
		return mNewsReadHistoryRepository.insertItem(item);
	}

	@Override
	public int update(NewsItem item) {
		return mNewsReadHistoryRepository.updateItem(item);
	}

	@Override
	public int delete(NewsItem item) {
		return mNewsReadHistoryRepository.deleteItem(item);
	}

    @Override
    public void clean() {
        mNewsReadHistoryRepository.deleteAllItem();
    }
}
