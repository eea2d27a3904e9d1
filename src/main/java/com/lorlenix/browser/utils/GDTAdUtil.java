package com.lorlenix.browser.utils;

import com.lorlenix.browser.model.data.adbean.AdItem;

/**
 * The browser's name for the news library's ad util (com.news.sdk.utils.AdUtil), which builds an ad's
 * click/download URL; the browser's AdItem is the news library's.
 */
public class GDTAdUtil {
    private static GDTAdUtil sInstance = new GDTAdUtil();

    public static GDTAdUtil getInstance() {
        return sInstance;
    }

    public String replaceActtypeUrl(AdItem item) {
        return com.news.sdk.utils.AdUtil.getInstance().replaceActtypeUrl(item);
    }
}
