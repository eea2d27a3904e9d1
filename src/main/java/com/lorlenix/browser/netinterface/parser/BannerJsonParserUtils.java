/*
 * Parses the banner response into BannerBean items, and when the server reports state 0 it clears
 * the stored banners through DBFacade instead of returning any. getData unwraps and decrypts the
 * data object like the base class but reads timestamp, state and list strictly. parse then
 * branches on the state that getData left in mState, which depends on the base parseJson calling
 * getData before parse.
 */
package com.lorlenix.browser.netinterface.parser;

import com.lorlenix.browser.BrowserApplication;
import android.text.TextUtils;

import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.model.data.BannerBean;
import com.lorlenix.browser.utils.AESEncryptUtil;
import com.lorlenix.browser.utils.Log;
import com.lorlenix.browser.utils.PreferanceUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * banner
 */
public class BannerJsonParserUtils extends LYBaseJsonParserUtils<BannerBean> {
    private static BannerJsonParserUtils sInstance = new BannerJsonParserUtils();
    private int mState;
    private static final String TAG = "bannerparser";

    public static BannerJsonParserUtils getInstance() {
        return sInstance;
    }

    @Override
    public List<BannerBean> parseJson(String content) throws JSONException {
        return super.parseJson(content);
    }

    @Override
    protected JSONArray getData(String content) throws JSONException {
        // mState is not reset here, so after empty content or success false, parse branches on the
        // state stored by the previous response.
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        JSONArray array = null;
        JSONObject response = new JSONObject(content);
        boolean success = response.optBoolean(JsonConstants.SUCCESS);
        if (success) {
            String data = response.optString(JsonConstants.DATA);
            int encrypt = response.optInt(JsonConstants.ENCRYPT);
            if (JsonConstants.ENCRYPT_TRUE == encrypt) {
                data = AESEncryptUtil.decoderByDES(data);
            }
            Log.d(TAG,"banner dataJsonString:" + data);
            JSONObject result = new JSONObject(data);
            // getLong, getInt and getJSONArray throw JSONException when their field is missing, so
            // a response without timestamp, state or list stops the parse instead of falling back
            // to a default.
            mTimestamp = result.getLong(JsonConstants.TIMESTAMP);
            mState = result.getInt(JsonConstants.STATE);
            array = result.getJSONArray(JsonConstants.LIST);
            if(array != null && array.length() <= 0){
                array = null ;
            }
        }
        return array;
    }

    @Override
    protected List<BannerBean> parse(JSONArray jsonArray) throws JSONException {
        List<BannerBean> items = null;
        // State 1 builds items (an empty list if list was empty). State 0 empties the banner table
        // and returns null. Any other state returns null and leaves the table alone.
        if (mState == 1) {
            items = super.parse(jsonArray);
        } else if (mState == 0) {
            DBFacade.getInstance(BrowserApplication.getInstance()).getBannerDBHelper().clean();
        }
        return items;
    }

    @Override
    public BannerBean creatBean(String jsonString) throws JSONException {
        BannerBean item = new BannerBean();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // A missing or non-numeric id throws NumberFormatException, caught below, which leaves
            // url, statistics URL and image unset; malformed item JSON is not caught and
            // propagates to the caller.
            item.setId(Integer.parseInt(jsonObject.optString(JsonConstants.ITEMID)));
            item.setUrl(jsonObject.optString(JsonConstants.URL));
            item.setStatisticsUrl(jsonObject.optString(JsonConstants.STATISTICSURL));
            item.setImageUrl(jsonObject.optString(JsonConstants.IMAGE));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return item;
    }

    @Override
    public void saveVersion(long timestamp) {
        PreferanceUtil.saveNoRecoveryLong("timestamp_banner", timestamp);
    }

}
