/*
 * Template for list responses. parseJson calls getData to unwrap the envelope, then parse to turn
 * each list element into T through the subclass's creatBean. getData checks success, decrypts data
 * when encrypt is 1, records the timestamp and returns the list array or null. saveVersion() hands
 * that recorded timestamp to the subclass's saveVersion(long), so its value comes from the latest
 * getData call on that instance.
 */
package com.news.sdk.net.parser;

import android.text.TextUtils;

import com.news.sdk.utils.AESEncryptUtil;
import com.news.sdk.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LYBaseJsonParserUtils<T> {
    private static final String TAG = "LYBaseParser";
    /**
     * Stays 0 until a response reaches the data part. It is not cleared when a later call returns
     * early, so the previous timestamp survives.
     */
    protected long mTimestamp;
    public static final int COUNT_EMPTY = 0;

    public List<T> parseJson(String result) throws JSONException {
        JSONArray data = getData(result);
        return parse(data);
    }

    /**
     * Never returns null; null data gives an empty list. getString yields an object element's JSON
     * text, and a throwing creatBean aborts the whole list.
     */
    protected List<T> parse(JSONArray data) throws JSONException {
        List<T> list = new ArrayList<>();
        if (null == data) {
            return list;
        }
        for (int i = 0, size = data.length(); i < size; ++i) {
            // 获取JSON数组里面的JSON对象
            String jsonString = data.getString(i);
            T item = creatBean(jsonString);
            list.add(item);
        }
        return list;
    }

    protected JSONArray getData(String result) throws JSONException {
        JSONArray data;
        JSONObject jSONObject;

        // Covers both null and "".
        if (TextUtils.isEmpty(result))
            return null;

        jSONObject = new JSONObject(result);
        if (!jSONObject.optBoolean(JsonConstants.SUCCESS)) {
            return null;
        }

        // data may be a nested JSON object or a string holding one; optString gives its text
        // either way. A missing data key gives "", which the JSONObject constructor rejects with
        // JSONException.
        String dataJsonString = jSONObject.optString(JsonConstants.DATA);
        int encrypt = jSONObject.optInt(JsonConstants.ENCRYPT);

        if (JsonConstants.ENCRYPT_TRUE == encrypt) {
            dataJsonString = AESEncryptUtil.decoderByDES(dataJsonString);
        }

        Log.d(TAG, "base dataJsonString:" + dataJsonString);
        JSONObject jsonObject = new JSONObject(dataJsonString);
        mTimestamp = jsonObject.optLong(JsonConstants.TIMESTAMP);
        data = jsonObject.optJSONArray(JsonConstants.LIST);
        // An empty list maps to null, so parse returns an empty list for both a missing and an
        // empty list.
        if (null == data || data.length() <= 0)
            return null;
        return data;
    }

    public abstract T creatBean(String jsonString) throws JSONException;

    public abstract void saveVersion(long version);

    public void saveVersion() {
        // Example: after getData reads timestamp 1500, this calls saveVersion(1500).
        saveVersion(mTimestamp);
    }
}
