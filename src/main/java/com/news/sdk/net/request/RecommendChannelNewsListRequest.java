package com.news.sdk.net.request;

import com.android.volley.Response;
import com.news.sdk.bean.NewsItem;

import java.util.List;

/**
 * The news list of the recommend channel (cid 1), which mixes every channel: each item keeps the
 * channel the server gave it, so the page is cached, and trimmed, under channel 1 where that page
 * reads its cache.
 */
public class RecommendChannelNewsListRequest extends NewsListRequest {

	public RecommendChannelNewsListRequest(int methodType, RequestParams params,
			Response.Listener<List<NewsItem>> listener, Response.ErrorListener errorListener) {
		super(methodType, params, listener, errorListener);
	}

	@Override
	protected List<NewsItem> parse(String jsonString) {
		List<NewsItem> items = super.parse(jsonString);
		if (items != null) {
			for (NewsItem item : items) {
				item.setChannel(NewsItem.RECOMMEND_CHANNEL);
			}
		}
		return items;
	}
}
