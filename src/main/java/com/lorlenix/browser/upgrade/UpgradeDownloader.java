/*
 * Downloads the upgrade APK on a single background thread, then either launches installation at
 * once or, in a deferred mode, first asks the user through an upgrade dialog on the UI thread. The
 * three public entry points differ only in the upgrade type they pass and in how they react to a
 * missing network. All of them lead into startDownLoadApp, which runs downFile and hands the saved
 * path to UpgradeHelper. UpgradeHelper uses the same executor to delete APKs, so downloads and
 * deletions run one at a time in the order they were submitted.
 */
package com.lorlenix.browser.upgrade;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lorlenix.browser.R;
import com.lorlenix.browser.extended.dialog.LYDialogListener;
import com.lorlenix.browser.model.data.AppUpItem;
import com.lorlenix.browser.utils.DialogUtil;
import com.lorlenix.browser.utils.FileUtils;
import com.lorlenix.browser.utils.LYStatistics;
import com.lorlenix.browser.utils.Log;
import com.lorlenix.browser.utils.NetWorkUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpgradeDownloader {
    private static final String TAG = "UpgradeDownloader";

    private static UpgradeDownloader sInstance;

    /**
     * Single-thread executor: a second download queued while one is running waits until the first
     * finishes.
     */
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    public static UpgradeDownloader getInstance() {
        // Created lazily on the first call, without locking.
        if (sInstance == null) {
            sInstance = new UpgradeDownloader();
        }
        return sInstance;
    }

    /**
     * WIFI下自动升级
     **/
    public void startUpgradeAppAutoWIFI(Context context, AppUpItem item) {
        // Passes type 1, so a finished download waits for the user to confirm in a dialog; with no
        // network nothing happens.
        if (NetWorkUtils.getInstance().isAvailable(context))
            startDownLoadApp(context, item, 1);
    }

    /**
     * 自动升级
     **/
    public void startUpgradeAppAuto(Context context, AppUpItem item) {
        if (NetWorkUtils.getInstance().isAvailable(context))
            startDownLoadApp(context, item, 0);
    }

    /**
     * 手动升级
     */
    public void startUpgradeAppManual(Context context, AppUpItem item) {
        if (!NetWorkUtils.getInstance().isAvailable(context)) {
            // Manual upgrades tell the user about a missing network instead of silently skipping.
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
        } else {
            startDownLoadApp(context, item, 2);
        }
    }

    public ExecutorService getExecutorService() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newSingleThreadExecutor();
        }
        return mExecutorService;
    }

    /**
     * 下载

     * @param upgradeType 0 自动升级，直接安装 2 手动升级，直接安装
     *                    其他值（如1 WIFI下自动升级），下载完成后弹窗提示安装
     */
    private void startDownLoadApp(final Context context, final AppUpItem item, final int upgradeType) {
        final String apkUrl = item.getApkUrl();
        // An empty or null APK URL skips the download entirely, and the start event is not
        // recorded.
        if (!TextUtils.isEmpty(apkUrl)) {
            LYStatistics.onEvent("update_download_start");
            mExecutorService.submit(new Runnable() {

                @Override
                public void run() {
                    // 下载apk完成后路径
                    final String apkFilePath = downFile(apkUrl, UpgradeHelper.LYBROWSER_PARENT_PATH,
                            UpgradeHelper.LYBROWSER_APK_NAME);
                    // downFile returns null on failure. Types 0 and 2 install straight from this
                    // worker thread, while any other type moves to the UI thread and waits for the
                    // user.
                    if (upgradeType == 2 || upgradeType == 0) {
                        UpgradeHelper.installUpgradeApk(apkFilePath, item);
                    } else {

                        ((Activity) context).runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Reached only after context is cast to Activity, so deferred
                                // upgrades need an Activity context; confirming installs the
                                // downloaded file and records an event.
                                DialogUtil.showUpgradeDialog(context, new LYDialogListener() {

                                            @Override
                                            public void onClick(View v) {
                                                UpgradeHelper.installUpgradeApk(apkFilePath,
                                                        item);
                                                LYStatistics.onEvent("update_install_show");
                                            }

                                        }, item.getUpdateInfo());
                            }
                        });

                    }
                }
            });

        }
    }

    /**
     * 作用：下载
     */
    private String downFile(String urlStr, String path, String fileName) {
        Log.d(TAG, "downFile----path = " + path + "/n fileName = " + fileName);
        System.out.println("downFile");
        String filePath = null;
        InputStream inputStream = null;
        try {
            FileUtils fileUtils = new FileUtils();
            // 先删除再安装
            String deleteFile = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                    + path + File.separator + fileName;
            // For the path passed by startDownLoadApp, this is UpgradeHelper.UPGRADE_PATH plus the
            // file name; any older file there is removed before a fresh copy is written.
            if (fileUtils.isFileExist(deleteFile)) {
                fileUtils.DeleteFile(new File(deleteFile));
                System.out.println("exits " + deleteFile);
            }

            inputStream = getInputStreamFromURL(urlStr);
            System.out.println("inpustStream:" + inputStream);
            File resultFile = fileUtils.write2SDFromInput(path, fileName, inputStream);
            // A failed write returns null and records no success event.
            if (resultFile == null) {
                return filePath;
            }
            filePath = resultFile.getPath();
            LYStatistics.onEvent("update_download_succeed");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The network stream is closed whether the write succeeded or threw.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return filePath;

    }

    /**
     * 作用：获取资源
     */
    public static InputStream getInputStreamFromURL(String urlStr) {
        HttpURLConnection urlConn = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(urlStr);
            urlConn = (HttpURLConnection) url.openConnection();
            inputStream = urlConn.getInputStream();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns null when the URL is malformed or the connection fails; both cases are only
        // printed.
        return inputStream;
    }
}
