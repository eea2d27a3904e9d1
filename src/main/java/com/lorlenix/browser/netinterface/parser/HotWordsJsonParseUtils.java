/*
 * Maps hot search-word list items into HotWordsBean objects, taking the keyword and url of each.
 * Unwrapping, decryption and list handling come from the base class; this class adds logging of
 * the raw content and its own preference key for the timestamp.
 */
package com.lorlenix.browser.netinterface.parser;

import com.lorlenix.browser.model.data.HotWordsBean;
import com.lorlenix.browser.utils.Log;
import com.lorlenix.browser.utils.PreferanceUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热词搜索框
 */
public class HotWordsJsonParseUtils extends LYBaseJsonParserUtils<HotWordsBean> {
    private static HotWordsJsonParseUtils sSearchHotWordsUtils;
    private static final String TAG = "HotWordsParser";

    private HotWordsJsonParseUtils() {

    }

    @Override
    public List<HotWordsBean> parseJson(String content) throws JSONException {
        Log.i(TAG, "content:" + content);
        return super.parseJson(content);
    }

    /**
     * Created lazily on the first call; later calls return the same instance.
     */
    public static HotWordsJsonParseUtils getInstance() {
        if (sSearchHotWordsUtils == null) {
            sSearchHotWordsUtils = new HotWordsJsonParseUtils();
        }
        return sSearchHotWordsUtils;
    }

    @Override
    public HotWordsBean creatBean(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        HotWordsBean bean = new HotWordsBean();
        // Unlike creatBean in the hot site and banner parsers, nothing here is caught, so a
        // malformed item throws JSONException out of parseJson.
        bean.setKeyWors(jsonObject.optString(JsonConstants.KEY_WORD));
        bean.setUrl(jsonObject.optString(JsonConstants.URL));
        return bean;
    }

    @Override
    public void saveVersion(long timestamp) {
        PreferanceUtil.saveNoRecoveryLong("timestamp_search_hot_words", timestamp);
    }
}
