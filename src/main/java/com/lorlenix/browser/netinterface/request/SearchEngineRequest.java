/*
 * Fetches the search engine list with a GET on the URL from RequestParams and fills the
 * LYBaseRequest hooks. Parsing goes through SearchEngineJsonParserUtils, updateDB replaces the
 * stored engine table, and saveTimeStamp records the parser's version. No success listener is
 * supplied, so this class hands results on through the database rather than a callback.
 */
package com.lorlenix.browser.netinterface.request;

import com.android.volley.Response;
import com.lorlenix.browser.BrowserApplication;
import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.model.data.SearchEngineBean;
import com.lorlenix.browser.netinterface.RequestParams;
import com.lorlenix.browser.netinterface.parser.SearchEngineJsonParserUtils;

import java.util.List;

import org.json.JSONException;

/**
 * 搜索引擎的request
 */
public class SearchEngineRequest extends LYBaseRequest<List<SearchEngineBean>>{

	/**
	 * 初始化时传递进来j 需要的请求地址
	 * @param requestParams
	 */
	public SearchEngineRequest(RequestParams requestParams) {
		// Errors go to the shared mDefaultErrorListener inherited from LYBaseRequest.
		super(Method.GET, requestParams.getUrl(), mDefaultErrorListener);
	}


	@Override
	public Priority getPriority() {
		return Priority.HIGH;
	}


    @Override
    protected List<SearchEngineBean> parse(String json) {
        List<SearchEngineBean> response = null;
        try {
            // A JSONException is logged and null is returned, which updateDB treats as nothing to
            // store.
            response = SearchEngineJsonParserUtils.getInstance().parseJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }


    @Override
    protected void updateDB(List<SearchEngineBean> response) {
        // clean runs before insertList, so this guard keeps a failed or blank response from wiping
        // the existing engines.
        if (response == null || response.size() == 0) {
            return;
        }
        DBFacade.getInstance(BrowserApplication.getInstance()).getSearchEngineDBHelper().clean();
        //插入搜索引擎数据到数据库中
        DBFacade.getInstance(BrowserApplication.getInstance()).getSearchEngineDBHelper().insertList(response);
    }

    @Override
    protected void updateCache(List<SearchEngineBean> response) {
        super.updateCache(response);
    }

    @Override
    protected void saveTimeStamp() {
        // Version persistence is left to the parser singleton.
        SearchEngineJsonParserUtils.getInstance().saveVersion();
    }




    @Override
    protected Response.Listener<List<SearchEngineBean>> getListener() {
        // Returns null, so no success callback is registered here.
        return null;
    }

}
