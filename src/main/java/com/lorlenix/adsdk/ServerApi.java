package com.lorlenix.adsdk;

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
        return mUrl;
    }

    public String getApi() {
        return mApi;
    }
}
