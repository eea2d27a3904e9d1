/*
 * Pairs each endpoint with its server base URL and API path; getUrl passes the base through
 * HttpUtils.getServerUrl on each call, while getApi returns the path unchanged.
 */
package com.lorlenix.adsdk;

import com.lorlenix.browser.netinterface.HttpUtils;

public enum ServerApi {
    INTERFACE_ADCONFIG(AdConstants.URL_AD, AdConstants.INTERFACE_ADCONFIG),
    INTERFACE_SPLASH(AdConstants.URL_AD, AdConstants.INTERFACE_SPLASH);

    private String mUrl;
    private String mApi;

    ServerApi(String url, String api) {
        mUrl = url;
        mApi = api;
    }

    public String getUrl() {
        return HttpUtils.getServerUrl(mUrl);
    }

    public String getApi() {
        return mApi;
    }
}
