package com.lorlenix.browser.netinterface.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lorlenix.browser.utils.Log;

/**
 * 广告跟踪: a plain GET of an ad's tracking URL. Only the hit counts; the reply is ignored and a
 * failure is only logged.
 */
public class AdTrackingRequest extends Request<String> {
	private static final String TAG = "AdTrackingRequest";

	private static Response.ErrorListener mErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			Log.d(TAG, "tracking failed: " + error.toString());
		}
	};

	public AdTrackingRequest(String endPointUrl) {
		super(Method.GET, endPointUrl, mErrorListener);
		setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1f));
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		return Response.success("", HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		Log.d(TAG, "tracked: " + getUrl());
	}
}
