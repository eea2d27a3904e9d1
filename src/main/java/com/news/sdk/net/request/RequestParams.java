package com.news.sdk.net.request;

import com.news.sdk.net.ServerApi;

/**
 * The news API's request parameters: org.jz.virtual's RequestParams (DES-encoded GET values,
 * signature, POST map) on the news library's ServerApi paths.
 */
public class RequestParams extends org.jz.virtual.net.request.RequestParams {

    private ServerApi mNewsApi;

    public RequestParams(ServerApi serverApi) {
        super(null);
        mNewsApi = serverApi;
    }

    @Override
    protected String getApiUrl() {
        return mNewsApi.getUrl();
    }

    public void addSpecialParams(ServerApi api) {
        if (api == ServerApi.APPUP) {
            addAppVersion();
            addAppVersionCode();
        }
    }
}
