package com.lorlenix.browser.model.data.adbean;

/**
 * The browser's name for an ad creative; the news library's Creative does the work.
 */
public class Creative extends com.news.sdk.net.bean.adbean.Creative {

    private static final long serialVersionUID = 1L;
}
