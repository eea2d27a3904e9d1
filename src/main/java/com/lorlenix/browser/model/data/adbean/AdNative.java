package com.lorlenix.browser.model.data.adbean;

import com.news.sdk.net.bean.adbean.Ad_native;

/**
 * The browser's name for a native ad field (the news library calls it Ad_native, which does the
 * work).
 */
public class AdNative extends Ad_native {

    private static final long serialVersionUID = 1L;
}
