package com.lorlenix.browser.utils;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * Intents that open a downloaded file with the app the system has for its type.
 */
public class FileOpenUtils {

    public static final String MIME_APK = "application/vnd.android.package-archive";

    private static final String[] IMAGE_SUFFIXES = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};

    /** Lower-case extension of a file name or path, "" when it has none. */
    static String getSuffix(String name) {
        if (name == null) {
            return "";
        }
        String fileName = new File(name).getName();
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static boolean isImageSuffix(String name) {
        String suffix = getSuffix(name);
        for (String s : IMAGE_SUFFIXES) {
            if (s.equals(suffix)) {
                return true;
            }
        }
        return false;
    }

    static String getMimeType(String path) {
        String suffix = getSuffix(path);
        if ("apk".equals(suffix)) {
            return MIME_APK;
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
        return mime == null ? "*/*" : mime;
    }

    /** A VIEW intent for the file (an install intent for an APK), or null when the file is gone. */
    public static Intent openFile(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        return viewIntent(path, getMimeType(path));
    }

    /** The install intent of an APK file. */
    public static Intent getApkFileIntent(String path) {
        return viewIntent(path, MIME_APK);
    }

    private static Intent viewIntent(String path, String mime) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(path)), mime);
        return intent;
    }
}
