/*
 * Lists each server endpoint the browser calls, with its path; RequestParams.getUrl appends that
 * path to the server URL. NetInterfaceManager switches on these constants to choose the stored
 * version value, and RequestParams to add endpoint-specific fields.
 */
package com.lorlenix.browser.netinterface;

@SuppressWarnings("unused")
public enum ServerApi {

    ONLINEAPP(RequestConstants.INTERFACE_ONLINEAPP),
    APPUP(RequestConstants.INTERFACE_APPUP),
    RECOMMONDURLSET(RequestConstants.INTERFACE_RECOMMONDURLSET),
    SEARCHENGINE(RequestConstants.INTERFACE_SEARCHENGINE),
    HOTWORDS(RequestConstants.INTERFACE_HOT_WORD),
    ASSOCIATEWORD(RequestConstants.INTERFACE_ASSOCIATE_WORD),
    BANNER(RequestConstants.INTERFACE_BANNER),
    HOTSITE(RequestConstants.INTERFACE_HOT_SITE),
    LYSPLASHAD(RequestConstants.INTERFACE_SPLASH_AD),
    WEATHER(RequestConstants.INTERFACE_WEATHER),
    SWITCH(RequestConstants.INTERFACE_SWITCH),
    CHANNELLIST(RequestConstants.INTERFACE_CHANNELLIST),
    WEBSITE(RequestConstants.INTERFACE_WEB_SITE),
    GDTSPLASHAD(RequestConstants.INTERFACE_SPLASHAD),
    SWITCH_LY_AD(RequestConstants.INTERFACE_SWITCH_LY_AD);

    private String mUrl;

    ServerApi(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
