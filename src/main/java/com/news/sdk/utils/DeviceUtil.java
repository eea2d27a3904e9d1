package com.news.sdk.utils;

/** The news library's screen facts (called statically): the browser's. */
public class DeviceUtil extends com.lorlenix.browser.utils.DeviceUtil {
}
