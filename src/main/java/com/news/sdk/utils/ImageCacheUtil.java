package com.news.sdk.utils;

/** The news library's splash image cache: the browser's. */
public class ImageCacheUtil extends com.lorlenix.browser.utils.ImageCacheUtil {
}
