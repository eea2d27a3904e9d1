/*
 * Posts a user-center login built from RequestParams and parses the reply into a UserInfoBean with
 * UcenterLoginJsonParserUtils, which LYBaseRequest passes to mListener. When the caller gives no
 * error listener, failures go to the shared one, which logs and shows a toast. updateDB and
 * saveTimeStamp are empty, so this request stores nothing and records no timestamp.
 */
package com.news.sdk.net.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.news.sdk.R;
import com.news.sdk.bean.UserInfoBean;
import com.news.sdk.net.parser.UcenterLoginJsonParserUtils;
import com.news.sdk.utils.Log;
import com.news.sdk.utils.ToastUtil;

import java.util.Map;

import org.json.JSONException;

public class UcenterLoginRequest extends LYBaseRequest<UserInfoBean> {
    private static final String TAG = "UserInfoRequest";
    private RequestParams mParams;
    private Response.Listener<UserInfoBean> mListener;
    /**
     * Shared by every instance and registered when the caller passes no error listener. Errors
     * are logged and shown as a login-error toast. Volley delivers errors on the main thread by
     * default, which the toast needs.
     */
    private static Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.d(TAG, "error msg: " + error.toString());
            ToastUtil.makeTextShort(R.string.login_error);
        }
    };
    public UcenterLoginRequest(RequestParams params, Response.Listener<UserInfoBean> listener, Response.ErrorListener errorListener) {
        // Reads the URL from params, so params must be non-null; the shared listener is used only
        // when errorListener is null.
        super(Method.POST, params.getUrl(), errorListener != null ? errorListener : mErrorListener);
        mListener = listener;
        mParams = params;
    }

    @Override
    public Priority getPriority() {
        // Runs at NORMAL, behind HIGH requests such as the tourist login.
        return Priority.NORMAL;
    }

    @Override
    protected UserInfoBean parse(String res) {
        // Returns null if the parser throws JSONException; the exception is only printed.
        UserInfoBean userInfo = null;
        try {
            userInfo = UcenterLoginJsonParserUtils.getInstance().parseJson(res);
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

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Without mParams, the base class's parameters are used.
        return mParams == null ? super.getParams() : mParams.getPostParams();
    }
}
