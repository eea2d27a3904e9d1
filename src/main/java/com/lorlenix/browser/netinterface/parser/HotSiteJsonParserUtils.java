/*
 * Maps hot site list items into HotSiteBean objects, relying on the base class for unwrapping,
 * decryption and the empty-list handling, and keeps the timestamp under its own preference key.
 */
package com.lorlenix.browser.netinterface.parser;

import com.lorlenix.browser.model.data.HotSiteBean;
import com.lorlenix.browser.utils.PreferanceUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HotSiteJsonParserUtils extends LYBaseJsonParserUtils<HotSiteBean> {
    private static HotSiteJsonParserUtils sInstance = new HotSiteJsonParserUtils();

    public static HotSiteJsonParserUtils getInstance() {
        return sInstance;
    }

    @Override
    public List<HotSiteBean> parseJson(String content) throws JSONException {
        return super.parseJson(content);
    }

    @Override
    public HotSiteBean creatBean(String jsonString) throws JSONException {
        HotSiteBean item = new HotSiteBean();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // Both id and sort come from the sort field; for example sort "3" gives id 3 and sort
            // 3. A missing sort makes optString return "", parseInt throws, and the catch below
            // returns the item with every field unset.
            item.setId(Integer.parseInt(jsonObject.optString(JsonConstants.SORT)));
            item.setSort(Integer.parseInt(jsonObject.optString(JsonConstants.SORT)));
            item.setName(jsonObject.optString(JsonConstants.NAME));
            // openType is read as an int, so a missing value becomes 0.
            item.setOpenType(jsonObject.optInt(JsonConstants.OPEN_TYPE));
            item.setmPackageName(jsonObject.optString(JsonConstants.PACKAGENAME));
            item.setmApkUrl(jsonObject.optString(JsonConstants.APKURL));
            item.setUrl(jsonObject.optString(JsonConstants.URL));
            item.setIconUrl(jsonObject.optString(JsonConstants.ICON));
            item.setNameColor(jsonObject.optString(JsonConstants.TEXT_COLOR));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return item;
    }

    @Override
    public void saveVersion(long timestamp) {
        PreferanceUtil.saveNoRecoveryLong("timestamp_hotSite", timestamp);
    }

}
