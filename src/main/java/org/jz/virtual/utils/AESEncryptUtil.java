package org.jz.virtual.utils;

/** The org.jz.virtual layer's protocol encoding: the browser's. */
public class AESEncryptUtil extends com.lorlenix.browser.utils.AESEncryptUtil {
}
