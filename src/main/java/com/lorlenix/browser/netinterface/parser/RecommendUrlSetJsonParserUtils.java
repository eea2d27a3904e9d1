/*
 * Converts each element of a server response into a RecommendUrlSetBean and records the list
 * version in preferences, with the base class handling the outer response. Each bean keeps two
 * addresses: the real URL from "realUrl" and a separate display address from "showUrl".
 */
package com.lorlenix.browser.netinterface.parser;

import com.lorlenix.browser.model.data.RecommendUrlSetBean;
import com.lorlenix.browser.utils.Log;
import com.lorlenix.browser.utils.PreferanceUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendUrlSetJsonParserUtils extends LYBaseJsonParserUtils<RecommendUrlSetBean> {

    private static RecommendUrlSetJsonParserUtils sInstance=new RecommendUrlSetJsonParserUtils();
    private static final String TAG = "RecommendUrlSetParser";

    public static RecommendUrlSetJsonParserUtils getInstance(){
        return sInstance;
    }

    @Override
    public List<RecommendUrlSetBean> parseJson(String content) throws JSONException {
        Log.d(TAG, "content:" + content);
        return super.parseJson(content);
    }

    @Override
    public RecommendUrlSetBean creatBean(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        RecommendUrlSetBean item = new RecommendUrlSetBean();
        item.setTitle(jsonObject.optString("name"));//url显示的title
        item.setUrl(jsonObject.optString("realUrl"));//需要预加载实际的url地址
        item.setIconUrl(jsonObject.optString("iconUrl"));
        item.setShowUrl(jsonObject.optString("showUrl")); //用于保存到DB中的导航地址展示
        item.setFinalUrl(jsonObject.optString("finalUrl"));
        return item;
    }

    @Override
    public void saveVersion(long timestamp) {
        PreferanceUtil.saveNoRecoveryLong("timestamp_recommond_url_set", timestamp);
    }
}
