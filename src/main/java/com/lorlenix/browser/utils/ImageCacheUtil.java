package com.lorlenix.browser.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Files of the splash ad images (one file per image URL in the app's files directory), asset
 * icons and texts, and file MD5s.
 */
public class ImageCacheUtil {

    private static final String TAG = "ImageCacheUtil";
    private static final String SPLASH_AD_FOLDER = "splash_ad";

    private static Context context() {
        return com.news.BaseApplication.getInstance();
    }

    private static File getSplashADFolder() {
        File dir = new File(context().getFilesDir(), SPLASH_AD_FOLDER);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Path of the cached image of this URL (its folder exists); null for no URL. */
    public static String getSplashADImagePath(String imageUrl) {
        if (imageUrl == null) {
            return null;
        }
        return new File(getSplashADFolder(), md5Hex(imageUrl.getBytes())).getPath();
    }

    /** The cached image of this URL, or null when it is not cached or not an image. */
    public static Bitmap getSplashADBitmap(String imageUrl) {
        String path = getSplashADImagePath(imageUrl);
        if (path == null || !new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /** Removes every cached splash ad image. */
    public static void deleteSplashADImageFolder() {
        File[] files = getSplashADFolder().listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /**
     * Upper-case hex MD5 of a file. Throws (IllegalStateException) when the file cannot be read,
     * which callers use as the "not cached" answer.
     */
    public static String getFileMD5(String path) {
        if (path == null) {
            throw new IllegalStateException("no file");
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + path, e);
        } finally {
            close(in);
        }
    }

    /** An icon bundled in assets (e.g. "onlineappIcon/x.png"), or null when it is missing. */
    public static Bitmap getPropertiesIcon(String assetPath) {
        InputStream in = null;
        try {
            in = context().getAssets().open(assetPath);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e(TAG, "no icon " + assetPath);
            return null;
        } finally {
            close(in);
        }
    }

    /** A text file bundled in assets as UTF-8, or null when it is missing. */
    public static String getContentFromAssetFile(String assetPath) {
        InputStream in = null;
        try {
            in = context().getAssets().open(assetPath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "no asset " + assetPath);
            return null;
        } finally {
            close(in);
        }
    }

    private static String md5Hex(byte[] bytes) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
