/*
 * Turns a raw server reply into the plain data string. When the reply is non-empty and marked
 * successful, the "data" field is taken and decrypted if the "encrypt" flag equals
 * JsonConstants.ENCRYPT_TRUE. It is then passed through creatBean, which hands it back unchanged.
 * saveVersion writes a timestamp under the same preference key that UcenterLoginJsonParserUtils
 * uses.
 */
package com.news.sdk.net.parser;

import android.text.TextUtils;

import com.news.sdk.utils.AESEncryptUtil;
import com.news.sdk.utils.Log;
import com.news.sdk.utils.PreferanceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdInfoJsonParserUtils {
	
	private static final String TAG = "ThirdInfoJsonParserUtils";
	
	private static ThirdInfoJsonParserUtils sInstance = new ThirdInfoJsonParserUtils();
	
	public static ThirdInfoJsonParserUtils getInstance(){
		return sInstance;
	}

	public String parseJson(String content) throws JSONException {
		Log.d(TAG, "content:" + content);
		String bean = null;
		if (!TextUtils.isEmpty(content)) {
			JSONObject jsonObject = new JSONObject(content);
			boolean success = jsonObject.optBoolean("success");
			// A missing or false "success" leaves bean null, so callers get null both for empty
			// content and for an unsuccessful reply.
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
	 * 最后生成的bean
	 * 
	 * @param jsonString 解密后的data字符串
	 * @return 原样返回的data字符串
	 * @throws JSONException
	 */
	public String creatBean(String jsonString) throws JSONException {
		return jsonString;
	}
	
	public void saveVersion(long time) {
		PreferanceUtil.saveNoRecoveryLong("timestamp_ucenter_third_login", time);
	}
}
