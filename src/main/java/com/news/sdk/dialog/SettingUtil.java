package com.news.sdk.dialog;

/** The news library's settings: the browser's. */
public class SettingUtil extends com.lorlenix.browser.utils.SettingUtil {
}
