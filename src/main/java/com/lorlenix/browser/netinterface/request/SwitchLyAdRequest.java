/*
 * Fetches the ad switch settings, parses them into a SwitchLyAdBean and saves any non-null bean
 * through BeanUtil under a fixed key. The reply wraps a data string, optionally encrypted, which
 * holds a list object of int switches and an items object of string keys. The listener, cache and
 * timestamp steps are all empty or null, so the saved bean is the only result.
 */
package com.lorlenix.browser.netinterface.request;

import android.text.TextUtils;

import com.android.volley.Response;
import com.lorlenix.browser.model.data.SwitchLyAdBean;
import com.lorlenix.browser.netinterface.RequestParams;
import com.lorlenix.browser.netinterface.parser.JsonConstants;
import com.lorlenix.browser.utils.AESEncryptUtil;
import com.lorlenix.browser.utils.BeanUtil;

import org.json.JSONObject;

/**
 * 广告开关请求
 */
public class SwitchLyAdRequest extends LYBaseRequest<SwitchLyAdBean>{

	/**
	 * 初始化时传递进来j 需要的请求地址
	 * @param requestParams
	 */
	public SwitchLyAdRequest(RequestParams requestParams) {
		super(Method.GET, requestParams.getUrl(), mDefaultErrorListener);
	}

	@Override
	public Priority getPriority() {
		return Priority.HIGH;
	}


	/* (non-Javadoc)
	 * @see com.lorlenix.browser.netinterface.request.LYBaseRequest#parse(java.lang.String)
	 */
	@Override
	protected SwitchLyAdBean parse(String json) {
		// Any failure yields null: empty input, success false or missing, undecodable data, or
		// data that is not a JSON object.
		SwitchLyAdBean response = null;
        try {
        	if (TextUtils.isEmpty(json))
        		response = null;
        	else {
        		response = new SwitchLyAdBean();
            	
        		JSONObject jo = new JSONObject(json);
            	// optBoolean returns false for a missing key, so a reply without success is
            	// rejected.
            	boolean success = jo.optBoolean("success");
            	if (!success)
            		return null;
            	
            	String data = jo.optString("data");
            	// A missing encrypt key reads as 0 through optInt.
            	int is_encrypt = jo.optInt("encrypt");
            	
            	// Only when the flag equals JsonConstants.ENCRYPT_TRUE is data run through
            	// AESEncryptUtil.decoderByDES; otherwise it is parsed as plain JSON text.
            	if (JsonConstants.ENCRYPT_TRUE == is_encrypt) {
            		data = AESEncryptUtil.decoderByDES(data);
				}
            	jo = new JSONObject(data);
            	// Inside list, missing keys read as 0, and when list itself is absent the bean
            	// keeps its defaults. For example, a list of {"switch":1} sets the main switch to
            	// 1 and the other five switches to 0.
            	JSONObject list_jo = jo.optJSONObject("list");
            	if (null != list_jo) {
            		response.setMainSwitch(list_jo.optInt("switch"));
            		response.setSplashSwitch(list_jo.optInt("open_screen"));
            		response.setBannerSwitch(list_jo.optInt("banner"));
            		response.setNativeSwitch(list_jo.optInt("infoflow"));
            		response.setInsertScreenSwitch(list_jo.optInt("insert_screen"));
            		response.setVideoSwitch(list_jo.optInt("vedio"));
				}
            	JSONObject items_jo = jo.optJSONObject("items");
            	if (null != items_jo) {
            		// Missing item keys read as empty strings through optString.
            		response.setSplashKey(items_jo.optString("open_screen"));
            		response.setBannerKey(items_jo.optString("banner"));
            		response.setNative1(items_jo.optString("updown"));
            		response.setNative2(items_jo.optString("group"));
            		response.setNative3(items_jo.optString("leftright"));
				}
        	}
        	
		}catch (Exception e) {
			response = null;
		}
        return response;
	}

	/* (non-Javadoc)
	 * @see com.lorlenix.browser.netinterface.request.LYBaseRequest#saveTimeStamp()
	 */
	@Override
	protected void saveTimeStamp() {
		
	}

	/* (non-Javadoc)
	 * @see com.lorlenix.browser.netinterface.request.LYBaseRequest#updateDB(java.lang.Object)
	 */
	@Override
	protected void updateDB(SwitchLyAdBean response) {
		// A null bean from any parse failure leaves the previously saved bean untouched.
		if (null != response) {
			BeanUtil.getInstance().saveObject(response, "switch_ly_ad_bean_key");
		}
	}

	/**
	 * The empty body means no caching happens for this request type.
	 */
	@Override
    protected void updateCache(SwitchLyAdBean cacheJSON) {
    }
	/* (non-Javadoc)
	 * @see com.lorlenix.browser.netinterface.request.LYBaseRequest#getListener()
	 */
	@Override
	protected Response.Listener<SwitchLyAdBean> getListener() {
		return null;
	}

}
