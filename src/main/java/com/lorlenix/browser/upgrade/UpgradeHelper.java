/*
 * Finds, verifies and installs downloaded upgrade packages for this app from the browser's upgrade
 * folder on external storage. searchUpgradeApk scans that folder and records the matching archive
 * in a static path that installLocalApk reads later, so the search must be called first.
 * Installation checks the file against the expected MD5 again before it fires an install intent.
 * Invalid local packages are reported with a toast and deleted in the background on
 * UpgradeDownloader's executor. The folder names come from string resources, resolved when the
 * class is first loaded.
 */
package com.lorlenix.browser.upgrade;

import com.lorlenix.browser.BrowserApplication;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.model.data.AppUpItem;
import com.lorlenix.browser.utils.FileOpenUtils;
import com.lorlenix.browser.utils.ImageCacheUtil;
import com.lorlenix.browser.utils.Log;
import com.lorlenix.browser.utils.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 升级检查辅助类 检查本地是否存在未安装的升级包
 */
public class UpgradeHelper {

    private static final String TAG = "GN_UPGRADE";

    /**
     * 升级apk存放的文件夹名
     */
    public static final String UPGRADE_PATH_FLODER = Tools
            .getResourceString(R.string.upgrade_path_folder);

    /**
     * 浏览器根目录名
     */
    public static final String LYBROWSER_FOLDER = Tools
            .getResourceString(R.string.root_path);

    /**
     * Relative to external storage; UpgradeDownloader passes it as the download folder, and
     * UPGRADE_PATH is its absolute form.
     */
    public static final String LYBROWSER_PARENT_PATH = LYBROWSER_FOLDER + File.separator + UPGRADE_PATH_FLODER;

    /**
     * 升级包在sd卡上的存放目录
     */
    public static final String UPGRADE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + LYBROWSER_PARENT_PATH;

    /**
     * lybrowser包名apk
     */
    public static final String LYBROWSER_APK_NAME = "lybrowser.apk";

    private static final int ONE_HUNDRED = 100;

    private static final String APK = ".apk";

    private static final String PERCENT = "%";

    /**
     * Archive chosen by the last searchUpgradeApk; it stays empty until a matching package is
     * found.
     */
    private static String sApkPath = "";

    /**
     * 搜索为升级的apk
     *
     * @return
     */
    public static int searchUpgradeApk() {
        List<File> apkList = addApk();
        // Returns the version code of the first archive that belongs to this app, or 0 when none
        // matches.
        return checkApk(apkList);
    }

    /**
     * 作用：添加apk
     */
    private static List<File> addApk() {
        List<File> apklist = new ArrayList<File>();
        File file = new File(UPGRADE_PATH);
        // listFiles returns null when the folder is missing or can't be read, which gives an empty
        // list.
        File[] files = file.listFiles();

        if (files != null && files.length > 0) {
            String filePath = null;
            for (File f : files) {
                filePath = f.getAbsolutePath();
                // Matches only the all-lowercase or all-uppercase .apk suffix, so a name ending in
                // .Apk is skipped.
                if (filePath.endsWith(APK) || filePath.endsWith(APK.toUpperCase())) {
                    apklist.add(f);
                }
            }
        }
        return apklist;
    }

    /**
     * 作用：检查apk
     */
    private static int checkApk(List<File> apkList) {
        int versionCode = 0;
        for (File f : apkList) {
            String apkFilePath = f.getAbsolutePath();
            PackageInfo pInfo = getPackageInfo(apkFilePath);
            // An archive that can't be parsed is skipped rather than ending the scan.
            if (pInfo == null) {
                continue;
            }

            ApplicationInfo appInfo = pInfo.applicationInfo;
            appInfo.sourceDir = apkFilePath;
            appInfo.publicSourceDir = apkFilePath;
            String pn = appInfo.packageName;
            Log.d(TAG, "<searchAPK: pkgName = " + pn + "; versionCode = "
                    + versionCode);
            // Only a package name equal to this app's counts; the first match wins and the loop
            // stops.
            if (BrowserApplication.getInstance().getPackageName()
                    .equals(pn)) {
                versionCode = pInfo.versionCode;
                sApkPath = apkFilePath;
                break;
            }
        }
        return versionCode;
    }

    /**
     * 作用：验证包是否正确
     */
    private static boolean checkFileValid(String apkFilePath) {
        boolean flag = false;
        File file = new File(apkFilePath);
        if (file.exists()) {
            PackageInfo pInfo = getPackageInfo(apkFilePath);
            if (pInfo == null) {
                return false;
            }
            ApplicationInfo appInfo = pInfo.applicationInfo;
            String pn = appInfo.packageName;

            String cpn = BrowserApplication.getInstance().getPackageName();
            // A file is valid when it exists, parses, and carries this app's package name.
            if (pn.equals(cpn)) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 作用：取得包信息
     */
    private static PackageInfo getPackageInfo(String apkFilePath) {
        PackageManager pm = BrowserApplication.getInstance().getPackageManager();
        return pm.getPackageArchiveInfo(apkFilePath,
                PackageManager.GET_ACTIVITIES);
    }

    /**
     * 作用：安装本地apk
     */
    public static void installLocalApk(AppUpItem info) {

        // With no earlier successful search, sApkPath is empty, so the validity check fails and
        // the failure path runs.
        if (checkFileValid(sApkPath)
                && checkFileMD5(sApkPath, info)) {
            installUpgradeApk(sApkPath, info);
        } else {
            Context context = BrowserApplication.getInstance();
            Tools.showShortToast(
                    context,
                    context.getResources().getString(
                            R.string.upgrade_fail));
            // The removal runs on the downloader's single thread, after any download queued before
            // it.
            deleteApk(sApkPath);
        }
    }

    private static void deleteApk(final String apkFilePath) {
        UpgradeDownloader.getInstance().getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(apkFilePath);
                    file.delete();
                    Log.d(TAG, "delete apk Success " + apkFilePath);
                } catch (Exception e) {
                    Log.d(TAG, "delete apk exception " + e.toString());
                }
            }
        });

    }

    private static boolean checkFileMD5(String path, AppUpItem info) {
        String md5 = ImageCacheUtil.getFileMD5(path);
        // Case-sensitive comparison against the upper-cased expected value, so it matches only
        // when getFileMD5 yields upper-case hex.
        return md5.equals(info.getMd5().toUpperCase());
    }

    /**
     * 作用：升级安装包
     */
    public static void installUpgradeApk(String path, AppUpItem info) {
        try {
            File file = new File(path);
            // Existence and MD5 are checked here too because UpgradeDownloader calls this method
            // directly; an invalid file is quietly not installed.
            if (file.exists() && checkFileMD5(path, info)) {
                Intent intent = FileOpenUtils.getApkFileIntent(path);
                Controller.getInstance().getContext()
                        .startActivity(intent);

            }
        } catch (Exception e) {
            // Any failure, including starting the install activity, is only logged.
            Log.d(TAG, "installUpgradeApk Error = " + e);
        }
    }

    /**
     * 作用：计算百分比
     */
    public static String caculatePersent(int finishedSize, int totalSize) {
        String per = "";
        if (totalSize == 0) {
            per = 0 + PERCENT;
            return per;
        }
        // Example: 3 of 8 gives 0.375 * 100 = 37.5, which is truncated to 37%; a zero total
        // returns 0% and avoids dividing by zero.
        int rate = (int) ((finishedSize / (double) totalSize) * ONE_HUNDRED);
        per = rate + PERCENT;
        return per;
    }

}
