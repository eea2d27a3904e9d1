/*
 * Fetches upgrade info with a GET and keeps only the first AppUpItem that AppUpJsonParserUtils
 * returns. The callback given to setUpgradeCallback is handed to the shared parser inside parse,
 * so it must be set before the request runs. Nothing is written to the database or cache.
 */
package com.news.sdk.net.request;

import com.android.volley.Response;
import com.news.sdk.bean.AppUpItem;
import com.news.sdk.net.parser.AppUpJsonParserUtils;
import com.news.sdk.upgrade.UpgradeCallBack;

import java.util.List;

import org.json.JSONException;

/**
 * 请求UpgradeServer，然后调用解析器parse方法做解析操作
 *
 */
public class AppUpRequest extends LYBaseRequest<AppUpItem> {

	private Response.Listener<AppUpItem> mListener;
	/**
	 * Not set by the constructor; it stays null unless setUpgradeCallback is called, and null is
	 * then passed to the parser.
	 */
	private UpgradeCallBack mUpgradeCallBack;

	public AppUpRequest(RequestParams params, Response.Listener<AppUpItem> listener,
						Response.ErrorListener errorListener) {
		super(Method.GET, params.getUrl(), errorListener);
		mListener = listener;
	}

	/**
	 * @return The priority of the request.
	 */
	@Override
	public Priority getPriority() {
		return Priority.HIGH;
	}

	@Override
	protected AppUpItem parse(String json) {

		try {
			//Json解析器回调包装后的回调
			AppUpJsonParserUtils.getInstance().setUpgradeCallback(mUpgradeCallBack);

			List<AppUpItem> items = AppUpJsonParserUtils.getInstance().parseJson(json);
			// A null or empty list falls through to return null, making the base request report a
			// ParseError.
			if (items != null && !items.isEmpty()) {
				return items.get(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void updateDB(AppUpItem response) {
		//no db operation
	}

	@Override
	protected void updateCache(AppUpItem response) {
		//no cache
	}

	@Override
	protected Response.Listener<AppUpItem> getListener() {
		return mListener;
	}

	@Override
	protected void saveTimeStamp() {
		AppUpJsonParserUtils.getInstance().saveVersion();
	}

	/**
	 * Json 解析器回调包装后的回调
	 * @param upgradeCallBack 最终回调接口
	 */
	public void setUpgradeCallback(UpgradeCallBack upgradeCallBack) {
		mUpgradeCallBack = upgradeCallBack;
	}
}
