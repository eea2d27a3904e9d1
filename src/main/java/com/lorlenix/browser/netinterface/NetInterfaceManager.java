/*
 * Builds and sends the browser's server requests through one Volley queue owned by a process-wide
 * singleton. Each public request method gets a RequestParams from createGetRequestParams, wraps it
 * in the matching request class and adds it to mQueue. That builder stacks the shared device and
 * app fields, then the endpoint-specific extras, then a stored per-endpoint version value. Results
 * go either to listeners supplied by the caller or to handling inside the request classes. Ad
 * downloads take their own path: a network-dependent hand-off to GDTAdSplashUtil, or a queued
 * AdNativeDownloadRequest.
 */
package com.lorlenix.browser.netinterface;

import android.app.DownloadManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.lorlenix.browser.BrowserApplication;
import com.lorlenix.browser.controller.GDTAdSplashUtil;
import com.lorlenix.browser.model.AssociateWordsBean;
import com.lorlenix.browser.model.WeatherBean;
import com.lorlenix.browser.model.data.AppUpItem;
import com.lorlenix.browser.model.data.HotWordsBean;
import com.lorlenix.browser.model.data.adbean.AdItem;
import com.lorlenix.browser.netinterface.request.AdNativeDownloadRequest;
import com.lorlenix.browser.netinterface.request.AdTrackingRequest;
import com.lorlenix.browser.netinterface.request.AppUpRequest;
import com.lorlenix.browser.netinterface.request.AssociateWordsRequest;
import com.lorlenix.browser.netinterface.request.HotWordsRequest;
import com.lorlenix.browser.netinterface.request.HotsiteRequest;
import com.lorlenix.browser.netinterface.request.OnlineAppRequest;
import com.lorlenix.browser.netinterface.request.RecommondUrlSetRequest;
import com.lorlenix.browser.netinterface.request.RequestUtil;
import com.lorlenix.browser.netinterface.request.SearchEngineRequest;
import com.lorlenix.browser.netinterface.request.SplashADDownloadImageRequest;
import com.lorlenix.browser.netinterface.request.SplashADRequest;
import com.lorlenix.browser.netinterface.request.SwitchLyAdRequest;
import com.lorlenix.browser.netinterface.request.SwitchRequest;
import com.lorlenix.browser.netinterface.request.WeatherRequest;
import com.lorlenix.browser.netinterface.request.WebsiteRequest;
import com.lorlenix.browser.upgrade.UpgradeCallBack;
import com.lorlenix.browser.utils.AESEncryptUtil;
import com.lorlenix.browser.utils.GDTAdUtil;
import com.lorlenix.browser.utils.Log;
import com.lorlenix.browser.utils.PreferanceUtil;
import com.news.sdk.dialog.DialogUtil;
import com.news.sdk.dialog.LYDialogListener;
import com.news.sdk.utils.NetWorkUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求管理类
 */

@SuppressWarnings({"unused", "UnnecessaryEnumModifier", "WeakerAccess"})
public class NetInterfaceManager {
    private static final String TAG = NetInterfaceManager.class.getSimpleName();
    // Single Volley queue for every request this manager sends; it is assigned only in the
    // constructor.
    private RequestQueue mQueue;
    // Created eagerly when the class initializes, so the constructor reads
    // BrowserApplication.getInstance() on the first use of this class.
    private static NetInterfaceManager sManager = new NetInterfaceManager();
    // Sent as the clienttype value inside the params JSON built by getAdParams.
    public static final int ANDROID_TYPE = 0;

    // Always returns the same instance; the private constructor stops other code from making a
    // second queue.
    public static NetInterfaceManager getInstance() {
        return sManager;
    }

    private NetInterfaceManager() {
        mQueue = Volley.newRequestQueue(BrowserApplication.getInstance());
    }

    // The density parameter and the stored splash-ad version are added for LYSPLASHAD by
    // addSpecialParams and putVersionValue; SplashADRequest handles the response itself.
    public void requestSplashAD() {
        RequestParams requestParams = createGetRequestParams(ServerApi.LYSPLASHAD, null);
        SplashADRequest request = new SplashADRequest(requestParams);
        mQueue.add(request);
    }

    // Skips the shared parameter builder, so no device fields, version or signature are attached;
    // the image is written to filePath and completion is reported through listener.
    public void requestSplashADDownloadImage(
            boolean isLYAd, String downloadPic, String filePath,
            final SplashADDownloadImageRequest.DownloadImageListener listener) {

        SplashADDownloadImageRequest request
                = new SplashADDownloadImageRequest(isLYAd, downloadPic, filePath, listener);
        mQueue.add(request);
    }

    public void requestAppUP(UpgradeCallBack upgradeCallBack, Response.Listener<AppUpItem> listener,
                             Response.ErrorListener errorListener) {
        RequestParams requestParams = createGetRequestParams(ServerApi.APPUP, null);
        AppUpRequest request = new AppUpRequest(requestParams, listener, errorListener);
        // The callback is set before the request enters the queue, so it is already in place when
        // the queue delivers a result.
        request.setUpgradeCallback(upgradeCallBack);
        mQueue.add(request);
    }

    public void requestOnlineApps() {
        RequestParams requestParams = createGetRequestParams(ServerApi.ONLINEAPP, null);
        OnlineAppRequest request = new OnlineAppRequest(requestParams);
        mQueue.add(request);
    }

    public void requestRecommondUrlSet() {
        RequestParams requestParams = createGetRequestParams(ServerApi.RECOMMONDURLSET, null);
        RecommondUrlSetRequest request = new RecommondUrlSetRequest(requestParams);
        mQueue.add(request);
    }

    public void requestSearchEngine() {
        RequestParams requestParams = createGetRequestParams(ServerApi.SEARCHENGINE, null);
        SearchEngineRequest request = new SearchEngineRequest(requestParams);
        mQueue.add(request);
    }

    // The num=50 limit comes from addSpecialParams, which adds it only for HOTWORDS.
    public void requestSearchHotWords(Response.Listener<List<HotWordsBean>> listener,
                                      Response.ErrorListener errorListener) {
        RequestParams requestParams = createGetRequestParams(ServerApi.HOTWORDS, null);
        HotWordsRequest request = new HotWordsRequest(requestParams, listener, errorListener);
        mQueue.add(request);
    }

    // The keyword is added only because the API is ASSOCIATEWORD; putValue drops a null or empty
    // keyword, and the request then goes without one.
    public void requestAssociateWords(String keyword, Response.Listener<List<AssociateWordsBean>> listener,
                                      Response.ErrorListener errorListener) {
        RequestParams requestParams = createGetRequestParams(ServerApi.ASSOCIATEWORD, keyword);
        AssociateWordsRequest request = new AssociateWordsRequest(requestParams, listener, errorListener);
        mQueue.add(request);
    }

    public void requestHotSite() {
        RequestParams requestParams = createGetRequestParams(ServerApi.HOTSITE, null);
        HotsiteRequest request = new HotsiteRequest(requestParams);
        mQueue.add(request);
    }

    public void requestWebSite() {
        RequestParams requestParams = createGetRequestParams(ServerApi.WEBSITE, null);
        WebsiteRequest request = new WebsiteRequest(requestParams);
        mQueue.add(request);
    }

    public void requestWeather(Response.Listener<WeatherBean> listener,
                               Response.ErrorListener errorListener, String province,
                               String city, String street, String cityId) {
        // The location fields are added after the common parameters, but the query and its sig are
        // only assembled in RequestParams.getUrl, so these fields are still covered by the
        // signature. Any empty field is dropped by putValue.
        RequestParams requestParams = createGetRequestParams(ServerApi.WEATHER, null);
        requestParams.putValue(RequestConstants.PROVINCE,province);
        requestParams.putValue(RequestConstants.CITY,city);
        requestParams.putValue(RequestConstants.STREET,street);
        requestParams.putValue(RequestConstants.CITYID,cityId);
        WeatherRequest request = new WeatherRequest(requestParams, listener, errorListener);
        mQueue.add(request);
    }

    public void requestSwitch() {
        RequestParams requestParams = createGetRequestParams(ServerApi.SWITCH, null);
        SwitchRequest request = new SwitchRequest(requestParams);
        mQueue.add(request);
    }

    public void requestChannelList() {

    }

    // Builds parameters for the ad SDK's config endpoint with the same device fields as
    // createRequestParams. It uses the SDK's own RequestParams type and a fixed version of 0
    // instead of a stored timestamp.
    @NonNull
    private com.lorlenix.adsdk.RequestParams createGetAdParams() {
        Context context = BrowserApplication.getInstance();
        com.lorlenix.adsdk.RequestParams requestParams = new com.lorlenix.adsdk.RequestParams
                (com.lorlenix.adsdk.ServerApi.INTERFACE_ADCONFIG);
        requestParams.addChannel(context);
        requestParams.addImei(context);
        requestParams.addAppVersion();
        requestParams.addPkName(context);
        requestParams.addAppVersionCode();
        requestParams.addModel();
        requestParams.addType();
        requestParams.putValue(RequestConstants.VERSION, String.valueOf(0));
        return requestParams;
    }

    // putVersionValue has no case for SWITCH_LY_AD, so this request sends the default version 1.
    public void requestSwtichLyAd() {
        RequestParams requestParams = createGetRequestParams(ServerApi.SWITCH_LY_AD, null);
        SwitchLyAdRequest request = new SwitchLyAdRequest(requestParams);
        mQueue.add(request);
    }

    // GET requests share the common builder; keyword is ignored unless serverApi is ASSOCIATEWORD.
    private RequestParams createGetRequestParams(ServerApi serverApi, String keyword) {
        return createRequestParams(serverApi, keyword);
    }

    private RequestParams createRequestParams(ServerApi serverApi, String keyword) {
        Context context = BrowserApplication.getInstance();
        RequestParams requestParams = new RequestParams(serverApi);
        requestParams.addChannel(context);
        requestParams.addImei(context);
        requestParams.addAppVersion();
        requestParams.addPkName(context);
        requestParams.addAppVersionCode();
        requestParams.addModel();
        requestParams.addType();
        // Endpoint extras come after the device fields. Values live in a map, so call order
        // matters only where two calls write the same key.
        requestParams.addSpecialParams(serverApi);
        requestParams.addKeyword(serverApi, keyword);
        requestParams.addAppVersion();
        requestParams.addEncrypt();
        // Written last, so this ver replaces any ver set earlier for the same request.
        putVersionValue(serverApi, requestParams);

        return requestParams;
    }

    // Reads the endpoint's stored timestamp through PreferanceUtil and sends it as ver. Example:
    // with timestamp_onlineapp stored as 1500, ONLINEAPP sends the encoded form of "1500". APIs
    // with no case here, GDTSPLASHAD and SWITCH_LY_AD, keep the default 1.
    private void putVersionValue(ServerApi serverApi, RequestParams requestParams) {
        long versionValue = 1;
        switch (serverApi) {
            case ONLINEAPP:
                versionValue = PreferanceUtil.getNoRecoveryLong("timestamp_onlineapp");
                Log.v(TAG, "putVersionValue KEY_TIMESTAMP_ONLINEAPP = " + versionValue);
                break;
            case APPUP:
                versionValue = PreferanceUtil.getNoRecoveryLong("timestamp_appup");
                Log.v(TAG, "putVersionValue KEY_TIMESTAMP_APPUP = " + versionValue);
                break;
            case RECOMMONDURLSET:
                versionValue = PreferanceUtil.getNoRecoveryLong("timestamp_recommond_url_set");
                Log.v(TAG, "putVersionValue KEY_TIMESTAMP_RECOMMONDURLSET = " + versionValue);
                break;
            case SEARCHENGINE:
                versionValue = PreferanceUtil.getNoRecoveryLong("timestamp_search_engine");
                Log.v(TAG, "putVersionValue KEY_TIMESTAMP_SEARCHENGINE = " + versionValue);
                break;
            case HOTWORDS:
                versionValue = PreferanceUtil.getNoRecoveryLong("timestamp_search_hot_words");
                Log.v(TAG, "putVersionValue KEY_TIMESTAMP_HOTWORDS = " + versionValue);
                break;
            case ASSOCIATEWORD:
                versionValue = PreferanceUtil.getNoRecoveryLong("timestamp_associate_word");
                Log.v(TAG, "putVersionValue KEY_TIMESTAMP_ASSOCIATEWORD = " + versionValue);
                break;
            case BANNER:
                versionValue = PreferanceUtil.getNoRecoveryLong("timestamp_banner");
                Log.v(TAG, "putVersionValue KEY_TIMESTAMP_BANNER = " + versionValue);
                break;
            case HOTSITE:
                versionValue = PreferanceUtil.getNoRecoveryLong("timestamp_hotSite");
                Log.v(TAG, "putVersionValue KEY_TIMESTAMP_HOTSITE = " + versionValue);
                break;
            case LYSPLASHAD:
                versionValue = PreferanceUtil.getNoRecoveryLong("timestamp_splash_ad");
                Log.v(TAG, "putVersionValue KEY_TIMESTAMP_SPLASHAD = " + versionValue);
                break;

            case SWITCH:
                versionValue = PreferanceUtil.getSwitchTimestamp();
                Log.v(TAG, "putVersionValue KEY_TIMESTAMP_SWITCH = " + versionValue);
                break;
            case CHANNELLIST:
                versionValue = PreferanceUtil.getChannelListTimestamp();
                Log.v(TAG, "putVersionValue KEY_TIMESTAMP_CHANNEL_LIST = " + versionValue);
                break;
            case WEBSITE:
                versionValue = PreferanceUtil.getNoRecoveryLong("timestamp_website");
                Log.v(TAG, "putVersionValue KEY_TIMESTAMP_WEBSITE = " + versionValue);
                break;
            case WEATHER:
                versionValue = PreferanceUtil.getWeatherTimestamp();
                Log.v(TAG, "putVersionValue KEY_TIMESTAMP_WEATHER = " + versionValue);
                break;
            default:
                break;
        }
        // A stored 0 is still sent, because "0" is not empty for putValue.
        String value = String.valueOf(versionValue);
        requestParams.putValue(RequestConstants.VERSION, value);
    }

    /**
     * 广告下载
     */
    public void adNativeDownloadRequest(final Context context, final AdItem item) {
        // Only the first creative is checked, so mCreative must hold at least one element or
        // get(0) throws. Creatives with source 0 are downloaded through GDTAdSplashUtil using the
        // DownloadManager network flag for the current connection. Any other source is queued as
        // an AdNativeDownloadRequest.
        if (item.mAdspace.mCreative.get(0).source == 0) {
            int state = NetWorkUtils.getInstance().getNetWorkState(context);
            // Network states other than Wi-Fi and mobile start no download.
            switch (state) {
                case NetWorkUtils.STATE_WIFI:
                    new GDTAdSplashUtil().downloadApk(context, GDTAdUtil.getInstance().replaceActtypeUrl(item), "", item, DownloadManager.Request.NETWORK_WIFI);
                    break;
                case NetWorkUtils.STATE_MOBILE:  //弹出提示框，确认后下载
                    // On mobile data nothing is downloaded until the user clicks in the dialog,
                    // and the download is then allowed on mobile networks.
                    DialogUtil.showDownloadAdNativeDialog(context, new LYDialogListener() {
                        @Override
                        public void onClick(View v) {
                            new GDTAdSplashUtil().downloadApk(context, GDTAdUtil.getInstance().replaceActtypeUrl(item), "", item, DownloadManager.Request.NETWORK_MOBILE);
                        }
                    });
                    break;
            }
        } else {
            AdNativeDownloadRequest request = new AdNativeDownloadRequest(context, item);
            mQueue.add(request);
        }
    }

    /**
     * 广告跟踪
     */
    public void adNativeTrackingRequest(String endPointUrl) {
        // Sends a hit to the given URL with no common parameters or signature attached.
        AdTrackingRequest request = new AdTrackingRequest(endPointUrl);
        mQueue.add(request);
    }

    // Adds no GET fields, so getUrl yields just the server URL plus the endpoint path. Entries are
    // copied into the POST map unencoded, and a null map gives empty POST data.
    private RequestParams createPostRequestParams(ServerApi api, Map<String, String> postMap) {
        RequestParams requestParams = new RequestParams(api);
        if (postMap != null) {
            Set<Map.Entry<String, String>> sets = postMap.entrySet();
            Iterator<Map.Entry<String, String>> iterator = sets.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> map = iterator.next();
                String key = map.getKey();
                String value = map.getValue();
                requestParams.addPostData(key, value);
            }
        }
        return requestParams;
    }

    // Builds the ad POST body. The params JSON is passed through encoderByDES, then "params=" plus
    // that result is encoded again to form sig. The ad JSON is Base64 encoded with DEFAULT flags,
    // which add line breaks to the output. The three strings are stored under params, sig and ad,
    // in the form createPostRequestParams accepts.
    @NonNull
    private Map<String, String> getAdParams(long ver, int adType) throws JSONException {
        Map<String, String> map = new HashMap<String, String>();

        RequestUtil requestUtil = new RequestUtil();

        JSONObject params = new JSONObject();
        // adType and ver come from the caller; channel and app version come from RequestUtil.
        params.put(RequestConstants.ADTYPE, adType);
        params.put(RequestConstants.VERSION, ver);
        params.put(RequestConstants.CHANNEL, requestUtil.getChannel());
        params.put(RequestConstants.CLIENTTYPE, ANDROID_TYPE);
        params.put(RequestConstants.APP_VERSION, requestUtil.getAppVersion());

        JSONObject ad = new JSONObject();
        ad.put(RequestConstants.VERSION, requestUtil.getVersion());
        ad.put(RequestConstants.TS, requestUtil.getTS());
        ad.put(RequestConstants.IMPRESSION, requestUtil.getImpression());
        ad.put(RequestConstants.DEVICE, requestUtil.getDevice());
        ad.put(RequestConstants.APP, requestUtil.getAppVer());

        String paramsEnCode = AESEncryptUtil.encoderByDES(params.toString());
        String sig = AESEncryptUtil.encoderByDES("params=" + paramsEnCode);
        String adBase64 = Base64.encodeToString(ad.toString().getBytes(), Base64.DEFAULT);
        map.put(RequestConstants.PARAMS, paramsEnCode);
        map.put(RequestConstants.SIGNATURE, sig);
        map.put(RequestConstants.AD, adBase64);
        return map;
    }
}
