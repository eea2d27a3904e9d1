/*
 * Parses the channel list response into ChannelItem objects, using the base class's envelope
 * handling and list loop. Each element's id, name, sort, isselect, istop and isnew keys are mapped
 * to a ChannelItem. saveVersion stores the list timestamp under "timestamp_channel_list".
 */
package com.news.sdk.net.parser;

import com.news.sdk.net.bean.ChannelItem;
import com.news.sdk.utils.Log;
import com.news.sdk.utils.PreferanceUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelJsonParserUtils extends LYBaseJsonParserUtils<ChannelItem> {

	private static ChannelJsonParserUtils sInstance = new ChannelJsonParserUtils();
	private static final String TAG = "ChannelJsonParserUtils";

	public ChannelJsonParserUtils() {
	}

	public static ChannelJsonParserUtils getInstance() {
		return sInstance;
	}

	@Override
	public List<ChannelItem> parseJson(String result) throws JSONException {
		Log.d(TAG, "content:" + result);
		return super.parseJson(result);
	}

	@Override
	public ChannelItem creatBean(String jsonString) throws JSONException {
		// Integer keys default to 0 when missing. The sort key fills the order and isselect fills
		// the selected flag.
		JSONObject jSONObject = new JSONObject(jsonString);
		ChannelItem item = new ChannelItem();
		item.setId(jSONObject.optInt(JsonConstants.ITEMID));
		item.setName(jSONObject.optString(JsonConstants.NAME));
		item.setOrder(jSONObject.optInt(JsonConstants.SORT));
		item.setSelected(jSONObject.optInt(JsonConstants.SELECTED));
		item.setIsTop(jSONObject.optInt(JsonConstants.ISTOP));
		item.setIsNew(jSONObject.optInt(JsonConstants.ISNEW));
		return item;
	}
	@Override
	public void saveVersion(long version) {
		// Writes through setNoRecoveryLong, whereas the ad and upgrade parsers call
		// saveNoRecoveryLong.
		PreferanceUtil.setNoRecoveryLong("timestamp_channel_list", version);
	}
}
