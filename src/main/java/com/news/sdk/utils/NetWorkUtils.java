package com.news.sdk.utils;

/** The news library's network state: the browser's, handed out as this type. */
public class NetWorkUtils extends com.lorlenix.browser.utils.NetWorkUtils {

    private static NetWorkUtils sInstance;

    public static synchronized NetWorkUtils getInstance() {
        if (sInstance == null) {
            sInstance = new NetWorkUtils();
        }
        return sInstance;
    }
}
