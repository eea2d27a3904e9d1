/*
 * Static helpers that gather device and app facts (device ID, app version, OS release, model,
 * system properties) and wrap storage, media-scan and display queries, mostly through the
 * BrowserApplication singleton. System property reads go through OSSuporter, so they fall back to
 * an empty string when a property is absent or can't be read.
 */
package com.lorlenix.browser.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.lorlenix.browser.BrowserApplication;

import java.io.File;

public class PlatformUtils {
    /**
     * Reserve of 20 MiB (20,971,520 bytes) that must stay free when checking whether a download
     * fits.
     */
    private static final int STORAGE_RESERVE_SPACE_SIZE = 20 * 1024 * 1024;
    private static final String KEY_NOWALLPAPER = "ro.gn.nowallpaper";
    private static final String VALUE_YES = "yes";
    public static final String VALUE_OPERATOR_MOBILE = "OP01";
    public static final String VALUE_OPERATOR_UNICOM = "OP02";
    private static final String KEY_OPERATOR = "ro.operator.optr";
    private static final String DEFAULT_BROWSER_VERSION = "1.0.0";
    private static final int DEFAULT_BROWSER_VERSIONCODE = 100;

    public static String getImei(Context context) {
        // A null context fails at once; any failure of the telephony lookup itself returns null
        // instead.
        if (context == null) {
            throw new NullPointerException("context must mot be null !");
        }
        String imei = null;
        try {
            TelephonyManager manager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imei = manager.getDeviceId();
        } catch (Exception e) {
            imei = null;
        }
        return imei;
    }

    public static String getBrowserVersion() {
        String version = DEFAULT_BROWSER_VERSION;
        try {
            // Returns the installed versionName, or 1.0.0 when the package lookup throws.
            version = BrowserApplication.getInstance().getPackageManager()
                    .getPackageInfo(BrowserApplication.getInstance().getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return version;
    }

    public static int getBrowserVersionCode() {
        int versionCode = DEFAULT_BROWSER_VERSIONCODE;
        try {
            // Same lookup for versionCode, with 100 as the fallback.
            versionCode = BrowserApplication.getInstance().getPackageManager()
                    .getPackageInfo(BrowserApplication.getInstance().getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    public static String getOperators() {
        String operators = "";
        try {
            // Gives an empty string when the property is unset; callers can compare the result
            // with the public VALUE_OPERATOR_ constants.
            operators = OSSuporter.getProperties(KEY_OPERATOR);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return operators;
    }

    /**
     * android 系统版本号
     */
    public static String getRELEASE() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 设备型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * @return String imei号(如两个卡,取第一个位置)
     */
    public static String getIMEI() {
        String imei = "";
        try {
            // Unlike getImei, this uses the application context and gives an empty string, not
            // null, when the lookup throws.
            TelephonyManager telephonyManager = (TelephonyManager) BrowserApplication.getInstance().getSystemService(
                    Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    /**
     * 作用：通知图库更新图库
     */
    public static void fileToGalleryScan(String filePath) {
        File file = new File(filePath);
        // Only a file that exists is sent to the media scanner, as a file Uri.
        if (file != null && file.exists()) {
            Intent mediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaIntent.setData(Uri.fromFile(file));
            BrowserApplication.getInstance().sendBroadcast(mediaIntent);
        }
    }

    /**
     * 作用：获取外置sdcard路径
     */
    public static String getStorageRootPath() {
        return isStorageAvaliable() ? Environment.getExternalStorageDirectory().getPath()
                : null;
    }

    /**
     * 作用：扣除预留空间后判断剩余容量是否足够下载
     */
    public static boolean isEnoughFileMemory(String checkPath, long needByte) {
        // Example: 52,428,800 bytes free minus the 20,971,520 reserve leaves 31,457,280, so a need
        // of exactly 31,457,280 passes and one byte more fails. Zero or negative free space fails
        // at once.
        long availableBytes = getAvailableFileMemory(checkPath);
        // Check available memory
        if (availableBytes <= 0) {
            return false;
        }
        availableBytes -= STORAGE_RESERVE_SPACE_SIZE;
        if (availableBytes < needByte) {
            return false;
        }
        return true;
    }

    /**
     * 获取指定路径所在存储的可用字节数
     */
    private static long getAvailableFileMemory(String fullPath) {
        StatFs stats = new StatFs(fullPath);
        // Casts to long before multiplying so that large volumes do not overflow int arithmetic.
        return (long) stats.getBlockSize() * stats.getAvailableBlocks();
    }

    public static boolean isStorageAvaliable() {
        return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

    public static DisplayMetrics getDisplayMetrics() {

        return BrowserApplication.getInstance().getResources()
                .getDisplayMetrics();
    }

    /**
     * 判断是否能设置为锁屏壁纸和背景壁纸
     *
     * @return=true 可以设置. =false 不可以设置
     */
    public static boolean canSetWallPaper() {
        String op = OSSuporter.getProperties(KEY_NOWALLPAPER);
        // Only the exact value yes forbids wallpapers; an absent property comes back empty and
        // allows them.
        return op == null ? true : !VALUE_YES.equals(op);
    }

    public static String getPackageName() {
        return BrowserApplication.getInstance().getPackageName();
    }

}
