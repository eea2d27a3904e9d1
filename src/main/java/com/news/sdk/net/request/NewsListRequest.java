/*
 * Requests a news list with the caller's method and params and parses it through
 * NewsItemJsonParserUtils. updateDB then caches the news. The base request calls updateDB only
 * after a non-null parse, and the cache write runs on its own thread so parsing and delivery do
 * not wait for the database.
 */
package com.news.sdk.net.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.news.sdk.bean.NewsItem;
import com.news.sdk.db.manager.NewsCacheManager;
import com.news.sdk.net.bean.adbean.AdItem;
import com.news.sdk.net.parser.NewsItemJsonParserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class NewsListRequest extends LYBaseRequest<List<NewsItem>> {

	private Response.Listener<List<NewsItem>> mListener;
	private RequestParams mParams;


	public NewsListRequest(int methodType, RequestParams params, Response.Listener<List<NewsItem>> listener, Response.ErrorListener errorListenter) {
		super(methodType, params.getUrl(), errorListenter);
		mListener = listener;
    	mParams = params;
	}

	@Override
	public Priority getPriority() {
		return Priority.HIGH;
	}

    @Override
    protected void saveTimeStamp() {
       NewsItemJsonParserUtils.getInstance().saveVersion();
    }

	@Override
	protected List<NewsItem> parse(String jsonString) {

		List<NewsItem> items = null;
		try {
			// A JSONException leaves items null, which the base request turns into a ParseError.
			items = NewsItemJsonParserUtils.getInstance().parseJson(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return items;
	}

	/**
	 * update db,在子线程中写入新闻并删除多余的新闻
	 */
	@Override
	protected void updateDB(final List<NewsItem> list) {
		// A null or empty list returns before any filtering or thread start.
		if (list == null || list.size() == 0) {
			return;
		}
		// Server ads carry no ctime or cid and come back from the cache as plain rows: keep news only.
		final List<NewsItem> news = new ArrayList<NewsItem>();
		for (NewsItem item : list) {
			if (!(item instanceof AdItem)) {
				news.add(item);
			}
		}

        // The insert runs before deleteBeyondNewsItem on the same thread, so trimming sees the
        // newly written items; the filtered copy, not the delivered list, is what gets stored.
        new Thread(
				new Runnable() {
					@Override
					public void run() {
						NewsCacheManager cacheManager = NewsCacheManager.getInstance();
						cacheManager.insertList(news);
						cacheManager.deleteBeyondNewsItem(news);
					}
				}
		).start();



	}

	@Override
	protected void updateCache(List<NewsItem> response) {
      super.updateCache(response);
	}
	@Override
	protected Response.Listener<List<NewsItem>> getListener() {
		return mListener;
	}

	/**
	 * child request can set any params 
	 */
	@Override
	public Map<String, String> getParams() throws AuthFailureError {

		if (mParams == null) {
			return super.getParams();
		} else {
			return mParams.getPostParams();
		}
	}
}
