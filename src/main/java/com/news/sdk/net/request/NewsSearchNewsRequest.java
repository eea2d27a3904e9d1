package com.news.sdk.net.request;

import com.android.volley.Response;
import com.news.sdk.bean.NewsItem;
import com.news.sdk.net.parser.NewsItemJsonParserUtils;

import java.util.List;

import org.json.JSONException;

/**
 * News found by a title keyword (getdatabytitle: the encrypted title, and ctime to page older results). Nothing is cached: results are not a channel's list.
 */
public class NewsSearchNewsRequest extends LYBaseRequest<List<NewsItem>> {

	private Response.Listener<List<NewsItem>> mListener;

	public NewsSearchNewsRequest(RequestParams params, Response.Listener<List<NewsItem>> listener,
			Response.ErrorListener errorListener) {
		super(Method.GET, params.getUrl(), errorListener);
		mListener = listener;
	}

	@Override
	protected List<NewsItem> parse(String jsonString) {
		List<NewsItem> items = null;
		try {
			items = NewsItemJsonParserUtils.getInstance().parseJson(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	@Override
	protected void saveTimeStamp() {
		// no version stamp: every call asks the server again
	}

	@Override
	protected Response.Listener<List<NewsItem>> getListener() {
		return mListener;
	}
}
