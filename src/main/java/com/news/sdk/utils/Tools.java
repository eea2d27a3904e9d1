package com.news.sdk.utils;

/** The news library's small helpers: the browser's. */
public class Tools extends com.lorlenix.browser.utils.Tools {
}
