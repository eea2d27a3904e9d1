/*
 * Builds a UserInfoBean for a tourist account from a server reply, reached through one shared
 * instance from getInstance. parseJson checks "success", takes "data", and decrypts it when
 * "encrypt" matches JsonConstants.ENCRYPT_TRUE. creatBean then reads only the open id and the
 * score from the result.
 */
package com.news.sdk.net.parser;

import android.text.TextUtils;

import com.news.sdk.bean.UserInfoBean;
import com.news.sdk.utils.AESEncryptUtil;
import com.news.sdk.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class TouristJsonParserUtils {

	private static final String TAG = "TouristJsonParserUtils";

	private static TouristJsonParserUtils sInstance = new TouristJsonParserUtils();

	public static TouristJsonParserUtils getInstance() {
		return sInstance;
	}

	public UserInfoBean parseJson(String content) throws JSONException {
		Log.d(TAG, "content:" + content);
		UserInfoBean bean = null;
		if (!TextUtils.isEmpty(content)) {
			JSONObject jsonObject = new JSONObject(content);
			boolean success = jsonObject.optBoolean("success");
			if (success) {
				String dataJsonString = jsonObject.optString("data");
				int encrypt = jsonObject.optInt("encrypt");
				if (JsonConstants.ENCRYPT_TRUE == encrypt) {
					// 需要解密
					dataJsonString = AESEncryptUtil.decoderByDES(dataJsonString);
				}
				Log.d(TAG, "base dataJsonString:" + dataJsonString);
				bean = creatBean(dataJsonString);
			}
		}
		return bean;
	}

	/**
	 * The data string must itself be a JSON object, or a JSONException propagates to the parseJson
	 * caller; an absent "open_id" or "userScore" gives "" and 0, since optString and optInt fall
	 * back to those.
	 */
	public UserInfoBean creatBean(String jsonString) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonString);
		Log.v(TAG, "TouristJsonParserUtils jsonObject = " + jsonObject);
		UserInfoBean item = new UserInfoBean();

		item.setOpenId(jsonObject.optString("open_id"));
		item.setUserSocre(jsonObject.optInt("userScore"));

		return item;
	}
}
