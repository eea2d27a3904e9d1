/*
 * Downloads the update APK on one background thread and then either starts its install or, for the
 * Wi-Fi automatic path, asks the user first. The three public start methods check network
 * availability through NetWorkUtils and pass a mode constant from UpgradeManager to
 * startDownLoadApp. Only the manual one tells the user when there is no network. The worker
 * deletes any earlier file at the target path on external storage, streams the URL into it through
 * FileUtils, and gets back the file path, or null on failure. Tasks run one at a time in
 * submission order on the executor, which UpgradeHelper also uses to delete APKs.
 */
package com.news.sdk.upgrade;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.news.sdk.R;
import com.news.sdk.bean.AppUpItem;
import com.news.sdk.dialog.DialogUtil;
import com.news.sdk.dialog.LYDialogListener;
import com.news.sdk.utils.FileUtils;
import com.news.sdk.utils.Log;
import com.news.sdk.utils.NetWorkUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @ClassName: UpgradeDownloader 
 * @Description: 完成APK下载功能
 */
public class UpgradeDownloader {
    private static final String TAG = "UpgradeDownloader";
    /**
     * Single-thread executor: downloads and the deletions UpgradeHelper queues run one after
     * another, never concurrently.
     */
    private ExecutorService mExecutorService;
    private static UpgradeDownloader sInstance = null;
    
    /**
     * Creates the shared instance on first call. The constructor is public, so separately built
     * instances with their own executor can also exist.
     */
    public static UpgradeDownloader getInstance(){
        if (sInstance == null) {
            sInstance = new UpgradeDownloader();
        }
        return sInstance;
    }
    
    /**
     * Stays silent when offline, unlike the manual variant. AUTO_WIFI makes the worker ask the
     * user before installing.
     */
    public void startUpgradeAppAutoWIFI(Context context, AppUpItem item){
        NetWorkUtils netWorkUtils = NetWorkUtils.getInstance();
        if (netWorkUtils.isAvailable(context)) {
            startDownLoadApp(context, item, UpgradeManager.AUTO_WIFI);
        }
    }
    
    /**
     * AUTO mode starts the install as soon as the download finishes, without a further prompt.
     */
    public void startUpgradeAppAuto(Context context, AppUpItem item){
        NetWorkUtils netWorkUtils = NetWorkUtils.getInstance();
        if (netWorkUtils.isAvailable(context)) {
            startDownLoadApp(context, item, UpgradeManager.AUTO);
        }
    }
    
    public void startUpgradeAppManual(Context context, AppUpItem item){
        NetWorkUtils netWorkUtils = NetWorkUtils.getInstance();
        // Manual is the only mode that tells the user about a missing network; the automatic modes
        // just skip the download.
        if (!netWorkUtils.isAvailable(context)) {
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
        } else {
            startDownLoadApp(context, item, UpgradeManager.MANUAL);
        }
    }

    public ExecutorService getExecutorService(){
        // The constructor already sets the executor, so this null branch only acts as a fallback.
        if (mExecutorService == null) {
            mExecutorService = Executors.newSingleThreadExecutor();
        }
        return mExecutorService;
    }

    public UpgradeDownloader(){
        mExecutorService = Executors.newSingleThreadExecutor();
    }
    
    /**
     * Does nothing when the item has no URL (null or empty). In AUTO_WIFI mode, context must be an
     * Activity because it is cast to reach runOnUiThread.
     */
    private void startDownLoadApp(final Context context, final AppUpItem item, final int upgradeType){
        final String apkUrl = item.getApkUrl();
        if (!TextUtils.isEmpty(apkUrl)) {
            mExecutorService.submit(new Runnable() {
                @Override
                public void run() {
                    // Blocks this worker thread for the whole transfer. A null result means the
                    // download or write failed, and the task ends without telling anyone.
                    final String apkFilePath = downFile(apkUrl, UpgradeHelper.LYBROWSER_PARENT_PATH, UpgradeHelper.LYBROWSER_APK_NAME);
                    if (apkFilePath == null) {
                        return;
                    }
                    // MANUAL and AUTO install straight from the worker thread. AUTO_WIFI
                    // downloaded without asking, so the prompt comes now, before the install.
                    if (upgradeType == UpgradeManager.MANUAL || upgradeType == UpgradeManager.AUTO) {
                        UpgradeHelper.installUpgradeApk(apkFilePath, item);
                    } else {
                        ((Activity) context).runOnUiThread(new Runnable() {

                            // The dialog is built inside runOnUiThread because this code is
                            // running on the executor thread, not the UI thread.
                            @Override
                            public void run() {
                                DialogUtil.showUpgradeDialog(context, new LYDialogListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // installUpgradeApk checks again that the file exists and
                                        // that its MD5 matches the item before starting the
                                        // install.
                                        UpgradeHelper.installUpgradeApk(apkFilePath, item);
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
     * Writes to <external storage root>/<path>/<fileName> and returns that file's path, or null
     * when anything fails.
     */
    private String downFile(String urlStr, String path, String fileName) {
        Log.d(TAG, "downFile----" + "path = " + path + "/n fileName = " + fileName);
        System.out.println("downFile");
        InputStream inputStream = null;
        String downFilePath = null;

        try {
            FileUtils fileUtils = new FileUtils();
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + path
                    + File.separator + fileName;

            // Removes an earlier download first so a stale file is not left at the target path.
            if (fileUtils.isFileExist(filePath)) {
                fileUtils.DeleteFile(new File(filePath));
                System.out.println("exits " + filePath);
            }

            // Gets null for a malformed URL or an I/O error. Any exception from the write below is
            // caught, leaving downFilePath null.
            inputStream = getInputStreamFromURL(urlStr);

            System.out.println("inpustStream:" + inputStream);

            File resultFile = fileUtils.write2SDFromInput(path, fileName, inputStream);

            if (resultFile == null) {
                return downFilePath;
            } else {
                downFilePath = resultFile.getPath();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in finally so the stream is closed on success, on failure and on the early
            // return alike.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return downFilePath;
    }

    /**
     * Uses HttpURLConnection defaults (a GET request). An HTTP status of 400 or above makes
     * getInputStream throw, which is caught, so the method returns null.
     */
    public static InputStream getInputStreamFromURL(String urlStr) {
        URL url;
        HttpURLConnection urlConn;
        InputStream inputStream = null;

        try {
            url = new URL(urlStr);
            urlConn = (HttpURLConnection) url.openConnection();

            inputStream = urlConn.getInputStream();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return inputStream;
    }

}
