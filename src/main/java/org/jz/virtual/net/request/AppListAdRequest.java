package org.jz.virtual.net.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lorlenix.browser.utils.NetWorkUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.jz.virtual.SpaceApp;
import org.jz.virtual.bean.AppInfo;
import org.jz.virtual.net.parser.VersionedJsonParserUtils;
import org.jz.virtual.utils.PreferanceUtil;

/**
 * The app-list ads of the folding-space app centre, read into AppInfo's id, name and packageName
 * (the served iconUrl, downloadUrl, url and openType have no AppInfo field yet): the served list
 * goes to the listener, an empty one when the server says there are none; nothing when the kept
 * version (timestamp_applistad) is current. With checkWifi the request is dropped unless the
 * device is on Wi-Fi.
 */
public class AppListAdRequest extends LYBaseRequest<List<AppInfo>> {

    private final Parser mParser = new Parser();
    private Response.Listener<List<AppInfo>> mListener;

    public AppListAdRequest(RequestParams params, Response.Listener<List<AppInfo>> listener,
                            Response.ErrorListener errorListener, boolean checkWifi) {
        super(Request.Method.GET, params.getUrl(), errorListener);
        mListener = listener;
        if (checkWifi && !NetWorkUtils.getInstance().isWifiAvailable(SpaceApp.getInstance())) {
            cancel();
        }
    }

    @Override
    protected List<AppInfo> parse(String json) {
        try {
            return mParser.parseJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void saveTimeStamp() {
        mParser.saveVersion();
    }

    @Override
    protected Response.Listener<List<AppInfo>> getListener() {
        return mListener;
    }

    private static class Parser extends VersionedJsonParserUtils<AppInfo> {

        @Override
        public AppInfo creatBean(String jsonString) throws JSONException {
            JSONObject jsonObject = new JSONObject(jsonString);
            AppInfo info = new AppInfo();
            info.id = jsonObject.optInt("id");
            info.name = jsonObject.optString("name");
            info.packageName = jsonObject.optString("packageName");
            return info;
        }

        @Override
        public void saveVersion(long timestamp) {
            PreferanceUtil.saveNoRecoveryLong("timestamp_applistad", timestamp);
        }
    }
}
