package com.news.sdk.utils;

/** The news library's file-open intents: the browser's. */
public class FileOpenUtils extends com.lorlenix.browser.utils.FileOpenUtils {
}
