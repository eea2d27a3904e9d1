/*
 * Maps a downloaded file's path to a drawable id using FileOpenUtils' suffix and MIME lookups,
 * checked in order.
 */
package com.lorlenix.browser.utils;

import com.lorlenix.browser.R;

/**
 * The icon shown for a downloaded file, by its kind.
 */
public class FileIconUtils {

    public static int getFileIcon(String path) {
        String suffix = FileOpenUtils.getSuffix(path);
        if ("apk".equals(suffix)) {
            return R.drawable.file_icon_apk;
        }
        if (FileOpenUtils.isImageSuffix(path)) {
            return R.drawable.file_icon_image;
        }
        String mime = FileOpenUtils.getMimeType(path);
        if (mime.startsWith("audio/")) {
            return R.drawable.file_icon_audio;
        }
        if (mime.startsWith("video/")) {
            return R.drawable.file_icon_video;
        }
        return R.drawable.file_icon_other;
    }
}
