package com.news.sdk.utils;

/** The news library's event hook: the browser's. */
public class Statistics extends com.lorlenix.browser.utils.LYStatistics {
}
