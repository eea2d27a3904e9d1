package com.news.sdk.dialog;

/** The news library's dialogs: the browser's. */
public class DialogUtil extends com.lorlenix.browser.utils.DialogUtil {
}
