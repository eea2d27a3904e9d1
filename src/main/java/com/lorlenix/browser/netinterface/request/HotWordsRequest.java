/*
 * Fetches hot search words with a GET at normal priority. After a successful parse, LYBaseRequest
 * writes them to the search hot-word table, then to LYCache, then saves the parser's version, and
 * finally hands the list to the caller's listener.
 */
package com.lorlenix.browser.netinterface.request;

import com.android.volley.Response;
import com.lorlenix.browser.BrowserApplication;
import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.model.data.HotWordsBean;
import com.lorlenix.browser.netinterface.RequestParams;
import com.lorlenix.browser.netinterface.parser.HotWordsJsonParseUtils;
import com.lorlenix.browser.utils.LYCache;

import java.util.List;

public class HotWordsRequest extends LYBaseRequest<List<HotWordsBean>> {
	private Response.Listener<List<HotWordsBean>> mListener;

	public HotWordsRequest(RequestParams rp,
			Response.Listener<List<HotWordsBean>> l,
			Response.ErrorListener el) {
		super(Method.GET, rp.getUrl(), el);
		mListener = l;
	}

	@Override
	public Priority getPriority() {
		return Priority.NORMAL;
	}

	@Override
	protected List<HotWordsBean> parse(String str) {
		List<HotWordsBean> list = null;
		try {
			list = HotWordsJsonParseUtils.getInstance().parseJson(str);
		} catch(Exception e) {
		    e.printStackTrace();
		}
		return list;
	}
	
	@Override
	protected void updateDB(List<HotWordsBean> response) {
		// No size check here: an empty but non-null list is still passed to refreshList.
		DBFacade.getInstance(BrowserApplication.getInstance()).getSearchHotWordDBHelper().refreshList(response);
	}

	@Override
	protected void updateCache(List<HotWordsBean> response) {
		LYCache.getInstance().updateHotSearchWords(response);
	}

	@Override
	protected void saveTimeStamp() {
		HotWordsJsonParseUtils.getInstance().saveVersion();
	}


	@Override
	protected Response.Listener<List<HotWordsBean>> getListener() {
		return mListener;
	}

}
