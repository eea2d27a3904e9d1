/*
 * Fetches association words with a GET at high priority. After LYBaseRequest confirms success, the
 * parsed list is stored in LYCache and the parser's version is saved, and only then is the list
 * handed to the caller's listener.
 */
package com.lorlenix.browser.netinterface.request;

import com.android.volley.Response;
import com.lorlenix.browser.model.AssociateWordsBean;
import com.lorlenix.browser.netinterface.RequestParams;
import com.lorlenix.browser.netinterface.parser.AssociateWordsJsonParseUtils;
import com.lorlenix.browser.utils.LYCache;

import java.util.List;

public class AssociateWordsRequest extends LYBaseRequest<List<AssociateWordsBean>> {
	private Response.Listener<List<AssociateWordsBean>> mListener;

	public AssociateWordsRequest(RequestParams rp,
			Response.Listener<List<AssociateWordsBean>> l,
			Response.ErrorListener el) {
		super(Method.GET, rp.getUrl(), el);
		mListener = l;
	}

	@Override
	public Priority getPriority() {
		return Priority.HIGH;
	}

	@Override
	protected List<AssociateWordsBean> parse(String str) {
		List<AssociateWordsBean> lst = null;
		try {
			lst = AssociateWordsJsonParseUtils.getInstance().parseJson(str);
		} catch(Exception e) {
		    e.printStackTrace();
		}
		return lst;
	}
	
	@Override
	protected void updateDB(List<AssociateWordsBean> response) {
		// Delegates to the base no-op, so no database row is written for these words.
		super.updateDB(response);
	}

	@Override
	protected void updateCache(List<AssociateWordsBean> response) {
		// An empty but non-null list still reaches the cache.
		LYCache.getInstance().updateKeyWords(response);
	}

	@Override
	protected void saveTimeStamp() {
		AssociateWordsJsonParseUtils.getInstance().saveVersion();
	}

	@Override
	protected Response.Listener<List<AssociateWordsBean>> getListener() {
		return mListener;
	}

}
