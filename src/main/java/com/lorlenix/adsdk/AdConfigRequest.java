/*
 * Fetches the ad configuration with a Volley GET request and turns the reply into an AdSdkConfig.
 * Volley calls parseNetworkResponse off the main thread, which decodes the body using the charset
 * from the response headers. doParse then checks the success flag, replaces an encrypted data
 * string with the JSON array it decodes to, saves the result through AdSdkUtils.saveAdConfig and
 * reads it back as the parsed config. deliverResponse hands that config, or null when parsing did
 * not reach the save, to the listener given at construction.
 */
package com.lorlenix.adsdk;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lorlenix.browser.netinterface.parser.JsonConstants;
import com.lorlenix.browser.utils.AESEncryptUtil;
import com.lorlenix.browser.utils.Log;

import java.io.UnsupportedEncodingException;

import org.apache.http.ParseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigRequest extends Request<AdSdkConfig> {
    private static final String TAG = "LYBaseRequest";
    /**
     * Used whenever the caller passes no error listener; it only logs the error together with the
     * URL held in the static mUrl.
     */
    protected static Response.ErrorListener mDefaultErrorListener =
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, "error msg: " + error.toString() + "|url:" + mUrl);
                }
            };
    private static final int RETRY_RETRIES = 1;

    private Response.Listener<AdSdkConfig> mListener;
    /**
     * Static, so it is shared by every AdConfigRequest and holds the URL set by the most recently
     * constructed one.
     */
    private static String mUrl;

    public AdConfigRequest(RequestParams params, Response.ErrorListener errorListener,
                        Response.Listener<AdSdkConfig> listener) {
        // A null errorListener falls back to mDefaultErrorListener, so Volley always has an error
        // listener to call.
        super(Method.GET, params.getUrl(), errorListener != null ? errorListener : mDefaultErrorListener);
        mUrl = params.getUrl();
        mListener = listener;
        // 25000 ms timeout and one retry; Volley adds the current timeout times the multiplier 1,
        // so the retry waits up to 50000 ms.
        setRetryPolicy(new DefaultRetryPolicy(25000, RETRY_RETRIES, 1f));
    }

    @Override
    protected void deliverResponse(AdSdkConfig response) {
        Response.Listener<AdSdkConfig> listener = getListener();
        // The listener may be null because the constructor stores whatever it is given.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    private Response.Listener<AdSdkConfig> getListener() {
        return mListener;
    }

    @Override
    protected Response<AdSdkConfig> parseNetworkResponse(NetworkResponse response) {
        String json = getJsonFromResponse(response);
        AdSdkConfig config = doParse(json);
        // Success is reported even when doParse returns null, so a bad or empty body reaches the
        // listener as a null config rather than the error listener.
        return Response.success(config, HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * Returns an empty string for a null response or body, and falls back to the platform default
     * charset when the header names an unsupported one.
     */
    private String getJsonFromResponse(NetworkResponse response) {
        String parsed = "";
        if (response != null && response.data != null) {
            try {
                parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            } catch (UnsupportedEncodingException e) {
                parsed = new String(response.data);
            }
        }
        return parsed;
    }

    private AdSdkConfig doParse(String json) {
        Log.d(TAG, "Request url: " + getUrl() + " Do parse json: " + json);
        if (TextUtils.isEmpty(json)) {
            Log.i(TAG, "not receive the response data");
        }else {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // getBoolean throws JSONException when success is missing or not a boolean; the
                // catch below turns that into a null result.
                boolean success = jsonObject.getBoolean("success");
                if(success){
                    int encrypt = jsonObject.getInt("encrypt");
                    // Only when encrypt equals JsonConstants.ENCRYPT_TRUE is data a string; its
                    // decoded text must parse as a JSON array, which replaces the string so the
                    // saved JSON holds data as an array.
                    if(encrypt == JsonConstants.ENCRYPT_TRUE){
                        String data = jsonObject.getString("data");
                        data = AESEncryptUtil.decoderByDES(data);
                        Log.i(TAG,"data:"+data);
                        JSONArray dataArray = new JSONArray(data);
                        jsonObject.put("data",dataArray);
                    }
                    Log.i(TAG,"jsonObject:"+ jsonObject.toString());
                    // saveAdConfig clears the cached instance, so getAdSdkConfig parses the JSON
                    // just saved with Gson and the returned config is the persisted one.
                    AdSdkUtils.saveAdConfig(jsonObject.toString());
                    return AdSdkUtils.getAdSdkConfig();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached for an empty body, success false, or any parse exception.
        return null;
    }

    /**
     * True only when the body parses and success is true; malformed JSON or a missing flag gives
     * false.
     */
    private boolean validateResponseSuccess(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            boolean success = jsonObject.getBoolean("success");
            if (success) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }
}
