package com.news.sdk.utils;

/** The news library's log: the browser's. */
public class Log extends com.lorlenix.browser.utils.Log {
}
