/*
 * POSTs the request's params and parses the reply into a list of ad items through
 * AdJsonParserUtils. Before the caller's listener is told, the first item is saved under the key
 * "ad" and its image download is started on a separate thread.
 */
package com.news.sdk.net.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.news.sdk.fragment.ad.SplashAdImageDownloadThread;
import com.news.sdk.net.bean.adbean.AdItem;
import com.news.sdk.net.parser.AdJsonParserUtils;
import com.news.sdk.utils.BeanUtil;

import java.util.List;
import java.util.Map;

public class AdRequest extends LYBaseRequest<List<AdItem>>{

	private RequestParams mParams;
	private Response.Listener<List<AdItem>> mCallerListener;

	public AdRequest(RequestParams params,Response.Listener<List<AdItem>> lisenter) {
		super(Method.POST, params.getUrl(), mDefaultErrorListener);
		mParams = params;
		mCallerListener = lisenter;
	}
	
	/**
	 * @return The priority of the request.
	 */
	@Override
	public Priority getPriority() {
		return Priority.HIGH;
	}

	@Override
	protected List<AdItem> parse(String content) {
		List<AdItem> item;
		try {
			// Any exception yields null, which the base request turns into a ParseError instead of
			// a success.
			item = AdJsonParserUtils.getInstance().parseJson(content);
		} catch (Exception e) {
			item = null;
		}
		return item; 
	}

	@Override
	protected Response.Listener<List<AdItem>> getListener() {
		return mListener;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		if (mParams == null) {
			return super.getParams();
		} else {
			return mParams.getPostParams();
		}
	}
	
	@Override
	protected void saveTimeStamp() {
		// Stores 0 as the ad version after each successful parse.
		AdJsonParserUtils.getInstance().saveVersion(0);
	}
	
	private Response.Listener<List<AdItem>> mListener = new Response.Listener<List<AdItem>>() {

		@Override
		public void onResponse(List<AdItem> response) {
            // An empty list, or one whose first entry is null, skips saving and image download but
            // still reaches the caller's listener.
            if(!response.isEmpty() && response.get(0) != null) {
            	BeanUtil.getInstance().saveObject(response.get(0), 
						"ad");
            	 //异步下载广告图片
            	SplashAdImageDownloadThread downloadThread = new 
            			SplashAdImageDownloadThread(response.get(0));
            	downloadThread.start();
            }
            if (mCallerListener != null) {
            	mCallerListener.onResponse(response);
            }

		}
	};
}
