/*
 * Fetches the site list, parses it with WebSiteJsonParserUtils, refreshes the stored sites when
 * the result is non-empty, and saves the parser's version. The success listener sorts the same
 * list and passes it to the Controller when one exists. Building the request also records the
 * current time under a preference key.
 */
package com.lorlenix.browser.netinterface.request;

import com.android.volley.Response;
import com.lorlenix.browser.BrowserApplication;
import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.model.data.WebSiteBean;
import com.lorlenix.browser.netinterface.RequestParams;
import com.lorlenix.browser.netinterface.parser.WebSiteJsonParserUtils;
import com.lorlenix.browser.utils.PreferanceUtil;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;

/**
 * 网址的request
 */
public class WebsiteRequest extends LYBaseRequest<List<WebSiteBean>>{

	/**
	 * 初始化时传递进来j 需要的请求地址
	 * @param requestParams
	 */
	public WebsiteRequest(RequestParams requestParams) {
		super(Method.GET, requestParams.getUrl(), mDefaultErrorListener);
        // The time, in milliseconds since the epoch, is taken when the request object is built,
        // not when a response arrives.
        PreferanceUtil.saveNoRecoveryLong("key_timestamp_website_duplicate",  System.currentTimeMillis());
	}

	@Override
	public Priority getPriority() {
		return Priority.NORMAL;
	}


    @Override
    protected List<WebSiteBean> parse(String json) {
        List<WebSiteBean> response = null;
        try {
            // A JSONException is logged and null is returned.
            response = WebSiteJsonParserUtils.getInstance().parseJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }


    @Override
    protected void updateDB(List<WebSiteBean> response) {
        // 驗證數據可用性
        if (response == null || response.size() <= 0) {
            return;
        }

        // refreshList receives the whole non-empty list at once.
        DBFacade.getInstance(BrowserApplication.getInstance()).getWebSiteDBHelper().refreshList(response);
    }

    @Override
    protected void saveTimeStamp() {
        WebSiteJsonParserUtils.getInstance().saveVersion();
    }

    @Override
    public Response.Listener<List<WebSiteBean>> getListener() {
        return mListener;
    }

    private Response.Listener<List<WebSiteBean>> mListener = new Response.Listener<List<WebSiteBean>> () {

        @Override
        public void onResponse(List<WebSiteBean> response) {
            // 驗證數據可用性
            if(response != null && response.size() > 0) {
                //将网址按默认顺序排序
                Collections.sort(response);
                Controller controller = Controller.getInstance();
                // When Controller.getInstance returns null, the sorted list is not passed
                // anywhere.
                if(controller != null){
                    controller.updateWebSite(response);
                }
            }
        }


    };

}
