package com.news.sdk.utils;

/** The news library's channel: the browser's. */
public class ChannelUtil extends com.lorlenix.browser.utils.ChannelUtil {
}
