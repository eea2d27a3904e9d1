package com.news.sdk.net.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.news.sdk.utils.Log;

/**
 * GET of an ad tracking URL (impression, click, download start/end, install). The reply is not
 * read: reaching the URL is the report.
 */
public class AdTrackingRequest extends Request<Void> {

	private static final String TAG = "AdTrackingRequest";

	public AdTrackingRequest(String url) {
		super(Method.GET, url, null);
		setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		setShouldCache(false);
	}

	@Override
	protected Response<Void> parseNetworkResponse(NetworkResponse response) {
		Log.d(TAG, "tracked " + getUrl() + " status " + response.statusCode);
		return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(Void response) {
	}
}
