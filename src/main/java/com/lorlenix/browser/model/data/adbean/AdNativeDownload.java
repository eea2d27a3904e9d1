package com.lorlenix.browser.model.data.adbean;

/**
 * The browser's name for an ad download answer; the news library's AdNativeDownload does the work.
 */
public class AdNativeDownload extends com.news.sdk.net.bean.adbean.AdNativeDownload {

    private static final long serialVersionUID = 1L;
}
