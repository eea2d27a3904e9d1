/*
 * Singleton that owns one Volley request queue built on the application context and sends ad
 * requests on it. requestAdConfig builds the GET parameters (channel, IMEI, versions, package
 * name, model, client type and ver) and queues an AdConfigRequest. Its parsed result goes to the
 * caller's listener, and errors go to the request's logging listener.
 */
package com.lorlenix.adsdk;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.lorlenix.browser.BrowserApplication;

public class NetInterfaceManager {
    private final String TAG = "NetInterfaceManager";

    public static final int ANDROID_TYPE = 0;

    /**
     * Built eagerly when the class loads, so BrowserApplication.getInstance() must already return
     * the application at that point.
     */
    private static NetInterfaceManager sManager = new NetInterfaceManager();

    private RequestQueue mQueue;

    private NetInterfaceManager() {
        mQueue = Volley.newRequestQueue(BrowserApplication.getInstance());
    }

    public static NetInterfaceManager getInstance() {
        return sManager;
    }

    public void requestAdConfig(Response.Listener<AdSdkConfig> listener) {
        RequestParams params = createGetAdParams();
        // Passing null makes AdConfigRequest use its default logging error listener.
        AdConfigRequest adConfigRequest = new AdConfigRequest(params, null, listener);
        mQueue.add(adConfigRequest);
    }

    public void requestSplashAD(){

    }

    private RequestParams createGetAdParams(){
        Context context = BrowserApplication.getInstance();
        RequestParams params = new RequestParams(ServerApi.INTERFACE_ADCONFIG);
        params.addChannel(context);
        params.addImei(context);
        params.addAppVersion();
        params.addPkName(context);
        params.addAppVersionCode();
        params.addModel();
        params.addType();
        // Sends ver as "0"; putValue encodes it with encoderByDES like every other parameter.
        params.putValue("ver", String.valueOf(ANDROID_TYPE));
        return params;
    }

    private RequestParams createGetRequestParams(ServerApi serverApi) {
        return createRequestParams(serverApi);
    }

    /**
     * Same parameters as createGetAdParams but without ver; calling addAppVersion again only
     * overwrites the app_ver entry, since parameters live in a HashMap.
     */
    private RequestParams createRequestParams(ServerApi serverApi) {
        Context context = BrowserApplication.getInstance();
        RequestParams params = new RequestParams(serverApi);
        params.addChannel(context);
        params.addImei(context);
        params.addAppVersion();
        params.addPkName(context);
        params.addAppVersionCode();
        params.addModel();
        params.addType();
        params.addAppVersion();
        return params;
    }
}
