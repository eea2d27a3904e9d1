package org.jz.virtual.utils;

/** The org.jz.virtual layer's preferences: the browser's. */
public class PreferanceUtil extends com.lorlenix.browser.utils.PreferanceUtil {
}
