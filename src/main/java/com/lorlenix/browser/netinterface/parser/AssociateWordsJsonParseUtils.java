/*
 * Turns a suggestion-word response into AssociateWordsBean items. It reuses the base class's
 * unwrapping, decryption and list handling, and adds only logging of the raw content, the per-item
 * mapping and the preference key for the timestamp.
 */
package com.lorlenix.browser.netinterface.parser;

import com.lorlenix.browser.model.AssociateWordsBean;
import com.lorlenix.browser.utils.Log;
import com.lorlenix.browser.utils.PreferanceUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AssociateWordsJsonParseUtils extends LYBaseJsonParserUtils<AssociateWordsBean> {
    private static AssociateWordsJsonParseUtils sSearchKeyWordsJsonParseUtils;
    private static final String TAG = "AssociateWordsParser";

    private AssociateWordsJsonParseUtils() {
    }

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static AssociateWordsJsonParseUtils getInstance() {
        if (sSearchKeyWordsJsonParseUtils == null) {
            sSearchKeyWordsJsonParseUtils = new AssociateWordsJsonParseUtils();
        }
        return sSearchKeyWordsJsonParseUtils;
    }

    @Override
    public List<AssociateWordsBean> parseJson(String content) throws JSONException {
        Log.i(TAG, "content:" + content);
        return super.parseJson(content);
    }

    @Override
    public AssociateWordsBean creatBean(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        AssociateWordsBean bean = new AssociateWordsBean();
        // The suggestion text comes from the name field and is stored as the keyword; a missing
        // field becomes an empty string through optString.
        bean.setKeyword(jsonObject.optString(JsonConstants.NAME));
        bean.setUrl(jsonObject.optString(JsonConstants.URL));
        return bean;
    }

    @Override
    public void saveVersion(long timestamp) {
        PreferanceUtil.saveNoRecoveryLong("timestamp_associate_word", timestamp);
    }
}
