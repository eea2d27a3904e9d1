/*
 * Sends a POST built from RequestParams and turns the reply text into a String with
 * ThirdInfoJsonParserUtils, which the LYBaseRequest base delivers to mListener. The URL comes from
 * params in the constructor, and the form fields come from params in getParams; updateDB and
 * saveTimeStamp do nothing here.
 */
package com.news.sdk.net.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.news.sdk.net.parser.ThirdInfoJsonParserUtils;
import com.news.sdk.utils.Log;

import java.util.Map;

import org.json.JSONException;

public class ThirdInfoRequest extends LYBaseRequest<String> {
    private static final String TAG = "UserInfoRequest";
    private RequestParams mParams;
    private Response.Listener<String> mListener;
    /**
     * Shared by every instance and registered when the caller passes no error listener; it only
     * logs the error.
     */
    private static Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.d(TAG, "error msg: " + error.toString());
        }
    };
    public ThirdInfoRequest(RequestParams params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // params must be non-null because its URL is read here; a null errorListener is replaced
        // by the shared logging one.
        super(Method.POST, params.getUrl(), errorListener != null ? errorListener : mErrorListener);
        mListener = listener;
        mParams = params;
    }

    @Override
    public Priority getPriority() {
        // Volley serves queued requests of higher priority first, and this one is NORMAL, below
        // TouristLoginRequest's HIGH.
        return Priority.NORMAL;
    }

    @Override
    protected String parse(String res) {
        // Returns null when the parser throws JSONException.
        String result = null;
        try {
            result = ThirdInfoJsonParserUtils.getInstance().parseJson(res);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void updateDB(String response) {

    }

    @Override
    protected void saveTimeStamp() {

    }

    @Override
    protected Response.Listener<String> getListener() {
        return mListener;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Falls back to Volley's default parameters when mParams is null.
        return mParams == null ? super.getParams() : mParams.getPostParams();
    }
}
