/*
 * Parses news list responses through the base class's envelope handling. Each list element becomes
 * either an ad item, when it carries an ad_fmobi object, or a plain NewsItem built from its
 * fields. Ad elements are passed to AdNativeParserUtils, whose AdItem result is stored as a
 * NewsItem. saveVersion is empty, so the base saveVersion() stores nothing for news lists.
 */
package com.news.sdk.net.parser;

import com.news.sdk.bean.NewsItem;
import com.news.sdk.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsItemJsonParserUtils extends LYBaseJsonParserUtils<NewsItem> {

	private static final String TAG = "NewsItemJsonParserUtils";
	private static NewsItemJsonParserUtils sInstance = new NewsItemJsonParserUtils();

	public NewsItemJsonParserUtils() {
	}

	public static NewsItemJsonParserUtils getInstance() {
		return sInstance;
	}

	@Override
	public List<NewsItem> parseJson(String result) throws JSONException {
		Log.d(TAG, "content:" + result);
		return super.parseJson(result);
	}

	@Override
	public NewsItem creatBean(String jsonString) throws JSONException {
		JSONObject jSONObject = new JSONObject(jsonString);

		NewsItem item = null;
		int ntype = jSONObject.optInt(JsonConstants.NTYPE);
		JSONObject adJsonObject = jSONObject.optJSONObject(JsonConstants.AD_FMOBI);
		if (adJsonObject != null) {// 广告
			JSONArray adData = adJsonObject.optJSONArray(JsonConstants.ADSPACE);
			// Only adspace entry 0 is parsed, and any further entries are ignored. ad_fmobi must
			// hold a non-empty adspace array, since getString(0) throws JSONException on an empty
			// one.
			item = AdNativeParserUtils.getInstance().parseAdItem(adData.getString(0));
			// ntype is set on both branches, so callers can tell ad entries from news by it.
			item.setNtype(ntype);
		} else {
			item = new NewsItem();
			// The cid key holds the channel number here, not a creative id.
			int channle = jSONObject.optInt(JsonConstants.CID);
			item.setChannel(channle);
			item.setNtype(ntype);
			item.setNid(jSONObject.optInt(JsonConstants.NID));
			item.setTitle(jSONObject.optString(JsonConstants.TITLE));
			item.setUrl(jSONObject.optString(JsonConstants.URL));
			item.setSource(jSONObject.optString(JsonConstants.SOURCE));
			// A missing ctime gives 0.
			item.setCtime(jSONObject.optLong(JsonConstants.CTIME));
			item.setImgcount(jSONObject.optInt(JsonConstants.IMGCOUNT));
			item.setProvider(jSONObject.optString(JsonConstants.PROVIDER));

			JSONArray imgs = jSONObject.optJSONArray(JsonConstants.IMGS);
			// imgs is optional; without it setImgs is never called. getString throws on a null
			// entry.
			if (imgs != null) {
				ArrayList<String> imgsarray = new ArrayList<String>();
				for (int i = 0; i < imgs.length(); i++) {
					String imgUrl = imgs.getString(i);
					imgsarray.add(imgUrl);
				}
				item.setImgs(imgsarray);
			}
		}

		return item;
	}

	@Override
	public void saveVersion(long version) {
	}

}
