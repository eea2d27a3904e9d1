/*
 * Shared base for JSHandler implementations: it keeps the Context for subclasses and builds reply
 * strings through JSHandlerUtils, using empty data for resultEmptyOperation.
 */
package com.lorlenix.browser.netinterface.jshandler;

import android.content.Context;

public abstract  class BaseJSHandler implements JSHandler{
	
	protected Context mContext;
	
	public BaseJSHandler (Context context) {
		mContext = context;
	}
	
	public String resultOperation(int result, String data){
		return JSHandlerUtils.resultOperation(result, data);
	}
	
	public String resultEmptyOperation(int result){
		return resultOperation(result, "");
	}

}
