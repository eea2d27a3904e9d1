package com.news.sdk.utils;

/** The news library's storage files: the browser's. */
public class FileUtils extends com.lorlenix.browser.utils.FileUtils {
}
