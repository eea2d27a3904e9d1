package com.lorlenix.browser.utils;

import java.util.Locale;

/**
 * Download sizes as text and file-name input checks.
 */
public class DownloadUtils {

    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    /** "512 B", "1.5 KB", "2.3 MB", ... */
    public static String formatSize(long size) {
        if (size < 1024) {
            return Math.max(size, 0) + " " + UNITS[0];
        }
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, UNITS[unit]);
    }

    /** True when the text is only blank space (not a usable file name). */
    public static boolean checkBlankSpace(String text) {
        return text.trim().length() == 0;
    }
}
