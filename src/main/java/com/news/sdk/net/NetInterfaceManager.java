/*
 * Builds and enqueues the SDK's network requests on one shared Volley queue. Most public methods
 * follow one of two paths. One assembles GET query values through createRequestParams and adds a
 * typed request. The other builds a POST body whose "params" field is a JSON object encoded by
 * AESEncryptUtil.encoderByDES, and whose "sig" field encodes "params=" plus that same encoded
 * string. The new-news and previous-news calls build their body on a ThreadPoolUtil worker, so the
 * caller returns before the request is queued. Results reach callers only through the listeners
 * they pass in, and ServerApi names the endpoint each request targets.
 */
package com.news.sdk.net;

import android.app.DownloadManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.news.BaseApplication;
import com.news.sdk.bean.AppUpItem;
import com.news.sdk.bean.NewsItem;
import com.news.sdk.bean.UserInfoBean;
import com.news.sdk.dialog.DialogUtil;
import com.news.sdk.dialog.LYDialogListener;
import com.news.sdk.fragment.ad.SplashUtil;
import com.news.sdk.net.bean.ChannelItem;
import com.news.sdk.net.bean.adbean.AdItem;
import com.news.sdk.net.request.AdNativeDownloadRequest;
import com.news.sdk.net.request.AdRequest;
import com.news.sdk.net.request.AdTrackingRequest;
import com.news.sdk.net.request.AppUpRequest;
import com.news.sdk.net.request.ChannelListRequest;
import com.news.sdk.net.request.NewsListRequest;
import com.news.sdk.net.request.NewsSearchNewsRequest;
import com.news.sdk.net.request.RecommendChannelNewsListRequest;
import com.news.sdk.net.request.RecommendRequest;
import com.news.sdk.net.request.RequestParams;
import com.news.sdk.net.request.RequestUtil;
import com.news.sdk.net.request.SplashADDownloadImageRequest;
import com.news.sdk.net.request.ThirdInfoRequest;
import com.news.sdk.net.request.TouristLoginRequest;
import com.news.sdk.upgrade.UpgradeCallBack;
import com.news.sdk.utils.AESEncryptUtil;
import com.news.sdk.utils.AdUtil;
import com.news.sdk.utils.NetWorkUtils;
import com.news.sdk.utils.PreferanceUtil;
import com.news.sdk.utils.ThreadPoolUtil;
import com.news.sdk.utils.support.PlatformUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetInterfaceManager {
    /**
     * Eagerly created singleton. The constructor calls Volley.newRequestQueue, so the queue is
     * built as soon as the class loads, and BaseApplication.getInstance() must already return a
     * usable context at that point.
     */
    private static NetInterfaceManager sManager = new NetInterfaceManager();

    private final String TAG = "NetInterfaceManager";

    /**
     * The single queue every request method adds to; nothing in this class stops or replaces it.
     */
    private RequestQueue mQueue;
    /**
     * Sent as "clienttype" in each JSON params object built here.
     */
    public static final int ANDROID_TYPE = 0;

    private NetInterfaceManager() {
        mQueue = Volley.newRequestQueue(BaseApplication.getInstance());
    }

    public static NetInterfaceManager getInstance() {
        return sManager;
    }

    /**
     * The UpgradeCallBack is attached to the request itself, separately from the Volley listener
     * and error listener.
     */
    public void requestAppUP(UpgradeCallBack upgradeCallBack, Response.Listener<AppUpItem> listener,
                             Response.ErrorListener errorListener) {
        RequestParams requestParams = createRequestParams(ServerApi.APPUP);
        AppUpRequest request = new AppUpRequest(requestParams, listener, errorListener);
        request.setUpgradeCallback(upgradeCallBack);
        mQueue.add(request);
    }

    public void requestChannelList(Response.Listener<List<ChannelItem>> listener, ChannelListRequest.UpdataCallback mUpdataCallback) {
        RequestParams requestParams = createRequestParams(ServerApi.CHANNELLIST);
        // The last stored channel-list version is read under "timestamp_channel_list" and sent as
        // "ver". This class never writes that key, and no error listener is passed to
        // ChannelListRequest.
        long verTime = PreferanceUtil.getNoRecoveryLong("timestamp_channel_list");

        requestParams.putValue("ver", String.valueOf(verTime));
        ChannelListRequest request = new ChannelListRequest(requestParams, listener, mUpdataCallback);
        mQueue.add(request);
    }

    /**
     * Returns at once; the request reaches the queue only after a worker thread builds the encoded
     * body. Any exception, including a JSONException from getNewsRequestParams, is printed and
     * neither listener is called.
     */
    public void requestNewData(final long timestamp, final int cid, final Response.Listener<List<NewsItem>> listener, final Response.ErrorListener errorListener) {
        ThreadPoolUtil.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> dataMap = getNewsRequestParams(timestamp, cid);

                    RequestParams requestParams = createPostRequestParams(ServerApi.NEWDATA, dataMap);

                    NewsListRequest request;

                    // The recommend channel gets the RecommendChannelNewsListRequest subclass;
                    // both branches POST the same body.
                    if (cid == NewsItem.RECOMMEND_CHANNEL) {
                        request = new RecommendChannelNewsListRequest(Request.Method.POST, requestParams, listener, errorListener);
                    } else {
                        request = new NewsListRequest(Request.Method.POST, requestParams, listener, errorListener);
                    }
                    mQueue.add(request);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Unlike requestNewData, this runs on the calling thread and is a GET with plain cid and ctime
     * values, without the encoded body or the ad block. Here cid is a string.
     */
    public void requestNewsDataNoAd(long timestamp, String cid, Response.Listener<List<NewsItem>> listener, Response.ErrorListener errorListener) {
        RequestParams requestParams = createRequestParams(ServerApi.NEWDATANOAD);

        requestParams.putValue("cid", cid);
        requestParams.putValue("ctime", String.valueOf(timestamp));

        NewsListRequest request = new NewsListRequest(Request.Method.GET, requestParams, listener, errorListener);
        mQueue.add(request);
    }

    /**
     * Same flow as requestNewData, but against PREVIOUSDATA; timestamp is sent as ctime inside the
     * encoded params.
     */
    public void requestPreviousdata(final long timestamp, final int cid, final Response.Listener<List<NewsItem>> listener, final Response.ErrorListener errorListener) {
        ThreadPoolUtil.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> dataMap = getNewsRequestParams(timestamp, cid);

                    RequestParams requestParams = createPostRequestParams(ServerApi.PREVIOUSDATA, dataMap);

                    NewsListRequest request;

                    if (cid == NewsItem.RECOMMEND_CHANNEL) {
                        request = new RecommendChannelNewsListRequest(Request.Method.POST, requestParams, listener, errorListener);
                    } else {
                        request = new NewsListRequest(Request.Method.POST, requestParams, listener, errorListener);
                    }
                    mQueue.add(request);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @NonNull
    private Map<String, String> getNewsRequestParams(long timestamp, int cid) throws JSONException {
        Map<String, String> dataMap = new HashMap<String, String>();
        JSONObject paramsObject = new JSONObject();
        paramsObject.put("cid", cid);
        paramsObject.put("ctime", timestamp);
        paramsObject.put("clienttype", ANDROID_TYPE);
        paramsObject.put("ch", PlatformUtils.getChannel());

        JSONObject adObject = new JSONObject();
        // A fresh RequestUtil per call, so values such as ts are read when the body is built.
        RequestUtil adUtil = new RequestUtil();
        adObject.put("version", adUtil.getVersion());
        adObject.put("ts", adUtil.getTS());
        adObject.put("impression", adUtil.getImpression());
        adObject.put("device", adUtil.getDevice());
        adObject.put("app", adUtil.getApp());

        // The signature is computed over the encoded string, so "params" must be encoded first;
        // changing one field means rebuilding the other.
        String strAndEncodeByDES = AESEncryptUtil.encoderByDES(paramsObject.toString());
        dataMap.put("params", strAndEncodeByDES);
        dataMap.put("sig", AESEncryptUtil.encoderByDES("params=" + strAndEncodeByDES));
        dataMap.put("ad", Base64.encodeToString(adObject.toString().getBytes(), Base64.DEFAULT));
        return dataMap;
    }

    @NonNull
    private Map<String, String> getAdParams(long timestamp, int adtype) throws JSONException {
        Map<String, String> dataMap = new HashMap<String, String>();
        RequestUtil requestUtil = new RequestUtil();

        JSONObject paramsObject = new JSONObject();
        paramsObject.put("adtype", adtype);
        paramsObject.put("ver", timestamp);
        paramsObject.put("ch", requestUtil.getChannel());
        paramsObject.put("clienttype", ANDROID_TYPE);
        paramsObject.put("app_ver", requestUtil.getAppVersion());

        JSONObject adObject = new JSONObject();
        adObject.put("version", requestUtil.getVersion());
        adObject.put("ts", requestUtil.getTS());
        adObject.put("impression", requestUtil.getImpression());
        adObject.put("device", requestUtil.getDevice());

        String strAndEncodeByDES = AESEncryptUtil.encoderByDES(paramsObject.toString());
        dataMap.put("params", strAndEncodeByDES);
        dataMap.put("sig", AESEncryptUtil.encoderByDES("params=" + strAndEncodeByDES));
        dataMap.put("ad", Base64.encodeToString(adObject.toString().getBytes(), Base64.DEFAULT));
        return dataMap;
    }

    /**
     * 请求搜索的结果
     *
     * @param timestamp 要搜索资讯与该时间比较
     * @param keyword       搜索的关键字
     */
    public void requestSearch(long timestamp, Response.Listener<List<NewsItem>> listener, Response.ErrorListener errorListener, String keyword) {
        // GET endpoint. The keyword is added through putSearchTitle rather than putValue, and
        // ctime carries the timestamp.
        RequestParams requestParams = createRequestParams(ServerApi.SEARCH);

        requestParams.putSearchTitle(keyword);
        requestParams.putValue("ctime", String.valueOf(timestamp));

        NewsSearchNewsRequest newsSearchNewsRequest = new NewsSearchNewsRequest(requestParams, listener, errorListener);
        mQueue.add(newsSearchNewsRequest);
    }

    /**
     * Shared GET parameters: device identifier, model, type, package name and channel.
     * addSpecialParams runs last so endpoint-specific values follow them, and callers append their
     * own values afterwards.
     */
    private RequestParams createRequestParams(ServerApi serverApi) {
        Context context = BaseApplication.getInstance();
        RequestParams requestParams = new RequestParams(serverApi);
        requestParams.addImei(context);
        requestParams.addModel();
        requestParams.addType();
        requestParams.addPkName(context);
        requestParams.addChannel(context);
        requestParams.addSpecialParams(serverApi);
        return requestParams;
    }

    /**
     * Sends the current time as "ver" with adtype 0. AdRequest gets null as its second argument,
     * so no listener is supplied from here, and exceptions are only printed.
     */
    public void requestSplashAd() {
        try {
            Map<String, String> dataMap = getAdParams(System.currentTimeMillis(), 0);

            RequestParams requestParams = createPostRequestParams(ServerApi.SPLASHAD, dataMap);

            AdRequest request = new AdRequest(requestParams, null);
            mQueue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies every dataMap entry into POST data in HashMap iteration order. A null map gives
     * params with no POST data. Unlike createRequestParams, no device fields are added.
     */
    private RequestParams createPostRequestParams(ServerApi serverApi, Map<String, String> dataMap) {
        RequestParams requestParams = new RequestParams(serverApi);
        if (dataMap != null) {
            Set<Map.Entry<String, String>> entrySet = dataMap.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                String key = next.getKey();
                String value = next.getValue();
                requestParams.addPostData(key, value);
            }
        }
        return requestParams;
    }

    /**
     * Queues a download of the splash image to filePath; success or failure is reported through
     * listener.
     */
    public void requestSplashADDownloadImage(String imageUrl, String filePath, SplashADDownloadImageRequest.DownloadImageListener listener) {
        SplashADDownloadImageRequest request = new SplashADDownloadImageRequest(imageUrl, filePath, listener);
        mQueue.add(request);
    }

    /**
     * If the first creative's source is 0, the APK is fetched through SplashUtil with the system
     * DownloadManager; any other source queues an AdNativeDownloadRequest. The code assumes
     * mCreative holds at least one element. Network states other than WIFI and MOBILE start
     * nothing.
     */
    public void adNativeDownloadRequest(final Context context, final AdItem item, final int adType) {
        if (item.mAdspace.mCreative.get(0).source == 0) {
            int netWorkState = NetWorkUtils.getInstance().getNetWorkState(context);
            switch (netWorkState) {
                case NetWorkUtils.STATE_WIFI:
                    // NETWORK_WIFI limits the DownloadManager download to Wi-Fi.
                    new SplashUtil().dowloadApk(context, AdUtil.getInstance().replaceActtypeUrl(item), item, DownloadManager.Request.NETWORK_WIFI, adType);
                    break;
                case NetWorkUtils.STATE_MOBILE:
                    // ask the user before downloading on this network type
                    DialogUtil.showDownloadAdNativeDialog(context, new LYDialogListener() {
                        @Override
                        public void onClick(View v) {
                            // Runs only when the user clicks in the dialog, and limits the
                            // download to mobile networks.
                            new SplashUtil().dowloadApk(context, AdUtil.getInstance().replaceActtypeUrl(item), item, DownloadManager.Request.NETWORK_MOBILE, adType);
                        }
                    });
                    break;
            }
        } else {
            AdNativeDownloadRequest request = new AdNativeDownloadRequest(context, item, adType);
            mQueue.add(request);
        }
    }

    /**
     * Queues a request for the given tracking URL; no result is passed back to the caller.
     */
    public void adNativeTrackingRequest(String url) {
        AdTrackingRequest request = new AdTrackingRequest(url);
        mQueue.add(request);
    }

    /**
     * GET with the news id added through addNid and the timestamp as ctime.
     */
    public void requestRecommend(long nid, long timestamp, Response.Listener<List<NewsItem>> listener,
                                 Response.ErrorListener errorListener) {
        RequestParams requestParams = createRequestParams(ServerApi.RECOMMEND);
        requestParams.addNid(nid);
        requestParams.putValue("ctime", String.valueOf(timestamp));
        RecommendRequest request = new RecommendRequest(requestParams, listener, errorListener);
        mQueue.add(request);
    }

    /**
     * Guest login sends only "params" and "sig", with no "ad" field.
     */
    public void requestTouristRequest(Response.Listener<UserInfoBean> listener,
                                      Response.ErrorListener errorListener) {
        Map<String, String> dataMap = createTouristData();
        RequestParams requestParams = createPostRequestParams(ServerApi.TOURIST, dataMap);
        TouristLoginRequest request = new TouristLoginRequest(requestParams, listener, errorListener);
        mQueue.add(request);
    }

    @NonNull
    private Map<String, String> createTouristData() {
        Map<String, String> dataMap = new HashMap<>();
        JSONObject paramsObject = new JSONObject();
        try {
            paramsObject.put("device_id", PlatformUtils.getUUID());
            paramsObject.put("ip_address", PlatformUtils.getHostIP());
            paramsObject.put("os_version", PlatformUtils.getSystemVersion());
            paramsObject.put("ch", PlatformUtils.getChannel());
            paramsObject.put("device_name", PlatformUtils.getModel());
            paramsObject.put("clienttype", ANDROID_TYPE);
            paramsObject.put("app_ver", PlatformUtils.getBrowserVersion());
        } catch (Exception e) {
        }
        String strAndEncodeByDES = AESEncryptUtil.encoderByDES(paramsObject.toString());
        dataMap.put("params", strAndEncodeByDES);
        dataMap.put("sig", AESEncryptUtil.encoderByDES("params=" + strAndEncodeByDES));
        return dataMap;
    }

    /**
     * Sends only when bean has a non-empty open id and read key; otherwise it returns without
     * calling either listener. A null token info throws inside the try, which is caught, so
     * access_token and the list are left out while open_id is kept.
     */
    public void requestUploadThirdInfo(UserInfoBean bean, Response.Listener<String> listener,
                                       Response.ErrorListener errorListener) {
        if (bean != null && !TextUtils.isEmpty(bean.getOpenId()) && !TextUtils.isEmpty(bean
                .getBaiduReadKey())) {
            Map<String, String> dataMap = new HashMap<>();
            JSONObject paramsObject = new JSONObject();
            try {
                paramsObject.put("open_id", bean.getOpenId());
                paramsObject.put("access_token", bean.getmUserTokenInfo().getAccess_token());
                // The key is sent inside params as a one-element list of keyname/keyvalue pairs.
                JSONArray jsonArray = new JSONArray();
                JSONObject keyJObject = new JSONObject();
                keyJObject.put("keyname", "baidu_secretkey");
                keyJObject.put("keyvalue", bean.getBaiduReadKey());
                jsonArray.put(keyJObject);
                paramsObject.put("list", jsonArray);
            } catch (Exception e) {
            }
            // Uses the same params and sig scheme as createTouristData.
            String strAndEncodeByDES = AESEncryptUtil.encoderByDES(paramsObject.toString());
            dataMap.put("params", strAndEncodeByDES);
            dataMap.put("sig", AESEncryptUtil.encoderByDES("params=" + strAndEncodeByDES));
            RequestParams requestParams = createPostRequestParams(ServerApi.SYNAPPOTHERUSER, dataMap);
            ThirdInfoRequest request = new ThirdInfoRequest(requestParams, listener, errorListener);
            mQueue.add(request);
        }
    }
}
