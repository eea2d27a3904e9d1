package com.lorlenix.browser.downloadtrace;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * Download-folder paths as the settings keep them.
 */
public class Util {

    /**
     * The plain file-system path of a stored download path: the folder chooser hands paths back
     * as Uris, so a "file:" Uri gives its path; trailing separators are dropped.
     */
    public static String translateDownloadPath(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        if (path.startsWith("file:")) {
            path = Uri.parse(path).getPath();
        }
        return new File(path).getAbsolutePath();
    }
}
