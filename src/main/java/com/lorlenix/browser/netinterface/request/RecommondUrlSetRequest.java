/*
 * Fetches recommended URL sets with a GET and only stores them. When the parse result is
 * non-empty, the table is cleared and refilled, LYCache is updated and the parser's version is
 * saved. getListener returns null, so no caller is notified, and errors go to the shared logging
 * listener.
 */
package com.lorlenix.browser.netinterface.request;

import com.android.volley.Response;
import com.lorlenix.browser.BrowserApplication;
import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.model.data.RecommendUrlSetBean;
import com.lorlenix.browser.netinterface.RequestParams;
import com.lorlenix.browser.netinterface.parser.RecommendUrlSetJsonParserUtils;
import com.lorlenix.browser.utils.LYCache;

import java.util.List;

import org.json.JSONException;

public class RecommondUrlSetRequest extends LYBaseRequest<List<RecommendUrlSetBean>> {

    public RecommondUrlSetRequest(RequestParams rp) {
        super(Method.GET, rp.getUrl(), mDefaultErrorListener);
    }

    @Override
    public Priority getPriority() {
        return Priority.NORMAL;
    }

    @Override
    protected List<RecommendUrlSetBean> parse(String str) {
        List<RecommendUrlSetBean> list = null;
        try {
            list = RecommendUrlSetJsonParserUtils.getInstance().parseJson(str);
        } catch (JSONException e) {
            e.printStackTrace();
        } 
        
        return list;
    }
    
    @Override
    protected void updateDB(List<RecommendUrlSetBean> response) {
        if (null != response && response.size() > 0) {
            // Clearing first means sets missing from the new reply do not linger; the size check
            // keeps the old rows when the server sends an empty list.
            DBFacade.getInstance(BrowserApplication.getInstance()).getRecommendUrlSetDBHelper().clean();
            DBFacade.getInstance(BrowserApplication.getInstance()).getRecommendUrlSetDBHelper().refreshList(response);
        }
    }

    @Override
    protected void updateCache(List<RecommendUrlSetBean> response) {
        if (null != response && response.size() > 0) {
            LYCache.getInstance().updateRecommendUrlSetCache(response);
            // The base method is a no-op.
            super.updateCache(response);
        }
    }

    @Override
    protected void saveTimeStamp() {
        // Runs even for an empty list, because LYBaseRequest skips the hooks only when the parse
        // result is null.
        RecommendUrlSetJsonParserUtils.getInstance().saveVersion();
    }

    @Override
    protected Response.Listener<List<RecommendUrlSetBean>> getListener() {
        return null;
    }

}
