/*
 * Posts a tourist login built from RequestParams and parses the reply into a UserInfoBean with
 * TouristJsonParserUtils, which LYBaseRequest hands on through getListener. Unlike the other two
 * login-style requests here, it passes the caller's error listener through unchanged and supplies
 * no default.
 */
package com.news.sdk.net.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.news.sdk.bean.UserInfoBean;
import com.news.sdk.net.parser.TouristJsonParserUtils;
import com.news.sdk.utils.Log;

import java.util.Map;

import org.json.JSONException;

public class TouristLoginRequest extends LYBaseRequest<UserInfoBean> {
    private static final String TAG = "TouristLoginRequest";
    private RequestParams mParams;
    private Response.Listener<UserInfoBean> mListener;

    public TouristLoginRequest(RequestParams params, Response.Listener<UserInfoBean> listener,
            Response.ErrorListener errorListener) {
        // params must be non-null, since its URL is read here.
        super(Method.POST, params.getUrl(), errorListener);
        mParams = params;
        mListener = listener;
        Log.d(TAG, "TouristLoginRequest");
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mParams == null ? super.getParams() : mParams.getPostParams();
    }

    @Override
    public Priority getPriority() {
        // HIGH makes Volley take this login ahead of queued NORMAL requests.
        return Priority.HIGH;
    }

    @Override
    protected UserInfoBean parse(String res) {
        // A JSONException leaves the result null.
        UserInfoBean userInfo = null;
        try {
            userInfo = TouristJsonParserUtils.getInstance().parseJson(res);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    @Override
    protected void updateDB(UserInfoBean response) {

    }

    @Override
    protected void saveTimeStamp() {

    }

    @Override
    protected Response.Listener<UserInfoBean> getListener() {
        return mListener;
    }

}
