/*
 * Parses the app upgrade response into AppUpItem entries and tells an optional UpgradeCallBack
 * whether a newer version exists. parseJson logs the raw content, then getData unwraps the data
 * object, decrypts it if flagged, and stores its timestamp and state in fields. parse then reads
 * that state to choose the callback and to decide whether to build items at all. Because mState is
 * handed from one call to the next on a shared instance, getData must run just before parse, and
 * parseJson keeps that order.
 */
package com.lorlenix.browser.netinterface.parser;

import android.text.TextUtils;

import com.lorlenix.browser.model.data.AppUpItem;
import com.lorlenix.browser.upgrade.UpgradeCallBack;
import com.lorlenix.browser.utils.AESEncryptUtil;
import com.lorlenix.browser.utils.Log;
import com.lorlenix.browser.utils.PreferanceUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AppUp update
 */
public class AppUpJsonParserUtils extends LYBaseJsonParserUtils<AppUpItem> {
    /**
     * Created eagerly; the callback and mState live on this one instance, so every caller shares
     * them.
     */
    private static AppUpJsonParserUtils sInstance = new AppUpJsonParserUtils();
    private UpgradeCallBack mUpgradeCallBack;
    private int mState;
    private static final String TAG = "AppUpJsonParser";


    public static AppUpJsonParserUtils getInstance() {
        return sInstance;
    }

    @Override
    public List<AppUpItem> parseJson(String content) throws JSONException {
        Log.i(TAG, "content:" + content);
        JSONArray jsonArray = getData(content);
        return parse(jsonArray);
    }

    @Override
    protected JSONArray getData(String content) throws JSONException {
        // Reset on every call so that an empty or failed response cannot reuse the state from an
        // earlier one.
        mState = -1;
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        JSONArray array = null;
        JSONObject response = new JSONObject(content);
        // A missing or non-boolean success field reads as false. The method then returns null and
        // leaves mTimestamp as it was; mState stays -1, so parse reports no state.
        boolean success = response.optBoolean(JsonConstants.SUCCESS);
        if (success) {
            String data = response.optString(JsonConstants.DATA);
            int encrypt = response.optInt(JsonConstants.ENCRYPT);
            if (JsonConstants.ENCRYPT_TRUE == encrypt) {
                data = AESEncryptUtil.decoderByDES(data);
            }

            Log.d(TAG,"appupgrade dataJsonString = "+data);

            JSONObject result = new JSONObject(data);
            mTimestamp = result.optLong(JsonConstants.TIMESTAMP);
            mState = result.optInt(JsonConstants.STATE);
            // getJSONArray throws JSONException when list is absent, so an upgrade response
            // without list fails the whole parseJson call, while the base class uses optJSONArray
            // and gets null.
            array = result.getJSONArray(JsonConstants.LIST);
            if(array != null && array.length() <= 0){
                array = null ;
            }
        }
        return array;
    }

    @Override
    protected List<AppUpItem> parse(JSONArray jsonArray) throws JSONException {
        List<AppUpItem> items = null;
        // Only states 1 and 0 fire the callback; any other value, including the -1 reset, returns
        // null silently. State 1 with an empty list still reports a new version and returns an
        // empty list.
        if (mState == 1) {
            if (mUpgradeCallBack != null) {
                mUpgradeCallBack.stateChanged(UpgradeCallBack.UpgradeState.HAS_NEW_VERSION);
            }
            items = super.parse(jsonArray);
        } else if (mState == 0) {
            if (mUpgradeCallBack != null) {
                mUpgradeCallBack.stateChanged(UpgradeCallBack.UpgradeState.HAS_NOT_NEW_VERSION);
            }
            Log.d(TAG, "Request the AppUpdate has no new version");
        }
        return items;
    }

    @Override
    public AppUpItem creatBean(String jsonString) throws JSONException {
        AppUpItem item = new AppUpItem();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            item.setAPkSize(jsonObject.optString(JsonConstants.APK_SIZE));
            item.setVersionName(jsonObject.optString(JsonConstants.VERSION_NAME));
            // A missing or non-numeric versioncode throws NumberFormatException, caught below, so
            // the update log, apk URL and md5 stay unset; for example versioncode "2a" yields an
            // item with only the size and version name filled.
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

    public void setUpgradeCallback(UpgradeCallBack upgradeCallback) {
        mUpgradeCallBack = upgradeCallback;
    }
}
