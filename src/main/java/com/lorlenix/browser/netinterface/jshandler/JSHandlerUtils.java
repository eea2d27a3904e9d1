/*
 * Builds the JSON reply string. For example, code 1 with 'off net' gives {"result":1,"data":"off
 * net"}, and null data becomes the text "null" through String.valueOf.
 */
package com.lorlenix.browser.netinterface.jshandler;

import com.lorlenix.browser.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JSHandlerUtils {
	
	private static final String TAG = "JSHandlerUtils";

	public static String resultOperation(int code, String data){
		JSONObject json = new JSONObject();
		try {
			json.put(JSHandlerConstants.RESULT, code);
			json.put(JSHandlerConstants.DATA, String.valueOf(data));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "jsObj = "+json.toString());
		return json.toString();
	}
	
}
