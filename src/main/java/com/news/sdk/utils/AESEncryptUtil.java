package com.news.sdk.utils;

/** The news library's protocol encoding: the browser's. */
public class AESEncryptUtil extends com.lorlenix.browser.utils.AESEncryptUtil {
}
