/*
 * Fetches the online app list with a GET at normal priority and only stores it: LYBaseRequest
 * writes it into the online-app table and saves the parser's version. getListener returns null, so
 * no caller is notified. Failures only reach the shared logging error listener.
 */
package com.lorlenix.browser.netinterface.request;

import com.android.volley.Response;
import com.lorlenix.browser.BrowserApplication;
import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.model.data.OnlineAppItem;
import com.lorlenix.browser.netinterface.RequestParams;
import com.lorlenix.browser.netinterface.parser.OnlineAppJsonParserUtils;

import java.util.List;

import org.json.JSONException;

public class OnlineAppRequest extends LYBaseRequest<List<OnlineAppItem>> {

    public OnlineAppRequest(RequestParams rp) {
        super(Method.GET, rp.getUrl(), mDefaultErrorListener);
        
    }

    @Override
    public Priority getPriority() {
        return Priority.NORMAL;
    }

    @Override
    protected List<OnlineAppItem> parse(String str) {
        List<OnlineAppItem> list = null;
        try {
            list = OnlineAppJsonParserUtils.getInstance().parseJson(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
    
    @Override
    protected void updateDB(List<OnlineAppItem> response) {
        // No size check: any non-null list, even an empty one, is passed to refreshList.
        DBFacade.getInstance(BrowserApplication.getInstance()).getOnlineAppDBHelper().refreshList(response);
    }

    @Override
    protected void updateCache(List<OnlineAppItem> response) {
        // Base no-op; nothing is kept in an in-memory cache for this data.
        super.updateCache(response);
    }

    @Override
    protected void saveTimeStamp() {
        OnlineAppJsonParserUtils.getInstance().saveVersion();
    }

    @Override
    protected Response.Listener<List<OnlineAppItem>> getListener() {
        return null;
    }


}
