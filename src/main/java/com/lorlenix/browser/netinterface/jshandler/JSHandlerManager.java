package com.lorlenix.browser.netinterface.jshandler;

import android.content.Context;
import android.text.TextUtils;

import com.lorlenix.browser.utils.Log;

public class JSHandlerManager {

	private static final String LOGTAG = "JSHandlerManager";
	private static JSHandlerManager sInstance = null;
	private Context mContext;
	
	/**
	 * Lazily creates the shared instance; the context passed on later calls is ignored.
	 */
	public static JSHandlerManager getInstance(Context context) {
		if(sInstance == null) {
			sInstance = new JSHandlerManager(context);
		}
		return sInstance;
	}
	
	private JSHandlerManager(Context context){
		mContext = context;
	}
	
	public String execute(String securityurl, String functionName,
			String values) {
		Log.d(LOGTAG, "securityUrl = " + securityurl + " , functionName = "
				+ functionName + " , values = " + values);
		String result = null;

			String[] jsMapArray = getJSMapArray(functionName);
			if (jsMapArray.length < JSHandlerConstants.LENGTH_HANDLERMESSAGE) {
				result = JSHandlerUtils.resultOperation(JSHandlerConstants.OPERATION_FAILURE, JSHandlerConstants.JSERR_MSG_INVALID_PARAMETERS);
			} else {
				String handleKey = jsMapArray[0];
				String handleMsg = jsMapArray[1];
				JSHandler jsHandler = getJSHandler(handleKey);
				if (jsHandler == null) {
					result = JSHandlerUtils.resultOperation(JSHandlerConstants.OPERATION_FAILURE, JSHandlerConstants.JSERR_MSG_GET_DATA_EXCEPTION);
				}else{
					try {
						result = jsHandler.execute(handleMsg, values);
                        Log.d(LOGTAG, "execute result = "+result);
					} catch (Exception e) {
						e.printStackTrace();
						result = JSHandlerUtils.resultOperation(JSHandlerConstants.OPERATION_FAILURE, JSHandlerConstants.JSERR_MSG_GET_DATA_EXCEPTION);
					}
				}
			}
		return result;
	}
	
	public boolean filterJSFunction(String functionName) {
		if (TextUtils.isEmpty(functionName)
				|| !functionName.startsWith(JSHandlerConstants.JSHEARDER)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Assumes the prefix is present; a string shorter than the prefix makes substring throw.
	 */
	private String[] getJSMapArray(String functionName) {
		return functionName.substring(
				JSHandlerConstants.JSHEARDER.length()).split(
				JSHandlerConstants.DELIMITER);
	}

	/**
	 * A new handler is built on each call. Any key other than GNNavSiteData yields null, which
	 * execute reports as a failure.
	 */
	private JSHandler getJSHandler(String handleKey) {
		JSHandler h = null;
		if (handleKey.equals(JSHandlerConstants.JSHANDLE_ONLINEAPP)) {
			h = new OnlineappJSHandler(mContext);
		}
		return h;
	}
}
