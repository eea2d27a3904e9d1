/*
 * Base for the JSON GET requests. It decodes the body, requires a top-level boolean "success" to
 * be true, and lets the subclass parse. On success it runs updateDB, updateCache and saveTimeStamp
 * in that order before Volley delivers the item to getListener(). An empty body, a failed check or
 * a null parse becomes a ParseError, and none of the three hooks run then. parseNetworkResponse
 * runs on Volley's worker thread, so the hooks do their storage work there rather than on the
 * delivery thread.
 */
package com.lorlenix.browser.netinterface.request;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lorlenix.browser.utils.Log;

import java.io.UnsupportedEncodingException;

import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LYBaseRequest<T> extends Request<T> {
    
    private static final int RETRY_RETRIES = 1;
    private static final String TAG = "LYBaseRequest";
    /**
     * Static, so it is shared by every subclass instance and holds the URL of the most recently
     * constructed request; the default error listener logs this value whichever request failed.
     */
    private static String mUrl;
    public LYBaseRequest(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
        mUrl = url;
        // 25 s timeout and one retry; DefaultRetryPolicy adds the timeout times the multiplier on
        // a retry, so the retry may wait 50 s.
        DefaultRetryPolicy policy=new DefaultRetryPolicy(25000,RETRY_RETRIES,1f);
        setRetryPolicy(policy);
    }
    
    @Override
    protected void deliverResponse(T response) {
       Response.Listener<T> l = getListener();
       // Subclasses that return null, such as OnlineAppRequest and RecommondUrlSetRequest, get no
       // callback; their result is only stored by the hooks.
       if (l != null) {
           l.onResponse(response);
       }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        String result = getJsonFromResponse(response);
        T item = doParse(result);
        if (item == null) {
            return Response.error(new ParseError(response));
        } else {
           
            /**
             * 解析成功后先更新数据库，再更新缓存
             * */
            
            updateDB(item);
            updateCache(item);
            saveTimeStamp();
            
            return Response.success(item, HttpHeaderParser.parseCacheHeaders(response));
        }
    }
    
    private String getJsonFromResponse(NetworkResponse response) {
        String result = "";
        try {
            if (null != response && null != response.data) {
                result = new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers));
            }
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset when the header names an unsupported one.
            result = new String(response.data);
        }
        return result;
    }
    
    protected abstract T parse(String str);
    
    private T doParse(String str) {
        T result = null;
        Log.d(TAG, "Request url: " + getUrl() + " Do parse json: " + str);
        if (TextUtils.isEmpty(str)) {
            Log.i(TAG, "not receive the response data");
        } else {
            if (!validateResponseSuccess(str)) {
                Log.i(TAG, "receive the response not success");
            } else {
                result = parse(str);
            }
        }
        
        return result;
    }
    
    private boolean validateResponseSuccess(String str) {
        try {
            JSONObject obj = new JSONObject(str);
            // getBoolean throws when "success" is missing or not a boolean, so such replies, like
            // non-JSON bodies, count as failure.
            if (obj.getBoolean("success")) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } 
        return false;
    }
    
    protected void updateDB(T response) {}
    
    protected void updateCache(T response) {}
    
    protected abstract void saveTimeStamp();
    protected abstract Response.Listener<T> getListener();
    
    /**
     * Shared by subclasses that pass no error listener of their own; it only logs.
     */
    protected static Response.ErrorListener mDefaultErrorListener = new Response.ErrorListener() {
        
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.d(TAG, "error msg: " + error.toString() + "|url:" + mUrl);
            
        }
    };
}
