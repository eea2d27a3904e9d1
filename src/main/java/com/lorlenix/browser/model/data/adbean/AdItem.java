package com.lorlenix.browser.model.data.adbean;

/**
 * The browser's name for the ad server's ad space; the news library's AdItem does the work.
 */
public class AdItem extends com.news.sdk.net.bean.adbean.AdItem {

    private static final long serialVersionUID = 1L;
}
