/*
 * Fetches the app upgrade description with a GET, parses it through the shared
 * AppUpJsonParserUtils singleton and keeps only the first item. Once LYBaseRequest has a non-null
 * item, it saves the item to preferences and records the parser's version before the caller's
 * listener receives it.
 */
package com.lorlenix.browser.netinterface.request;

import com.android.volley.Response;
import com.lorlenix.browser.model.data.AppUpItem;
import com.lorlenix.browser.netinterface.RequestParams;
import com.lorlenix.browser.netinterface.parser.AppUpJsonParserUtils;
import com.lorlenix.browser.upgrade.UpgradeCallBack;
import com.lorlenix.browser.utils.PreferenceBeanUtil;

import java.util.List;

import org.json.JSONException;

public class AppUpRequest extends LYBaseRequest<AppUpItem> {
    
    private Response.Listener<AppUpItem> mListener;
    
    private UpgradeCallBack mUpgradeCallBack;
    
    public AppUpRequest(RequestParams rp, Response.Listener<AppUpItem> l, Response.ErrorListener el) {
        super(Method.GET, rp.getUrl(), el);
        mListener = l;
    }

    @Override
    public Priority getPriority() {
        return Priority.HIGH;
    }

    @Override
    protected AppUpItem parse(String str) {
    	AppUpItem item = null;
        try {
        	// The callback is pushed into the singleton parser just before parsing, so
        	// setUpgradeCallback has to be called before the response is parsed; if it never is,
        	// null is passed.
        	AppUpJsonParserUtils.getInstance().setUpgradeCallback(mUpgradeCallBack);
            List<AppUpItem> lst = AppUpJsonParserUtils.getInstance().parseJson(str);
            // A null or empty list leaves item null, which the base class reports as a ParseError.
            if (lst != null && !lst.isEmpty()) {
                item = lst.get(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } 
        return item;
    }
    
    @Override
    protected void updateDB(AppUpItem response) {
    	//缓存包含了
    }

    @Override
    protected void updateCache(AppUpItem response) {
        PreferenceBeanUtil.saveAppupBean(response);
    }

    @Override
    protected void saveTimeStamp() {
        AppUpJsonParserUtils.getInstance().saveVersion();
    }

    @Override
    protected Response.Listener<AppUpItem> getListener() {
        return mListener;
    }
    
    public void setUpgradeCallback(UpgradeCallBack cb) {
        mUpgradeCallBack = cb;
    }
}
