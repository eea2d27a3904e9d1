package org.jz.virtual.utils;

import java.io.File;

/**
 * The org.jz.virtual layer's splash image cache: the browser's, with this layer's splash images in
 * their own folder, so refreshing them never deletes the browser's.
 */
public class ImageCacheUtil extends com.lorlenix.browser.utils.ImageCacheUtil {

    private static final String FOLDER = "fs_splash_ad";

    private static File getFolder() {
        File dir = new File(com.news.BaseApplication.getInstance().getFilesDir(), FOLDER);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Path of the cached image of this URL (its folder exists); null for no URL. */
    public static String getSplashADImagePath(String imageUrl) {
        String browserPath = com.lorlenix.browser.utils.ImageCacheUtil.getSplashADImagePath(imageUrl);
        return browserPath == null ? null : new File(getFolder(), new File(browserPath).getName()).getPath();
    }

    /** Removes every cached splash ad image of this layer. */
    public static void deleteSplashADImageFolder() {
        File[] files = getFolder().listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
