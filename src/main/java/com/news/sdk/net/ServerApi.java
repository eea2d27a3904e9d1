/*
 * Each constant holds the path of one backend endpoint, returned by getUrl; NetInterfaceManager
 * passes these constants into RequestParams to select where a request goes.
 */
package com.news.sdk.net;

public enum ServerApi {
    APPUP("/newsapi/infoflow/appup"),
    SPLASHAD("/newsapi/infoflow/fmobiad"),
    CHANNELLIST("/newsapi/infoflow/chlist"),
    NEWDATA("/newsapi/infoflow/newinfo"),
    PREVIOUSDATA("/newsapi/infoflow/previousinfo"),
    SEARCH("/newsapi/infoflow/getdatabytitle"),
    NEWDATANOAD("/newsapi/infoflow/newdata"),// 不带广告的新资讯列表
    RECOMMEND("/newsapi/infoflow/recommendnews"),
    THIRDPARTYLOGIN("/user/auth/thirdpartylogin"),
    SYNAPPOTHERUSER("/user/auth/synappotheruser"),
    TOURIST("/user/auth/tourist_login"),
    REFRESHTOKEN("/user/auth/refreshtoken");

    private String mUrl;

    private ServerApi(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

}
