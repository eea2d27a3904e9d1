/*
 * Parses the app upgrade check response into AppUpItem objects and reports the outcome to an
 * optional UpgradeCallBack. getData unwraps the envelope, decrypting data when encrypt is 1, and
 * records the state and timestamp in fields. parse then branches on mState, so getData must run
 * before it, as parseJson does. Because mState and the callback are fields, an instance reflects
 * only its most recent call.
 */
package com.news.sdk.net.parser;

import android.text.TextUtils;

import com.news.sdk.bean.AppUpItem;
import com.news.sdk.upgrade.UpgradeCallBack;
import com.news.sdk.utils.AESEncryptUtil;
import com.news.sdk.utils.Log;
import com.news.sdk.utils.PreferanceUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUpJsonParserUtils extends LYBaseJsonParserUtils<AppUpItem> {

    private static AppUpJsonParserUtils sInstance = new AppUpJsonParserUtils();
    private static final String TAG = "AppUpJsonParser";
    private UpgradeCallBack mUpgradeCallBack;
    /**
     * Set to -1 at the start of every getData call, and assigned from the response only once the
     * data part is reached. An empty or failed response therefore leaves -1, and parse returns
     * null without calling the callback.
     */
    private int mState;

    public AppUpJsonParserUtils() {
    }

    public static AppUpJsonParserUtils getInstance() {
        return sInstance;
    }

    @Override
    public List<AppUpItem> parseJson(String result) throws JSONException {
        Log.i(TAG, "content:" + result);

        JSONArray data = getData(result);
        return parse(data);
    }

    @Override
    protected JSONArray getData(String result) throws JSONException {

        JSONArray data;
        JSONObject jSONObject;

        // Reset before any early return, so a state left from an earlier response cannot steer
        // parse.
        mState = -1;
        if (TextUtils.isEmpty(result))
            return null;

        jSONObject = new JSONObject(result);
        if (!jSONObject.optBoolean(JsonConstants.SUCCESS)) {
            return null;
        }

        String dataJsonString = jSONObject.optString(JsonConstants.DATA);
        int encrypt = jSONObject.optInt(JsonConstants.ENCRYPT);

        // Only encrypt value 1 triggers decryption. Any other value, including a missing key read
        // as 0, treats data as plain JSON text.
        if (JsonConstants.ENCRYPT_TRUE == encrypt) {
            dataJsonString = AESEncryptUtil.decoderByDES(dataJsonString);
        }

        Log.d(TAG, "appupgrade dataJsonString = " + dataJsonString);
        JSONObject jsonObject = new JSONObject(dataJsonString);
        mTimestamp = jsonObject.optLong(JsonConstants.TIMESTAMP);
        mState = jsonObject.optInt(JsonConstants.STATE);
        // getJSONArray throws JSONException when list is missing, unlike the base class's
        // optJSONArray. An empty list still leads to a null return.
        data = jsonObject.getJSONArray(JsonConstants.LIST);
        if (null == data || data.length() <= 0)
            return null;

        return data;
    }

    @Override
    protected List<AppUpItem> parse(JSONArray data) throws JSONException {
        List<AppUpItem> list;
        // Example: state 1 with two list entries fires HAS_NEW_VERSION and returns two items.
        // State 1 with an empty list reaches super.parse with null and returns an empty list.
        // State 2 returns null with no callback.
        if (mState == 1) {
            if (null != mUpgradeCallBack) {
                mUpgradeCallBack.stateChanged(UpgradeCallBack.UpgradeState.HAS_NEW_VERSION);
            }
            list = super.parse(data);
        } else {
            list = null;
            if (mState == 0) {
                if (null != mUpgradeCallBack) {
                    mUpgradeCallBack.stateChanged(UpgradeCallBack.UpgradeState.HAS_NOT_NEW_VERSION);
                }
                Log.d(TAG, "Request the AppUpdate has no new version");
            }
        }
        return list;
    }

    @Override
    public AppUpItem creatBean(String jsonString) throws JSONException {
        AppUpItem item = new AppUpItem();
        try {
            JSONObject object = new JSONObject(jsonString);
            item.setAPkSize(object.optString(JsonConstants.APK_SIZE));
            item.setVersionName(object.optString(JsonConstants.VERSION_NAME));
            item.setVersionCode(Integer.parseInt(object.optString(JsonConstants.VERSION_CODE)));
            item.setUpdateInfo(object.optString(JsonConstants.UPDATE_LOG));
            item.setApkUrl(object.optString(JsonConstants.APK_URL));
            item.setMd5(object.optString(JsonConstants.MD5));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }
    @Override
    public void saveVersion(long version) {
        // The no-argument saveVersion in the base class passes the timestamp recorded by the
        // latest getData call; it is stored under "timestamp_appup".
        PreferanceUtil.saveNoRecoveryLong("timestamp_appup", version);
    }

    public void setUpgradeCallback(UpgradeCallBack cb) {
        // May be null; parse checks for null before each callback.
        mUpgradeCallBack = cb;
    }

}
