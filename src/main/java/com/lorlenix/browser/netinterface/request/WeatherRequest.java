/*
 * Fetches weather data as a WeatherBean for a caller who supplies both the success and error
 * listeners. The parsed bean is cached through PreferenceBeanUtil, while the database and
 * timestamp steps do nothing.
 */
package com.lorlenix.browser.netinterface.request;

import com.android.volley.Response;
import com.lorlenix.browser.model.WeatherBean;
import com.lorlenix.browser.netinterface.RequestParams;
import com.lorlenix.browser.netinterface.parser.WeatherJsonParserUtils;
import com.lorlenix.browser.utils.PreferenceBeanUtil;

import org.json.JSONException;

/**
 * 天气的request
 */
public class WeatherRequest extends LYBaseRequest<WeatherBean>{

	private Response.Listener<WeatherBean> mListener;
	
	/**
	 * 初始化时传递进来j 需要的请求地址
	 * @param requestParams
	 */
	public WeatherRequest(RequestParams requestParams,Response.Listener<WeatherBean> listener,Response.ErrorListener errorListener) {
		// Unlike the shared default, errors go to the listener the caller gave.
		super(Method.GET, requestParams.getUrl(), errorListener);
		mListener = listener;
	}


	@Override
	public Priority getPriority() {
		return Priority.HIGH;
	}


	@Override
	protected WeatherBean parse(String json) {
		WeatherBean response = null;
        try {
            // A JSONException is logged and null is returned.
            response = WeatherJsonParserUtils.getInstance().parseJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
	}
	
	@Override
	protected void saveTimeStamp() {

	}
	
	@Override
	protected void updateDB(WeatherBean response) {
		// 不需要更新主界面的天气数据库
	}
	
	/**
     *  天气數據的緩存操作
     * @param json
     */
    @Override
    protected void updateCache(WeatherBean json) {
        // 天气数据缓存
        PreferenceBeanUtil.saveWeatherBean(json);
    }
    
    
    @Override
    protected Response.Listener<WeatherBean> getListener() {
        // Returns the listener given at construction.
        return mListener;
    }


}
