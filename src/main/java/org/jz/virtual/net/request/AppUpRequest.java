/*
 * Fetches the upgrade description by GET at high priority and hands the first parsed entry to the
 * listener. The nested Parser builds this layer's AppUpItem from the JSON fields for parse, and it
 * also writes the version stamp into this layer's preferences for saveTimeStamp. Set any upgrade
 * callback before parsing, because parse passes it to the Parser each time.
 */
package org.jz.virtual.net.request;

import com.android.volley.Response;
import com.lorlenix.browser.netinterface.parser.JsonConstants;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.jz.virtual.bean.AppUpItem;
import org.jz.virtual.upgrade.UpgradeCallBack;
import org.jz.virtual.utils.PreferanceUtil;

/**
 * Asks the folding-space server for a newer version: the browser's AppUpRequest and its parser,
 * giving this layer's AppUpItem and keeping the version stamp in this layer's preferences.
 */
public class AppUpRequest extends LYBaseRequest<AppUpItem> {

    private final Parser mParser = new Parser();
    private Response.Listener<AppUpItem> mListener;
    private UpgradeCallBack mUpgradeCallBack;

    public AppUpRequest(RequestParams rp, Response.Listener<AppUpItem> l, Response.ErrorListener el) {
        // Only the error listener goes to the base; the success listener is kept here and returned
        // by getListener.
        super(Method.GET, rp.getUrl(), el);
        mListener = l;
    }

    @Override
    public Priority getPriority() {
        return Priority.HIGH;
    }

    @Override
    protected AppUpItem parse(String str) {
        AppUpItem item = null;
        try {
            // Set again on every parse, so a callback given after construction is still seen; null
            // when none was set.
            mParser.setUpgradeCallback(mUpgradeCallBack);
            List<com.lorlenix.browser.model.data.AppUpItem> lst = mParser.parseJson(str);
            if (lst != null && !lst.isEmpty()) {
                // Only the first entry is used. The cast holds as long as the list items come from
                // this Parser's creatBean, which creates this layer's AppUpItem.
                item = (AppUpItem) lst.get(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    @Override
    protected void saveTimeStamp() {
        mParser.saveVersion();
    }

    @Override
    protected Response.Listener<AppUpItem> getListener() {
        return mListener;
    }

    public void setUpgradeCallback(UpgradeCallBack cb) {
        mUpgradeCallBack = cb;
    }

    private static class Parser extends com.lorlenix.browser.netinterface.parser.AppUpJsonParserUtils {

        @Override
        public AppUpItem creatBean(String jsonString) throws JSONException {
            AppUpItem item = new AppUpItem();
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                item.setAPkSize(jsonObject.optString(JsonConstants.APK_SIZE));
                item.setVersionName(jsonObject.optString(JsonConstants.VERSION_NAME));
                // optString gives "" for a missing code, so parseInt throws. The catch below then
                // leaves the version code, update log, APK URL and MD5 unset, and the partly
                // filled item is still returned.
                item.setVersionCode(Integer.parseInt(jsonObject.optString(JsonConstants.VERSION_CODE)));
                item.setUpdateInfo(jsonObject.optString(JsonConstants.UPDATE_LOG));
                item.setApkUrl(jsonObject.optString(JsonConstants.APK_URL));
                item.setMd5(jsonObject.optString(JsonConstants.MD5));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return item;
        }

        @Override
        public void saveVersion(long timestamp) {
            PreferanceUtil.saveNoRecoveryLong("timestamp_appup", timestamp);
        }
    }
}
