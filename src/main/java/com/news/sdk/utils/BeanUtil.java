package com.news.sdk.utils;

/** The news library's object store: the browser's. */
public class BeanUtil extends com.lorlenix.browser.utils.BeanUtil {
}
