/*
 * Turns a token refresh response into a UserTokenInfo. It checks success, decrypts data when
 * encrypt is 1, then reads the access token, expiry and refresh token. It returns null for empty
 * input or a failed response.
 */
package com.news.sdk.net.parser;

import android.text.TextUtils;

import com.news.sdk.bean.UserTokenInfo;
import com.news.sdk.utils.AESEncryptUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshTokenJsonParserUtils {

	private static RefreshTokenJsonParserUtils sInstance = new RefreshTokenJsonParserUtils();

	public static RefreshTokenJsonParserUtils getInstance() {
		return sInstance;
	}


	public UserTokenInfo parseJson(String result) throws JSONException {
		// Stays null unless the input is non-empty and success is true.
		UserTokenInfo list = null;
		JSONObject data;
		if (!TextUtils.isEmpty(result)) {
			data = new JSONObject(result);
			if (data.optBoolean(JsonConstants.SUCCESS)) {
				String dataJsonString = data.optString(JsonConstants.DATA);
				int encrypt = data.optInt(JsonConstants.ENCRYPT);
				if (JsonConstants.ENCRYPT_TRUE == encrypt) {
					dataJsonString = AESEncryptUtil.decoderByDES(dataJsonString);
				}
				// A missing data key gives "", which makes creatBean's JSONObject constructor
				// throw JSONException.
				list = creatBean(dataJsonString);
			}

		}

		return list;
	}

	public UserTokenInfo creatBean(String jsonString) throws JSONException {
		UserTokenInfo item = new UserTokenInfo();
		JSONObject jsonObject = new JSONObject(jsonString);
		item.setAccess_token(jsonObject.optString(JsonConstants.ACCESS_TOKEN));
		// optString turns a numeric expires_in into its text.
		item.setExpires_in(jsonObject.optString(JsonConstants.EXPIRES_IN));
		item.setRefresh_token(jsonObject.optString(JsonConstants.REFRESH_TOKEN));
		return item;
	}

}
