/*
 * Caches news lists per channel in tb_news_list through a repository and reads them newest first
 * by ctime. deleteBeyondNewsItem trims one channel down to its 30 newest rows. A single shared
 * instance is created on the first getInstance call, using the application context.
 */
package com.news.sdk.db.manager;

import android.content.Context;

import com.news.BaseApplication;
import com.news.sdk.bean.NewsItem;
import com.news.sdk.db.repository.NewsCacheListRepository;

import java.util.List;

public class NewsCacheManager implements IDBManager<NewsItem> {

	private static NewsCacheManager sInstance = null;
	private NewsCacheListRepository mNewsCacheListRepository;
	public static NewsCacheManager getInstance() {
        if (sInstance == null) {
        	sInstance = new NewsCacheManager(BaseApplication.getInstance());
        }
        return sInstance;
    }
	
	private NewsCacheManager(Context context) {
		mNewsCacheListRepository = new NewsCacheListRepository(context);
	}
	
	public List<NewsItem> selectAll() {
		return mNewsCacheListRepository.selectAllItem();
	}
	
	public void insertList(List<NewsItem> items) {
		if (items != null) {
			for (NewsItem bean : items) {
				insert(bean);
			}
		}
	}

	/**
	 * 删除超过一定个数的资讯
	 * @param items
	 */
	public void deleteBeyondNewsItem(List<NewsItem> items){
		//判断参数是否有效
		if(items == null || items.size() <= 0) return ;

		// The channel is taken from the first item only, so the list is treated as belonging to a
		// single channel. With 45 cached rows, subList(30, 45) deletes the 15 oldest, since the
		// query sorts by ctime descending.
		int cid = items.get(0).getChannel();
		List<NewsItem> allItem = selectByFilter(cid);
		int itemSize = allItem.size();
		int maxSize = 30;//表中最多存放的记录条数
		if(itemSize > maxSize){
			//获得maxSize处之后的所有item
			List<NewsItem> beyondItems = allItem.subList(maxSize, itemSize);
			for(NewsItem newsItem : beyondItems){
				delete(newsItem);
			}
		}
	}
	
	
	public List<NewsItem> selectByFilter(int channelId) {
		String filter = getNewsChannelFilter(channelId);
		return mNewsCacheListRepository.query("tb_news_list", 
				null, filter, null, null, null, "ctime DESC", null);
	}
	
	/**
	 * A zero or negative id gives a null filter, which matches every channel, so trimming with
	 * such an id counts all cached rows together.
	 */
	public String getNewsChannelFilter (int id) {
		String where = null;
		if (id > 0) {
			where = "cid='" + id +"'";
		}
		return where;
	}

	@Override
	public long insert(NewsItem item) {
		return mNewsCacheListRepository.insertItem(item);
	}

	@Override
	public int update(NewsItem item) {
		return mNewsCacheListRepository.updateItem(item);
	}

	@Override
	public int delete(NewsItem item) {
		return mNewsCacheListRepository.deleteItem(item);
	}

    @Override
    public void clean() {
        mNewsCacheListRepository.deleteAllItem();
    }

    public void deleteByChannelId(int cid){
        mNewsCacheListRepository.deleteByChannelId(cid);
    }
}
