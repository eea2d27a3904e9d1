/*
 * Turns a server JSON array into OnlineAppItem objects, one per element, with the base class
 * handling the outer response and this class converting each element. Elements are read from last
 * to first. Each new item whose operation is 0 or 2 and whose id is not yet in the local
 * online-app table gets a display priority taken from preferences. The shared singleton also
 * records the list version in preferences.
 */
package com.lorlenix.browser.netinterface.parser;

import com.lorlenix.browser.BrowserApplication;
import android.content.Context;

import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.model.data.OnlineAppItem;
import com.lorlenix.browser.utils.Log;
import com.lorlenix.browser.utils.PreferanceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineAppJsonParserUtils extends LYBaseJsonParserUtils<OnlineAppItem> {

    private static OnlineAppJsonParserUtils sInstance=new OnlineAppJsonParserUtils();
    private static final String TAG = "OnlineAppParse";

    public static OnlineAppJsonParserUtils getInstance(){
        return sInstance;
    }

    @Override
    public List<OnlineAppItem> parseJson(String content) throws JSONException {
        Log.d(TAG, "content:" + content);
        return super.parseJson(content);
    }

    @Override
    protected List<OnlineAppItem> parse(JSONArray jsonArray) throws JSONException {
        List<OnlineAppItem> items = new ArrayList<OnlineAppItem>();
        if (jsonArray != null && jsonArray.length() > 0) {
            int length = jsonArray.length();
            for (int i = length - 1; i >= 0; i--) {
                String jsonString = jsonArray.getString(i);
                OnlineAppItem item = creatBean(jsonString);
                items.add(item);
            }
        }
        return items;
    }

    @Override
    public OnlineAppItem creatBean(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        OnlineAppItem item = new OnlineAppItem();
        item.setItemId(jsonObject.optInt("id"));
        item.setTitle(jsonObject.optString("name"));
        item.setUrl(jsonObject.optString("url"));
        item.setFinalUrl(jsonObject.optString("finalUrl"));
        item.setIconUrl(jsonObject.optString("iconUrl"));
        item.setDeleteble(jsonObject.optInt("deleteable"));
        item.setOperation(jsonObject.optInt("operation"));
        item.setOpenType(jsonObject.optInt("openType"));
        item.setmPackageName(jsonObject.optString("packageName"));
        item.setmApkUrl(jsonObject.optString("apkUrl"));
        //operation 为 0 或 2 且不在数据库中时，设置他在页面上显示的优先级
        int operation = jsonObject.optInt("operation");
        // inDB runs a database lookup for every qualifying element, on whatever thread calls the
        // parser.
        if((operation == 0 || operation == 2) && !inDB(item)){
            int priority = PreferanceUtil.getAutoDisplayPriority();
            item.setDisplayPriority(priority);
            // The priority just given to the item is written back to preferences.
            PreferanceUtil.saveAutoDisplayPriority(priority);
        }
        return item;
    }

    /**
     * Looks up the local online-app table by the item's id, so the id must be set before this
     * call; creatBean sets it first.
     */
    private boolean inDB(OnlineAppItem item){
        Context context = BrowserApplication.getInstance();
        return DBFacade.getInstance(context).getOnlineAppDBHelper().isExitById(item.getItemId());
    }

    @Override
    public void saveVersion(long timestamp) {
        PreferanceUtil.saveNoRecoveryLong("timestamp_onlineapp", timestamp);
    }
}
