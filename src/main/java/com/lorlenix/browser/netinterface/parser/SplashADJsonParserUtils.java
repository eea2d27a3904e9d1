/*
 * Parses the splash-ad response. getData unwraps an envelope whose "data" may be encrypted and
 * reads its timestamp, state and list; parse then turns the list into ADBean objects. The state
 * read in getData is kept in the mState field of the shared singleton and decides in parse whether
 * stored splash ads and their cached images are wiped first, so getData must run before parse for
 * each response.
 */
package com.lorlenix.browser.netinterface.parser;

import com.lorlenix.browser.BrowserApplication;
import android.text.TextUtils;

import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.model.data.ADBean;
import com.lorlenix.browser.utils.AESEncryptUtil;
import com.lorlenix.browser.utils.ImageCacheUtil;
import com.lorlenix.browser.utils.Log;
import com.lorlenix.browser.utils.PreferanceUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashADJsonParserUtils extends LYBaseJsonParserUtils<ADBean> {

    private static SplashADJsonParserUtils sInstance=new SplashADJsonParserUtils();
    private static final String TAG = "SplashADParser";
    /**
     * Last "state" seen by getData. It is 0 on a fresh instance and is left unchanged when a
     * response is empty or unsuccessful, so parse then acts on the previous response's value.
     */
    private int mState;

    public static SplashADJsonParserUtils getInstance(){
        return sInstance;
    }

    @Override
    public List<ADBean> parseJson(String content) throws JSONException {
        Log.d(TAG, "content:" + content);
        return super.parseJson(content);
    }

    @Override
    protected JSONArray getData(String content)throws JSONException {
        JSONArray jsonArray = null;
        String dataJsonString;
        if(!TextUtils.isEmpty(content)) {
            JSONObject jsonObject = new JSONObject(content);
            boolean success = jsonObject.getBoolean("success");
            if (success) {
                dataJsonString = jsonObject.optString("data");
                int encrypt = jsonObject.optInt("encrypt");

                // The payload is decrypted only when "encrypt" equals the flag constant; a missing
                // "encrypt" reads as 0.
                if(JsonConstants.ENCRYPT_TRUE == encrypt){
                    dataJsonString = AESEncryptUtil.decoderByDES(dataJsonString);
                }
                Log.d(TAG, "splashad dataJsonString = " + dataJsonString);
                JSONObject dataJsonObject = new JSONObject(dataJsonString);
                mTimestamp = dataJsonObject.getLong("timestamp");
                mState = dataJsonObject.getInt("state");
                jsonArray = dataJsonObject.getJSONArray("list");
                if (jsonArray == null || jsonArray.length() <= 0) {
                    jsonArray = null;
                }
            }

        }
        return jsonArray;
    }

    @Override
    protected List<ADBean> parse(JSONArray jsonArray) throws JSONException {
        List<ADBean> result = null;
        if(mState == 1){
            result = super.parse(jsonArray);
        }else{
            // state 为 0 时先清空已有的闪屏广告
            if(mState == 0){
                // The clean happens before parsing, so if the base parse then fails, no stored
                // splash ads remain.
                DBFacade.getInstance(BrowserApplication.getInstance()).getSplashADDBproxyHelper().clean();
                ImageCacheUtil.deleteSplashADImageFolder();
            }
            result = super.parse(jsonArray);
        }

        return result;
    }

    @Override
    public ADBean creatBean(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        ADBean item = new ADBean();
        item.setName(jsonObject.optString("name"));
        item.setImageUrl(jsonObject.optString("image"));
        item.setUrl(jsonObject.optString("url"));
        item.setStatisticsUrl(jsonObject.optString("statisticsUrl"));
        item.setImageMd5(jsonObject.optString("md5"));
        return item;
    }

    @Override
    public void saveVersion(long timestamp) {
        PreferanceUtil.saveNoRecoveryLong("timestamp_splash_ad", timestamp);
    }
}
