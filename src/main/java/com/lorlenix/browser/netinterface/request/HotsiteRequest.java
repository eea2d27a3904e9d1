/*
 * Fetches hot sites with a GET, stores them in the hot-site table and pushes a sorted, truncated
 * list to the navigation page. Errors go only to the shared logging listener. The constructor
 * stamps the current time under a preference key as soon as the request object is created, before
 * anything is sent.
 */
package com.lorlenix.browser.netinterface.request;

import com.android.volley.Response;
import com.lorlenix.browser.BrowserApplication;
import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.db.HotSiteDBProxy;
import com.lorlenix.browser.model.data.HotSiteBean;
import com.lorlenix.browser.netinterface.RequestParams;
import com.lorlenix.browser.netinterface.parser.HotSiteJsonParserUtils;
import com.lorlenix.browser.utils.PreferanceUtil;
import com.lorlenix.browser.view.NavigationPageManager;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;

public class HotsiteRequest extends LYBaseRequest<List<HotSiteBean>> {
    
    public HotsiteRequest(RequestParams rp) {
        super(Method.GET, rp.getUrl(), mDefaultErrorListener);
        PreferanceUtil.saveNoRecoveryLong("key_timestamp_hotsite_duplicate", System.currentTimeMillis());
    }

    @Override
    public Priority getPriority() {
        return Priority.NORMAL;
    }

    @Override
    protected List<HotSiteBean> parse(String str) {
        List<HotSiteBean> list = null;
        try {
            list = HotSiteJsonParserUtils.getInstance().parseJson(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return list;
    }

    @Override
    protected void updateDB(List<HotSiteBean> response) {
        // An empty or null list keeps the existing rows; this runs on Volley's worker thread
        // before mListener is called.
        if (null != response && response.size() > 0) {
            DBFacade.getInstance(BrowserApplication.getInstance()).getHotSiteDBHelper().refreshList(response);
        }
    }
    
    private Response.Listener<List<HotSiteBean>> mListener = new Response.Listener<List<HotSiteBean>>() {

		@Override
		public void onResponse(List<HotSiteBean> response) {
			if (null != response && response.size() > 0) {
			    // Sorting is done in place after updateDB has already written the list, so the
			    // table keeps the server's order; HotSiteBean must be Comparable for this call.
			    Collections.sort(response);
			    // Nothing is shown unless an activity exists and at least HOT_SITE_MAX_NUM entries
			    // came back; subList then gives a view of only the first HOT_SITE_MAX_NUM.
			    if (Controller.getInstance().getActivity() != null && response.size() >= HotSiteDBProxy.HOT_SITE_MAX_NUM) {
			    	NavigationPageManager.getInstance(BrowserApplication.getInstance())
			    		.updateHotSite(response.subList(0, HotSiteDBProxy.HOT_SITE_MAX_NUM));
			    }
			}

		}
	};
	
    @Override
    protected void saveTimeStamp() {
        HotSiteJsonParserUtils.getInstance().saveVersion();
    }

    @Override
    public Response.Listener<List<HotSiteBean>> getListener() {
        return mListener;
    }
}
