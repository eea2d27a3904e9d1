package com.lorlenix.browser.model.data.adbean;

/**
 * The browser's name for an ad tracking entry; the news library's Tracking does the work.
 */
public class Tracking extends com.news.sdk.net.bean.adbean.Tracking {

    private static final long serialVersionUID = 1L;
}
