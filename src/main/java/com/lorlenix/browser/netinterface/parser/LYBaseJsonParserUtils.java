/*
 * Defines the shared pipeline for list responses: parseJson calls getData to unwrap the envelope
 * and return the list array, then parse turns each element's JSON text into a bean through the
 * subclass's creatBean. getData also stores the data's timestamp in mTimestamp. saveVersion()
 * later hands that value to the subclass's saveVersion(long), which persists it under its own key,
 * so it belongs after a successful parseJson.
 */
package com.lorlenix.browser.netinterface.parser;

import android.text.TextUtils;

import com.lorlenix.browser.utils.AESEncryptUtil;
import com.lorlenix.browser.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明: json parser base class
 */
public abstract class LYBaseJsonParserUtils<T> {
    private static final String TAG = "LYBaseParser";
    protected long mTimestamp;
    public static final int COUNT_EMPTY = 0;

    public List<T> parseJson(String content) throws JSONException {
        JSONArray jsonArray = getData(content);
        return parse(jsonArray);
    }

    protected List<T> parse(JSONArray jsonArray) throws JSONException {
        // Returns an empty list, not null, when getData found no array; the app upgrade and banner
        // overrides return null in some states.
        List<T> items = new ArrayList<>();
        if (jsonArray != null) {
            T item;
            String jsonString;
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                // getString gives each element's JSON text, so creatBean parses every item again
                // from a string.
                jsonString = jsonArray.getString(i);
                item = creatBean(jsonString);
                items.add(item);
            }
        }
        return items;
    }

    protected JSONArray getData(String content) throws JSONException {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        JSONArray array = null;
        JSONObject response = new JSONObject(content);
        boolean success = response.optBoolean(JsonConstants.SUCCESS);
        if (success) {
            // optString gives an empty string when data is absent, and new JSONObject then throws
            // JSONException.
            String data = response.optString(JsonConstants.DATA);
            int encrypt = response.optInt(JsonConstants.ENCRYPT);
            if (JsonConstants.ENCRYPT_TRUE == encrypt) {  //如果为1 则解码
                data = AESEncryptUtil.decoderByDES(data);
            }

            Log.d(TAG,"base dataJsonString:" + data);

            JSONObject result = new JSONObject(data);// data:解密后的字段， result后台给的返回的字段
            // For example, data {"timestamp":5,"list":[]} sets mTimestamp to 5 and, since the list
            // is empty, returns null, which parse turns into an empty list.
            mTimestamp = result.optLong(JsonConstants.TIMESTAMP);
            array = result.optJSONArray(JsonConstants.LIST);
            if(array != null && array.length() <= 0){
                array = null ;
            }
        }
        return array;
    }

    public void saveVersion() {
        saveVersion(mTimestamp);
    }


    public abstract T creatBean(String jsonString) throws JSONException;

    public abstract void saveVersion(long timestamp);
}
