/*
 * Finds, checks and installs the downloaded update APK. searchUpgradeApk lists the .apk files in
 * UPGRADE_PATH, parses each with PackageManager, and stores in sApkPath the first one whose
 * package name matches the running app; it returns that file's versionCode, or 0. installLocalApk
 * relies on that stored path, so searchUpgradeApk must run first. It checks the package and the
 * MD5 again; on failure it shows a toast and queues deletion on UpgradeDownloader's executor.
 * installUpgradeApk compares the file's MD5 with item.getMd5 before starting the install intent.
 */
package com.news.sdk.upgrade;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.news.BaseApplication;
import com.news.sdk.R;
import com.news.sdk.bean.AppUpItem;
import com.news.sdk.utils.FileOpenUtils;
import com.news.sdk.utils.Log;
import com.news.sdk.utils.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: UpgradeHelper
 * @Description: 升级辅助类
 */
public class UpgradeHelper {
    
    private static final String TAG = "GN_UPGRADE";
    private static final int ONE_HUNDRED = 100;
    private static final String PERCENT = "%";
    private static final String APK = ".apk";
    public static final String LYBROWSER_APK_NAME = "qidiannews.apk";
    public static final int ZERO_INT = 0;
    
    /**
     * These path constants are computed once, at class load, from string resources and the
     * external storage directory.
     */
    public static final String UPGRADE_PATH_FLODER = Tools.getResourceString(R.string.upgrade_path_folder);
    
    /** 软件存储根目录路径  */
    
    public static final String LYBROWSER_FOLDER = Tools.getResourceString(R.string.root_path);
    
    /** 升级APK所在文件夹的路径  */
    public static final String LYBROWSER_PARENT_PATH = LYBROWSER_FOLDER + File.separator + UPGRADE_PATH_FLODER;
    /**
     * Same directory that UpgradeDownloader.downFile writes into: external storage root +
     * LYBROWSER_PARENT_PATH.
     */
    public static final String UPGRADE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + LYBROWSER_PARENT_PATH;
    
    /**
     * Set by checkApk when a matching APK is found. installLocalApk reads it, so searchUpgradeApk
     * must have run before it.
     */
    private static String sApkPath = "";
    
    /**
     * 检查新的升级APK， 返回该APK的版本号
     * @return 升级APK的版本号
     */
    public static int searchUpgradeApk(){
        // Returns 0 when no APK of this app's package is found, which
        // UpgradeManager.hasDownLastApp treats as "nothing downloaded".
        List<File> list = addApk();
        return checkApk(list);
    }
    
    private static List<File> addApk() {
        List<File> list = new ArrayList<>();
        File downloadFile = new File(UPGRADE_PATH);
        // listFiles returns null when the directory is missing or unreadable, hence the null check
        // below.
        File files[] = downloadFile.listFiles();
        
        if (files != null && files.length > ZERO_INT) {
            for (File file : files) {
                String path = file.getAbsolutePath();
                // Accepts ".apk" or ".APK" endings only; a mixed case such as ".Apk" is skipped.
                if (path.endsWith(APK) || path.endsWith(APK.toUpperCase())) {
                    list.add(file);
                }
            }
        }

        return list;
    }
    
    private static int checkApk(List<File> list) {
        int res = ZERO_INT;
        for (File file : list) {
            String apkAbsPath = file.getAbsolutePath();
            PackageInfo info = getPackageInfo(apkAbsPath);
            // Files that do not parse as packages are skipped rather than ending the search.
            if (info == null) {
                continue;
            }
            
            ApplicationInfo appInfo = info.applicationInfo;
            appInfo.sourceDir = apkAbsPath;
            appInfo.publicSourceDir = apkAbsPath;

            String apkPkgName = appInfo.packageName;
            
            Log.d(TAG, "<searchAPK: pkgName = " + apkPkgName + "; versionCode = " + res);

            // Only the first APK of this app's package counts. listFiles does not sort, so with
            // several matches, which one wins depends on the order it returns.
            if (BaseApplication.getInstance().getPackageName().equals(apkPkgName)) {
                res = info.versionCode;
                sApkPath = apkAbsPath;
                break;
            }
        }
        return res;
    }
    
    /**
     * True only when the file exists, parses as a package, and its package name equals the running
     * app's.
     */
    private static boolean checkFileValid(String apkpath) {
        boolean res = false;
        File apkFile = new File(apkpath);

        if (apkFile.exists()) {
            PackageInfo info = getPackageInfo(apkpath);
            if (info != null) {

                ApplicationInfo appInfo = info.applicationInfo;
                String pkgname = appInfo.packageName;
                String apkPackageName = BaseApplication.getInstance().getPackageName();
                if (pkgname.equals(apkPackageName)) {
                    res = true;
                }
            }
        }
        return res;
    }
    
    private static PackageInfo getPackageInfo(String apkpath) {
        PackageManager pm = BaseApplication.getInstance().getPackageManager();
        // getPackageArchiveInfo returns null when the file cannot be parsed as an APK.
        return pm.getPackageArchiveInfo(apkpath, PackageManager.GET_ACTIVITIES);
    }

    /***
     * 安装本地已下载的新版本APK，校验失败时提示并删除该APK
     */
    public static void installLocalApk(AppUpItem item) {
        // && short-circuits, so the MD5 is only computed once the package check has passed.
        if (checkFileValid(sApkPath) && checkFileMD5(sApkPath, item)) {
            installUpgradeApk(sApkPath, item);
        } else {
            Context context = BaseApplication.getInstance();
            Tools.showShortToast(context, context.getResources().getString(R.string.upgrade_fail));
            // Queued on the downloader's single thread, so it runs after any download already
            // submitted there.
            deleteApk(sApkPath);
        }
    }

    private static void deleteApk(final String path){
        UpgradeDownloader.getInstance().getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    File delFile = new File(path);
                    // File.delete reports failure by returning false; only thrown exceptions reach
                    // the catch below.
                    delFile.delete();
                    Log.d(TAG, "delete apk Success " + path);
                } catch (Exception e) {
                    Log.d(TAG, "delete apk exception " + e.toString());
                }
            }
        });
    }

    private static boolean checkFileMD5(String path, AppUpItem item) {
        String localFile = getFileMD5(path);
        // The expected hash is upper-cased to match toHexString's output: server "ab12…" and local
        // "AB12…" compare equal.
        String md5 = item.getMd5().toUpperCase();

        // getFileMD5 returns null for an unreadable file, and calling equals on null throws
        // NullPointerException. installUpgradeApk catches that in its try block.
        return localFile.equals(md5);
    }

    /***
     * 取得文件的MD5
     * 
     * @param filename
     * @return
     */
    public static String getFileMD5(String filename) {
        int numRead = 0;
        byte buffer[] = new byte[1024];
        InputStream fis = null;
        MessageDigest md5 = null;
        String md5Str = null;

        try {
            fis = new FileInputStream(filename);
            md5 = MessageDigest.getInstance("MD5");
            // Hashes the file in 1 KB chunks until read returns -1 at the end of the file.
            while ((numRead = fis.read(buffer)) > 0) {
                md5.update(buffer, 0, numRead);
            }
            fis.close();
        } catch (Exception e) {
            // Any failure, such as a missing file, a read error or no MD5 provider, gives null.
            return md5Str;
        }

        // A 16-byte MD5 digest becomes 32 upper-case hex characters.
        md5Str = toHexString(md5.digest());
        return md5Str;
    }
    
    private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5','6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    public static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            // Masking before the shift avoids sign extension. Example: byte 0xA7 (-89) gives (b &
            // 0xf0) >>> 4 = 10 → 'A' and b & 0x0f = 7 → '7', so "A7".
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }

    public static void installUpgradeApk(String path, AppUpItem item) {
        try {
            File file = new File(path);
            // When the file is missing or the hash differs, nothing happens and the user is not
            // told.
            if (file.exists() && checkFileMD5(path, item)) {
                Intent intent = FileOpenUtils.getApkFileIntent(path);
                BaseApplication.getInstance().startActivity(intent);
            }
        } catch (Exception e) {
            Log.d(TAG, "installUpgradeApk Error = " + e);
        }

    }
    
    /**
     * 计算下载百分比
     */
    public static String caculatePersent(int download_size, int total_size){
        // Example: 512 of 2048 gives 0.25 * 100 = 25 → "25%". 1 of 3 gives 33.33, cut to "33%". A
        // total of 0 returns "0%" without dividing.
        String persent = PERCENT;
        if (total_size == ZERO_INT) {
            persent = ZERO_INT + PERCENT;
        } else {
            persent = (int)((download_size / (double)total_size) * ONE_HUNDRED) + PERCENT;
        }
        return persent;
    }

}
