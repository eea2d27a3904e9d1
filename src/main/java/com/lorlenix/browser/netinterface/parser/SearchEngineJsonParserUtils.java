/*
 * Maps each element of a search-engine list from the server into a SearchEngineBean and saves the
 * list version in preferences, while the base class handles the surrounding response.
 */
package com.lorlenix.browser.netinterface.parser;

import com.lorlenix.browser.model.data.SearchEngineBean;
import com.lorlenix.browser.utils.Log;
import com.lorlenix.browser.utils.PreferanceUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchEngineJsonParserUtils extends LYBaseJsonParserUtils<SearchEngineBean> {

    private static SearchEngineJsonParserUtils sInstance=new SearchEngineJsonParserUtils();
    private static final String TAG = "SearchEngineParse";

    public static SearchEngineJsonParserUtils getInstance(){
        return sInstance;
    }

    @Override
    public List<SearchEngineBean> parseJson(String content) throws JSONException {
        Log.d(TAG, "content:" + content);
        return super.parseJson(content);
    }

    @Override
    public SearchEngineBean creatBean(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        SearchEngineBean item = new SearchEngineBean();
        item.setTitle(jsonObject.optString("name"));
        item.setUrl(jsonObject.optString("url"));
        item.setIconUrl(jsonObject.optString("iconUrl"));
        item.setType(jsonObject.optInt("type"));
        item.setSort(jsonObject.optInt("sort"));
        return item;
    }

    @Override
    public void saveVersion(long timestamp) {
        PreferanceUtil.saveNoRecoveryLong("timestamp_search_engine", timestamp);
    }

}
