/*
 * Maps each website element from the server into a WebSiteBean and records the list version in
 * preferences, with the base class handling the outer response.
 */
package com.lorlenix.browser.netinterface.parser;

import com.lorlenix.browser.model.data.WebSiteBean;
import com.lorlenix.browser.utils.PreferanceUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSiteJsonParserUtils extends LYBaseJsonParserUtils<WebSiteBean> {

    private static WebSiteJsonParserUtils sInstance=new WebSiteJsonParserUtils();

    public static WebSiteJsonParserUtils getInstance(){
        return sInstance;
    }

    @Override
    public List<WebSiteBean> parseJson(String content) throws JSONException {
        return super.parseJson(content);
    }

    @Override
    public WebSiteBean creatBean(String jsonString) throws JSONException {
        WebSiteBean item = new WebSiteBean();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            item.setId(Integer.parseInt(jsonObject.optString("sort")));
            item.setSort(Integer.parseInt(jsonObject.optString("sort")));
            item.setName(jsonObject.optString("name"));
            item.setUrl(jsonObject.optString("url"));
            item.setIconUrl(jsonObject.optString("icon"));
            item.setNameColor(jsonObject.optString("textcolor"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return item;
    }

    @Override
    public void saveVersion(long timestamp) {
        PreferanceUtil.saveNoRecoveryLong("timestamp_website", timestamp);
    }


}
