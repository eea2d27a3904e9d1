/*
 * Fetches the switch list as strings, parses it with SwitchJsonParserUtils and saves the parser's
 * version. Storage and caching are passed to the LYBaseRequest defaults, and there is no success
 * listener.
 */
package com.lorlenix.browser.netinterface.request;

import com.android.volley.Response;
import com.lorlenix.browser.netinterface.RequestParams;
import com.lorlenix.browser.netinterface.parser.SwitchJsonParserUtils;

import java.util.List;

import org.json.JSONException;

/**
 * 开关请求
 */
public class SwitchRequest extends LYBaseRequest<List<String>>{

	/**
	 * 初始化时传递进来j 需要的请求地址
	 * @param requestParams
	 */
	public SwitchRequest(RequestParams requestParams) {
		super(Method.GET, requestParams.getUrl(), mDefaultErrorListener);
	}

	@Override
	public Priority getPriority() {
		return Priority.HIGH;
	}


	/* (non-Javadoc)
	 * @see com.lorlenix.browser.netinterface.request.LYBaseRequest#parse(java.lang.String)
	 */
	@Override
	protected List<String> parse(String json) {
		List<String> response = null;
        try {
            // A JSONException is logged and null is returned.
            response = SwitchJsonParserUtils.getInstance().parseJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
	}

	/* (non-Javadoc)
	 * @see com.lorlenix.browser.netinterface.request.LYBaseRequest#saveTimeStamp()
	 */
	@Override
	protected void saveTimeStamp() {
		// The version is kept through the parser singleton.
		SwitchJsonParserUtils.getInstance().saveVersion();
	}

	/* (non-Javadoc)
	 * @see com.lorlenix.browser.netinterface.request.LYBaseRequest#updateDB(java.lang.Object)
	 */
	@Override
	protected void updateDB(List<String> response) {
        // Passes the parsed list straight to the base behaviour, as updateCache below also does.
        super.updateDB(response);
	}

	@Override
    protected void updateCache(List<String> cacheJSON) {
        super.updateCache(cacheJSON);
    }
	/* (non-Javadoc)
	 * @see com.lorlenix.browser.netinterface.request.LYBaseRequest#getListener()
	 */
	@Override
	protected Response.Listener<List<String>> getListener() {
		// Returns null, so no success callback is registered here.
		return null;
	}

}
