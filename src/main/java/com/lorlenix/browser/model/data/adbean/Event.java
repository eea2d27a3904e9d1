package com.lorlenix.browser.model.data.adbean;

/**
 * The browser's name for an ad click event; the news library's Event does the work.
 */
public class Event extends com.news.sdk.net.bean.adbean.Event {

    private static final long serialVersionUID = 1L;
}
