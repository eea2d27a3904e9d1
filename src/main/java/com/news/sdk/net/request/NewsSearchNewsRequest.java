package com.news.sdk.net.request;

import com.android.volley.Response;
import com.news.sdk.bean.NewsItem;

import java.util.List;

/**
 * News found by a title keyword (getdatabytitle: the encrypted title, and ctime to page older results).
 * The reply is read as RecommendRequest reads its own; nothing is cached.
 */
public class NewsSearchNewsRequest extends RecommendRequest {

	public NewsSearchNewsRequest(RequestParams params, Response.Listener<List<NewsItem>> listener,
			Response.ErrorListener errorListener) {
		super(params, listener, errorListener);
	}
}
