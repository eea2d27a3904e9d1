/*
 * Wraps android.util.Log so that every level goes silent when DEBUG is set to false.
 */
package com.lorlenix.browser.utils;

/**
 * The app's log: android.util.Log behind one switch.
 */
public class Log {

    /**
     * It is public and not final, so code can turn logging off at run time; it starts on.
     */
    public static boolean DEBUG = true;

    public static void v(String tag, String msg) {
        // String.valueOf passes a null message on as the text "null".
        if (DEBUG) android.util.Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (DEBUG) android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (DEBUG) android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (DEBUG) android.util.Log.e(tag, String.valueOf(msg));
    }
}
