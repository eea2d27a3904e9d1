/*
 * Builds and queues network requests on one shared Volley queue held by a singleton created when
 * the class loads. The fetch methods (upgrade, splash, banner, app list) use common device and app
 * parameters plus a per-endpoint "ver" stamp read from preferences. The statistics methods work on
 * a pool thread: they collect a StatisticsBean from the device, turn it into a JSON array, encode
 * it into "params" and "sig" post fields, and queue it. When an online send fails, the bean is
 * appended to a cached list under a key, and the matching offline method later sends that whole
 * list as one array.
 */
package org.jz.virtual.net;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jz.virtual.SpaceApp;
import org.jz.virtual.bean.AppInfo;
import org.jz.virtual.bean.AppUpItem;
import org.jz.virtual.bean.BannerADBean;
import org.jz.virtual.bean.StatisticsBean;
import org.jz.virtual.net.request.AppListAdRequest;
import org.jz.virtual.net.request.AppUpRequest;
import org.jz.virtual.net.request.BannerADRequest;
import org.jz.virtual.net.request.RequestParams;
import org.jz.virtual.net.request.SplashADDownloadImageRequest;
import org.jz.virtual.net.request.SplashADRequest;
import org.jz.virtual.net.request.StatisticsOpenAppOffline;
import org.jz.virtual.net.request.StatisticsOpenAppOnline;
import org.jz.virtual.net.request.StatisticsStartUpOffline;
import org.jz.virtual.net.request.StatisticsStartUpOnline;
import org.jz.virtual.upgrade.UpgradeCallBack;
import org.jz.virtual.utils.AESEncryptUtil;
import org.jz.virtual.utils.BeanUtil;
import org.jz.virtual.utils.Log;
import org.jz.virtual.utils.PreferanceUtil;
import org.jz.virtual.utils.RequestUtil;
import org.jz.virtual.utils.ThreadPoolUtil;
import org.jz.virtual.utils.support.PlatformUtils;

/**
 * 网络接口管理
 */
public class NetInterfaceManager{

	private final String TAG = "NetInterfaceManager";
	private static NetInterfaceManager sManager;
	private RequestQueue mQueue;
	static{
		// Runs when the class loads, so SpaceApp.getInstance() must already return a context by
		// the first use of this class.
		sManager = new NetInterfaceManager();		
	}
	
	private NetInterfaceManager(){		
		// Every request from this manager goes through this single queue, built from the
		// application instance rather than an activity.
		mQueue = Volley.newRequestQueue(SpaceApp.getInstance());
	}
	
	public static NetInterfaceManager getInstance(){
		return sManager;
	}

	/**
	 * The callback is attached to the request itself; parsed results go to listener and failures
	 * to errorListener.
	 */
	public void requestAppUP(final UpgradeCallBack upgradeCallBack ,Response.Listener<AppUpItem> listener, Response.ErrorListener errorListener){
		
		RequestParams params = createGetRequestParams(ServerApi.APPUP,null);
		AppUpRequest request = new AppUpRequest(params, listener, errorListener);
		request.setUpgradeCallback(upgradeCallBack);
		mQueue.add(request);		
	}
	
	public void requestSplashAD(){
		RequestParams params = createGetRequestParams(ServerApi.STARTPAGEAD ,null);
		SplashADRequest request = new SplashADRequest(params);
		mQueue.add(request);		
	}
	
	public void requestBannerAD(Response.Listener<List<BannerADBean>> listener){
		RequestParams params = createGetRequestParams(ServerApi.BANNER ,null);
		BannerADRequest request = new BannerADRequest(params,listener);
		mQueue.add(request);		
	}
	
	/**
	 * checkWifi is passed unchanged to AppListAdRequest, which decides what it means.
	 */
	public void requsestApplistAd(Response.Listener<List<AppInfo>> listener, Response.ErrorListener errorListener, boolean checkWifi){
		
		RequestParams params = createGetRequestParams(ServerApi.APPLISTAD ,null);
		AppListAdRequest request = new AppListAdRequest(params, listener, errorListener, checkWifi);
		mQueue.add(request);
		
	}

	/**
	 * Work is posted to ThreadPoolUtil so collecting device data and encoding happen off the
	 * caller's thread. The bean is final so the error listener can cache the exact record that
	 * failed. A JSONException here is only printed, and then nothing is queued or cached.
	 */
	public void requestStatisticsStartUpOnline(){
		ThreadPoolUtil.post(new Runnable() {
			@Override
			public void run() {
				try {
					final StatisticsBean bean = getParamsDecodeOnline(null);
					final String paramsDecode = statisticsBean2JSONArray(bean);
					Map<String,String> data = getStatisticsParams(paramsDecode);
					RequestParams paramsEncode = createPostRequestParams(ServerApi.STATISTICS_START_UP, data);
					StatisticsStartUpOnline startUpRequest = new StatisticsStartUpOnline(bean,paramsEncode, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							Log.d("statisticsTag","onErrorResponse startUp OnLine error: "+volleyError + " params: " + paramsDecode);
							// This key must match the one read by requestStatisticsStartUpOffLine,
							// or failed records are never resent.
							saveCache(bean, "key_statistics_cache_start_up");
						}
					});
					mQueue.add(startUpRequest);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Appends by rewriting the whole list: a cache holding 2 beans is copied, the new bean is
	 * added, and 3 are saved. A missing or empty cache yields a one-item list. In both branches
	 * the new bean ends up last.
	 */
	private void saveCache(StatisticsBean bean, String key) {
		ArrayList<StatisticsBean> saveList = new ArrayList<StatisticsBean>();
		ArrayList<StatisticsBean> list = (ArrayList<StatisticsBean>) BeanUtil.getInstance().getBean(key);
		if (list!=null && list.size()>0){
			saveList.addAll(list);
			saveList.add(bean);
			Log.d("statisticsTag", "savecache 1");
		}else {
			saveList.add(bean);
			Log.d("statisticsTag", "savecache 2");
		}
		Log.d("statisticsTag", "savecache key: " + key +" size: " + saveList.size());
		BeanUtil.getInstance().saveBean(saveList, key);
	}

	/**
	 * Sends all start-up records cached by earlier failed online sends, as one JSON array in a
	 * single request.
	 */
	public void requestStatisticsStartUpOffLine(){
		ThreadPoolUtil.post(new Runnable() {
			@Override
			public void run() {
				try {
					final String paramsDecode = getParamsDecodeOffline("key_statistics_cache_start_up");
					Log.d("statisticsTag","startUp offline params: "+paramsDecode);
					// getParamsDecodeOffline returns null for a missing or empty cache, so nothing
					// is sent then.
					if (!TextUtils.isEmpty(paramsDecode)){
						Map<String,String> data = getStatisticsParams(paramsDecode);
						RequestParams paramsEncode = createPostRequestParams(ServerApi.STATISTICS_START_UP, data);
						// No bean is passed because the payload may hold many cached records, and
						// this error listener only logs, so the cache is not written again here.
						StatisticsStartUpOffline startUpRequest = new StatisticsStartUpOffline(null,paramsEncode, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError volleyError) {
								Log.d("statisticsTag","onErrorResponse startUp OffLine error: "+volleyError + " params: "+ paramsDecode);
							}
						});
						mQueue.add(startUpRequest);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Same flow as the start-up report, but the bean carries packageName and failures are cached
	 * under the open-app key.
	 */
	public void requestStatisticsOpenAppOnLine(final String packageName){
		ThreadPoolUtil.post(new Runnable() {
			@Override
			public void run() {
				try {
					final StatisticsBean bean = getParamsDecodeOnline(packageName);
					final String paramsDecode = statisticsBean2JSONArray(bean);
					Map<String,String> data = getStatisticsParams(paramsDecode);
					RequestParams paramsEncode = createPostRequestParams(ServerApi.STATISTICS_OPEN_APP, data);
					StatisticsOpenAppOnline openAppRequest = new StatisticsOpenAppOnline(bean,paramsEncode, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							Log.d("statisticsTag","onErrorResponse openApk OnLine error "+volleyError+" params: "+paramsDecode);
							saveCache(bean, "key_statistics_cache_open_app");
						}
					});
					mQueue.add(openAppRequest);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Counterpart of requestStatisticsOpenAppOnLine: resends the open-app cache as one batch and,
	 * on failure, only logs.
	 */
	public void requestStatisticsOpenAppOffLine(){
		ThreadPoolUtil.post(new Runnable() {
			@Override
			public void run() {
				try {
					final String paramsDecode = getParamsDecodeOffline("key_statistics_cache_open_app");
					Log.d("statisticsTag","openApk offline params: "+paramsDecode);
					if (!TextUtils.isEmpty(paramsDecode)){
						Map<String,String> data = getStatisticsParams(paramsDecode);
						RequestParams paramsEncode = createPostRequestParams(ServerApi.STATISTICS_OPEN_APP, data);
						StatisticsOpenAppOffline openAppRequest = new StatisticsOpenAppOffline(null,paramsEncode, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError volleyError) {
								Log.d("statisticsTag","onErrorResponse openApk error offline error "+volleyError+" params: "+paramsDecode);
							}
						});
						mQueue.add(openAppRequest);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Each call reads fresh device values; launchtime is the current time in milliseconds and
	 * clienttype is fixed at "0". pkname is set only for a non-empty name, so start-up records,
	 * which pass null, carry none.
	 */
	private StatisticsBean getParamsDecodeOnline(String packageName){
		RequestUtil util = new RequestUtil();
		StatisticsBean bean = new StatisticsBean();
		bean.setIp(PlatformUtils.getHostIP());
		bean.setImei(PlatformUtils.getIMEI());
		bean.setMac(util.getMacAdress());
		bean.setLaunchtime(System.currentTimeMillis());
		bean.setCh(PlatformUtils.getChannel());
		bean.setApp_ver(PlatformUtils.getBrowserVersion());
		bean.setClienttype("0");
		if (!TextUtils.isEmpty(packageName)){
			bean.setPkname(packageName);
		}
		return bean;
	}

	/**
	 * Wraps the single record in an array so online payloads have the same shape as offline
	 * batches. If building the object throws, the error is printed and "[]" is returned.
	 */
	private String statisticsBean2JSONArray(StatisticsBean bean){
		JSONArray jsonArray = new JSONArray();
		try {
			JSONObject newsParams = statisticsBean2JSONObject(bean);
			jsonArray.put(newsParams);
			Log.d("statisticsTag", "params:" + newsParams.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray.toString();
	}

	private JSONObject statisticsBean2JSONObject(StatisticsBean bean)throws JSONException{
		JSONObject newsParams = new JSONObject();
		newsParams.put("ip",bean.getIp());
		newsParams.put("imei",bean.getImei());
		newsParams.put("mac",bean.getMac());
		newsParams.put("launchtime",bean.getLaunchtime());
		newsParams.put("ch",bean.getCh());
		newsParams.put("app_ver",bean.getApp_ver());
		newsParams.put("clienttype",bean.getClienttype());
		// The key is left out entirely when there is no package name, instead of being sent empty.
		if (!TextUtils.isEmpty(bean.getPkname())){
			newsParams.put("pkname",bean.getPkname());
		}
		return newsParams;
	}

	/**
	 * Returns null when the cache is missing or empty; otherwise every cached bean becomes one
	 * array element, in stored order. A JSONException on any bean propagates and stops the
	 * caller's send.
	 */
	private String getParamsDecodeOffline(String key)throws JSONException{
		ArrayList<StatisticsBean> list = (ArrayList<StatisticsBean>) BeanUtil.getInstance().getBean(key);
		String s = null;
		if (list!=null && list.size()>0){
			Log.d("statisticsTag","getParamsDecodeOffline list size: "+list.size());
			JSONArray jsonArray = new JSONArray();
			for (StatisticsBean bean : list){
				JSONObject jsonObject = statisticsBean2JSONObject(bean);
				jsonArray.put(jsonObject);
			}
			s = jsonArray.toString();
		}else {
			Log.d("statisticsTag","getParamsDecodeOffline list size: 0 " + key);
		}
		return s;
	}

	/**
	 * "sig" is computed over the literal prefix "params=" joined to the already-encoded value, not
	 * over the raw JSON, so both fields depend on the same encoded string.
	 */
	private Map<String,String> getStatisticsParams(String params)throws JSONException {
		Map<String,String> data = new HashMap<String, String>();
		String newsParamsEncode = AESEncryptUtil.encoderByDES(params);
		data.put("params",newsParamsEncode);
		data.put("sig", AESEncryptUtil.encoderByDES("params=" + newsParamsEncode));
		return data;
	}

	/**
	 * Adds device and channel fields and endpoint-specific parameters, but no version stamp.
	 */
	private RequestParams createRequestParams(ServerApi serverApi){
		Context context = SpaceApp.getInstance();
		RequestParams params = new RequestParams(serverApi);
		params.addImei(context);
		params.addModel();
		params.addType();
		params.addPkName(context);
		params.addChannel(context);
		params.addSpecialParams(serverApi);
		return params;
	}

	/**
	 * Copies every map entry into post data. A null map gives params holding only the endpoint. No
	 * device fields or "ver" stamp are added here.
	 */
	private RequestParams createPostRequestParams(ServerApi api, Map<String,String> data){
		RequestParams params = new RequestParams(api);
		if (data != null) {
			Iterator<Map.Entry<String, String>> iterator = data.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = iterator.next();
				String key = entry.getKey();
				String value = entry.getValue();
				params.addPostData(key, value);
			}
		}
		return params;
	}

	/**
	 * The download request is built from the URL and file path alone, without any of the common
	 * parameters.
	 */
	public void requestSplashADDownloadImage(boolean isLYAd, String imageUrl, String filePath,SplashADDownloadImageRequest.DownloadImageListener listener){
		SplashADDownloadImageRequest request = new SplashADDownloadImageRequest(isLYAd, imageUrl, filePath, listener);
		mQueue.add(request);
	}

	private RequestParams createGetRequestParams(ServerApi serverApi, String keyword){
		return createRequestParams(serverApi, keyword);
	}

	/**
	 * The GET-style requests get their channel, device, version, package, model and type fields,
	 * then endpoint-specific and request-type fields, then the "ver" stamp last.
	 */
	private RequestParams createRequestParams(ServerApi serverApi , String keyword){
		Context context = SpaceApp.getInstance();
		RequestParams params = new RequestParams(serverApi);
		params.addChannel(context);		
		params.addImei(context);
		params.addAppVersion();
		params.addPkName(context);
		params.addAppVersionCode();
		params.addModel();		
		params.addType();
		params.addSpecialParams(serverApi);
		params.addRequestType();
		putVersionValue(serverApi, params);
		return params;
	}
	
	private void putVersionValue(ServerApi serverApi , RequestParams params) {

		// 1 is sent only if the switch reaches default. Each of the six current ServerApi
		// constants has a case, so in practice the stored preference value is used, whatever
		// getNoRecoveryLong returns for a missing key.
		long versionStamp = 1;
		
		switch (serverApi) {
		case APPUP:
			
			versionStamp = PreferanceUtil.getNoRecoveryLong("timestamp_appup");
			Log.v(TAG, "putVersionValue KEY_TIMESTAMP_APPUP = " + versionStamp);
			break;
		case BANNER:
			versionStamp = PreferanceUtil.getNoRecoveryLong("timestamp_banner");
			Log.v(TAG, "putVersionValue KEY_TIMESTAMP_BANNER = " + versionStamp);
			break;
		case STARTPAGEAD:
			versionStamp = PreferanceUtil.getNoRecoveryLong("timestamp_splash_ad");
			Log.v(TAG, "putVersionValue KEY_TIMESTAMP_SPLASHAD = " + versionStamp);
			break;

		case APPLISTAD:
			versionStamp = PreferanceUtil.getNoRecoveryLong("timestamp_applistad");
			Log.v(TAG, "putVersionValue KEY_TIMESTAMP_SPLASHAD = " + versionStamp);
			break;

		case STATISTICS_START_UP:
			versionStamp = PreferanceUtil.getNoRecoveryLong("timestamp_statistics_start_up");
			Log.v(TAG, "putVersionValue KEY_TIMESTAMP_STATISTICS_START_SPP = " + versionStamp);
			break;
		case STATISTICS_OPEN_APP:
			versionStamp = PreferanceUtil.getNoRecoveryLong("timestamp_statistics_open_app");
			Log.v(TAG, "putVersionValue KEY_TIMESTAMP_STATISTICS_OPEN_APP = " + versionStamp);
			break;
		default:
			break;
		}	
		// "ver" is always added, whichever branch ran.
		params.putValue("ver", String.valueOf(versionStamp));		
	}

}
