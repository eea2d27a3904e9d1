/*
 * Parses a login reply into a UserInfoBean carrying tokens and profile fields. parseJson gates on
 * "success" and decrypts "data" when "encrypt" matches JsonConstants.ENCRYPT_TRUE. creatBean then
 * fills a UserTokenInfo from "tokenInfo", profile fields from "userInfo", and an extra key from
 * the "otherInfo" array via handlerOtherInfo. saveVersion shares its preference key with
 * ThirdInfoJsonParserUtils, so each overwrites the other's timestamp.
 */
package com.news.sdk.net.parser;

import android.text.TextUtils;

import com.news.sdk.bean.UserInfoBean;
import com.news.sdk.bean.UserTokenInfo;
import com.news.sdk.utils.AESEncryptUtil;
import com.news.sdk.utils.Log;
import com.news.sdk.utils.PreferanceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UcenterLoginJsonParserUtils {
	
	private static final String TAG = "UcenterLoginJsonParserUtils";
	
	private static UcenterLoginJsonParserUtils sInstance = new UcenterLoginJsonParserUtils();
	
	public static UcenterLoginJsonParserUtils getInstance(){
		return sInstance;
	}

	public UserInfoBean parseJson(String content) throws JSONException {
		// the response carries login tokens, so only its size is logged
		Log.d(TAG, "content length:" + (content == null ? 0 : content.length()));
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
				Log.d(TAG, "base dataJsonString length:" + (dataJsonString == null ? 0 : dataJsonString.length()));
				bean = creatBean(dataJsonString);
			}
		}
		return bean;
	}

	/**
	 * 最后生成的bean
	 * 
	 * @param jsonString 解密后的data字符串
	 * @return 用户信息
	 * @throws JSONException
	 */
	public UserInfoBean creatBean(String jsonString) throws JSONException {
		UserInfoBean item = new UserInfoBean();
		UserTokenInfo tokenModel = new UserTokenInfo();
		Log.d(TAG, "createBean UcenterLoginJsonParserUtils");
		// Only NumberFormatException is caught here; a JSONException from malformed data escapes
		// to parseJson's caller, so that caller gets an exception instead of a bean.
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject jsonTokenObj = jsonObject.optJSONObject("tokenInfo");
			tokenModel.setAccess_token(jsonTokenObj.optString("access_token"));
			tokenModel.setExpires_in(jsonTokenObj.optString("expires_in"));
			tokenModel.setRefresh_token(jsonTokenObj.optString("refresh_token"));
			item.setmUserTokenInfo(tokenModel);
			JSONObject jsonUserInfo = jsonObject.optJSONObject("userInfo");
			item.setIconUrl(jsonUserInfo.optString("head_image"));
			item.setGender(jsonUserInfo.optString("sex"));
			item.setNickName(jsonUserInfo.optString("nick_name"));
			item.setOpenId(jsonUserInfo.optString("open_id"));
			item.setUserId(jsonUserInfo.optString("user_id"));
			item.setUserSocre(jsonUserInfo.optInt("userScore"));
			JSONArray jsonOtherInfo = jsonObject.optJSONArray("otherInfo");
			handlerOtherInfo(item, jsonOtherInfo);
			// Set last, so an item returned after a caught NumberFormatException does not carry
			// the TYPE_USER mark.
			item.setIsFormal(UserInfoBean.TYPE_USER);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return item;
	}
	
	/**
	 * Each array element is read as a string and parsed again as an object. Entries with an empty
	 * "keyname" are skipped, only "baidu_secretkey" is used, and if that key appears twice the
	 * later "keyvalue" wins. A null array leaves the item untouched, while an element that is not
	 * a JSON object throws JSONException.
	 */
	protected void handlerOtherInfo(final UserInfoBean item, JSONArray dataArray) throws JSONException{
		if (dataArray != null) {
			int size = dataArray.length();
			for (int i = 0; i < size; i++) {
				String jsonString = dataArray.getString(i);
				JSONObject jsonObject = new JSONObject(jsonString);
				String keyname = jsonObject.optString("keyname");
				if (!TextUtils.isEmpty(keyname)) {
					if (keyname.equals("baidu_secretkey")) {
						item.setBaiduReadKey(jsonObject.optString("keyvalue"));
					}
				}
			}
		}
	}
	
	public void saveVersion(long time) {
		PreferanceUtil.saveNoRecoveryLong("timestamp_ucenter_third_login", time);
	}
}
