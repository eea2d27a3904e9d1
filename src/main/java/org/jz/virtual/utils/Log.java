package org.jz.virtual.utils;

/** The org.jz.virtual layer's log: the browser's. */
public class Log extends com.lorlenix.browser.utils.Log {
}
