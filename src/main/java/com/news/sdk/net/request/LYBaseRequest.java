package com.news.sdk.net.request;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.news.sdk.utils.Log;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * Base request: subclasses implement parse, getListener and saveTimeStamp,
 * and may override updateDB and updateCache.
 *
 * @param <T>
 */
public abstract class LYBaseRequest<T> extends Request<T> {

	private static final String TAG = "LYBaseRequest";

	private static final int RETRY_RETRIES = 1;
	private static String mUrl;

	public LYBaseRequest(int methodType, String url, Response.ErrorListener errorListenter) {
		super(methodType, url, errorListenter);
		mUrl = url;
		// set the same timeout and retry times for all request 
		setRetryPolicy(new DefaultRetryPolicy(25000, RETRY_RETRIES, 
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}

	@Override
	protected void deliverResponse(T response) {
		Response.Listener<T> listener = getListener();
		if (listener != null) {
			listener.onResponse(response);
		}
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {

		String json = getJsonFromResponse(response);

		T t = doParse(json);

		if (t == null) {
			return Response.error(new ParseError(response));
		}

		updateDB(t);
		updateCache(t);
		saveTimeStamp();
		return Response.success(t, HttpHeaderParser.parseCacheHeaders(response));
	}

	private String getJsonFromResponse(NetworkResponse response) {
		String json = "";
		if ((response != null) && (response.data != null)) {
			try {
				json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			} catch (UnsupportedEncodingException e) {
				json = new String(response.data);
			}
		}
		return json;
	}

	/**
	 * just for all request have a common param string 
	 * @param jsonString return server
	 * @return model
	 */
	private T doParse(String jsonString) {
		T response = null;
		Log.d(TAG, "Request url: " + getUrl() + " Do parse json: " + jsonString);

		if (TextUtils.isEmpty(jsonString)) {
			Log.i(TAG, "not receive the response data");
		} else if (!validateResponseSuccess(jsonString)) {
			Log.i(TAG, "receive the response not success");
		} else {
			response = parse(jsonString);
		}

		return response;

	}

	private boolean validateResponseSuccess(String jsonString) {

		try {
			JSONObject json = new JSONObject(jsonString);
			// success:true, message:"Success"
			if (json.optBoolean("success") || json.optString("message").equals("Success")) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Subclasses must implement this to parse the response string.
	 * This method will be called from a worker thread.
	 * @return The parsed response, or null if parsing should be considered a failure.
	 */
	protected abstract T parse(String response);

	/**
	 * update db 
	 * @param response model
	 */
	protected void updateDB(T response) {
		//do nothing
	}

	/**
	 * update memory cache
	 */
	protected void updateCache(T response) {
	}

	protected abstract void saveTimeStamp();
	
	protected abstract Response.Listener<T> getListener();

	protected static Response.ErrorListener mDefaultErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			Log.d(TAG,"error msg: " + error.toString() + "|url:" + mUrl);
		}
	};
}
