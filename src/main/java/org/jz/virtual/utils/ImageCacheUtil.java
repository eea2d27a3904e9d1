package org.jz.virtual.utils;

/** The org.jz.virtual layer's splash image cache: the browser's. */
public class ImageCacheUtil extends com.lorlenix.browser.utils.ImageCacheUtil {
}
