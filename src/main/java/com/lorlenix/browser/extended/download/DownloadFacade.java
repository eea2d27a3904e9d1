package com.lorlenix.browser.extended.download;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.lorlenix.browser.BaseApplicationLike;
import com.lorlenix.browser.BrowserApplication;
import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.downloadtrace.Util;
import com.lorlenix.browser.extended.dialog.DownloadDialog;
import com.lorlenix.browser.extended.dialog.LYDialogListener;
import com.lorlenix.browser.support.PlatformUtils;
import com.lorlenix.browser.utils.DialogUtil;
import com.lorlenix.browser.utils.FileOpenUtils;
import com.lorlenix.browser.utils.LYStatistics;
import com.lorlenix.browser.utils.Log;
import com.lorlenix.browser.utils.PreferanceUtil;
import com.lorlenix.browser.utils.Tools;
import com.lorlenix.download.core.DownloadInfo;
import com.lorlenix.download.manager.DownloadMgr;
import com.lorlenix.download.manager.IDownloadObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jz.virtual.bean.AppInfo;
import org.jz.virtual.manager.AppManager;

/**
 * Process-wide singleton. It listens to DownloadMgr and turns download changes into notifications,
 * open-file or install prompts, media scans and toasts.
 */
public class DownloadFacade {
    private static final String TAG = "LYDOWNLOAD";
    /**
     * Created eagerly, so the observer is registered with DownloadMgr as soon as this class is
     * first used. It stays registered for the life of the process.
     */
    private static DownloadFacade sInstance = new DownloadFacade();
    private DownloadDialog mDialog;
    /**
     * The download the open-file dialog acts on. Each new dialog overwrites it.
     */
    private DownloadInfo mInfo;
    private AppManager mAppManager = new AppManager();

    private IDownloadObserver mObserver = new IDownloadObserver() {

        @Override
        public void onStatusChange(List<DownloadInfo> changedInfos) {
            // After the browser has exited, changes touch neither notifications nor any UI.
            if (isExitBrowser()) {
                return;
            }

            // 创建或更新通知栏
            DownloadNotifiUtil.getInstance().asyncCreateDownloadNotifications(changedInfos);

            // While the open-file dialog is still showing, the rest of this batch is skipped: no
            // new dialog, no cache cleanup, no media scan and no toast. The notification was
            // already created above.
            if (isShowOpenFileDialog()) {
                return;
            }

            // Only infos with status 8 go on. With an empty list the install/open step and the
            // scan loop do nothing, but the toast pass below still runs.
            List<DownloadInfo> completeDownloadList = completeDownloadNow(changedInfos);
            if (0 < completeDownloadList.size()) {
                // Only the first info in the list decides. When it is installed, returning here
                // skips the cleanup, scan and toast for every info in this batch.
                if (installOnlineAk(completeDownloadList)) {
                    return;
                } else {
                    // Otherwise the open-file dialog is offered for the first info only.
                    showOpenFile(completeDownloadList.get(0));
                }
            }

            // 删除与该下载Id有关的remoteView and notifi
            DownloadNotifiUtil.getInstance().removeRemoteViewsAndNotifi(completeDownloadList);

            for (DownloadInfo info : completeDownloadList) {
                //扫描指定图片保存到系统相册
                PlatformUtils.fileToGalleryScan(info.getLocalPath());
                Log.d(TAG, "Media.scanFile:" + info.getLocalPath());
            }

            // This pass filters status 8 again from the full batch and scans each of those files
            // once more.
            showSucceedToast(changedInfos);
        }

        private boolean isExitBrowser() {
            return PreferanceUtil.isExited();
        }

        private boolean isShowOpenFileDialog() {
            return null != DialogUtil.getOpenFileDialog() && DialogUtil.getOpenFileDialog().isShowing();
        }

        private List<DownloadInfo> completeDownloadNow(List<DownloadInfo> changedInfos) {
            List<DownloadInfo> completeDownloadList = new ArrayList<>();
            for (DownloadInfo info : changedInfos) {
                if (DownloadInfo.STATUS_SUCCESS == info.getStatus()) {
                    completeDownloadList.add(info);
                }
            }
            return completeDownloadList;
        }

        private void showOpenFile(DownloadInfo info) {
            // The user preference can turn this dialog off. Then mInfo keeps its earlier value.
            if (PreferanceUtil.getShowOpenFileDialog()) {
                mInfo = info;
                //  显示下载文件
                DialogUtil.showOpenFileDialog(Controller.getInstance().getContext(), lyOpenFileListener);
            }
        }

        private LYDialogListener lyOpenFileListener = new LYDialogListener() {
            @Override
            public void onClick(View view) {
                // mInfo is read at click time, so this opens whichever download was set last.
                Intent in = FileOpenUtils.openFile(mInfo.getLocalPath());
                if (null != in) {
                    Controller.getInstance().getContext().startActivity(in);
                } else {
                    Context ctx = Controller.getInstance().getContext();
                    Tools.showShortToast(ctx, ctx.getResources().getString(R.string.toast_file_not_exists));
                }
            }
        };

        @Override
        public void onProgressChange(List<DownloadInfo> changedInfos) {
            if (isExitBrowser()) {
                return;
            }

            DownloadNotifiUtil.getInstance().asyncUpdateDownloadNotifications(changedInfos);
        }

        @Override
        public void onDelete(List<DownloadInfo> deletedInfos) {
            DownloadNotifiUtil.getInstance().asyncDeleteDownloadNotifications(deletedInfos);
        }
    };

    /**
     * Private, so sInstance is the only instance and the observer is registered once.
     */
    private DownloadFacade() {
        DownloadMgr.getInstance().registerObserver(mObserver);
    }

    public static DownloadFacade getInstance() {
        return sInstance;
    }

    /**
     * Returns true only when the first info has the extra "show_file_dialog" equal to "false". In
     * that case the app is installed through AppManager and opened from the install callback. Any
     * other or missing value returns false, and the caller offers the open-file dialog instead.
     * The "downloadId" extra must then hold a decimal int, because Integer.parseInt throws on null
     * or non-numeric text.
     */
    private boolean installOnlineAk(List<DownloadInfo> completeDownloadList) {
        boolean result = true;
        final DownloadInfo info = completeDownloadList.get(0);
        String showFileDialog = info.getStringExtra("show_file_dialog");
        String packageName = info.getStringExtra("packname");
        String name = info.getStringExtra("name");
        String downloadId = info.getStringExtra("downloadId");
        String downloadpath = info.getStringExtra("downloadpath");
        Log.v("statisticsTag", "SHOW_FILE_DIALOG= " +showFileDialog + " name=" + name + " packageName = " + packageName + " downloadId = " + downloadId + " downloadpath=" + downloadpath);
        if(!(TextUtils.isEmpty(showFileDialog)) && showFileDialog.equals("false")){
            final AppInfo appInfo = new AppInfo();
            appInfo.id = Integer.parseInt(downloadId);
            appInfo.name = name;
            appInfo.packageName = packageName;
            appInfo.downloadPath = downloadpath;
            mAppManager.installPackage(appInfo, new AppManager.InstallPackageCallback() {
                @Override
                public void result(boolean b) {
                    if (b) {
                        mAppManager.openApk(appInfo);
                    }
                }
            }, true);

        } else {
            result = false;
        }

        return result;

    }

    private void showSucceedToast(List<DownloadInfo> changedInfos){
        // Toasts are shown only while the app is in the foreground.
        boolean isRunningForegound = BaseApplicationLike.isRunningForeground();

        if(isRunningForegound){
            showDownloadToast(changedInfos);
        }
    }

    private void showDownloadToast(List<DownloadInfo> changedInfos){
        // Each status 8 info in the batch gets its own toast and its own "download_succeed" event.
        for(int i = 0; i < changedInfos.size(); i++){
            DownloadInfo info = changedInfos.get(i);
            if(DownloadInfo.STATUS_SUCCESS == info.getStatus()){

                String msg;

                String filePath = info.getLocalPath();
                // Image files use the image message with only the path. Other files also include
                // the title.
                if(FileOpenUtils.isImageSuffix(filePath)){
                    msg = getImageMsg(filePath);
                }
                else{
                    msg = getMsg(info);
                }
                PlatformUtils.fileToGalleryScan(filePath);

                Toast.makeText(BrowserApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
                LYStatistics.onEvent("download_succeed");
            }
        }
    }

    private String getImageMsg(String filePath){
        Resources res = BrowserApplication.getInstance().getResources();
        return res.getString(R.string.toast_download_image_succeed, Util.translateDownloadPath(BrowserApplication.getInstance(), filePath));
    }

    private String getMsg(DownloadInfo info){
        Resources res = BrowserApplication.getInstance().getResources();
        String localPath = info.getLocalPath();
        localPath = Util.translateDownloadPath(BrowserApplication.getInstance(), localPath);

        return res.getString(R.string.toast_download_succeed, info.getTitle(), localPath);
    }

    /**
     * Shows at most one download dialog at a time, and only while the browser activity is active.
     * Otherwise the request is dropped silently.
     */
    public void showDownloadHintDialog(String url, String contentDisposition, String mimeType) {
        // 控制条件：1、浏览器界面处于活动状态；2、Dialog为空或未显示时进行弹出。
        if (Controller.getInstance().isBrowserActiviting() && (null == mDialog || !mDialog.isShowing())) {
            String filename = URLUtil.guessFileName(url, contentDisposition, mimeType);
            mDialog = new DownloadDialog(Controller.getInstance().getActivity(), url, filename);
            mDialog.setTitle(R.string.dialog_download_title);

            mDialog.createDialog().show();
        }
    }

    public void enqueueImageDownloadTask(String url) {
        // 检查下载条件
        if (DownloadDialogHelper.getInstance().checkDownloadConditions(getImageDownloadPath())) {

            // 根据url计算出文件名
            String fileName = getImageFileNameFormUrl(url);
            if (!TextUtils.isEmpty(fileName)) {
                Log.i(TAG, "enqueueTask() fileName = " + fileName);
                DownloadDialogHelper.getInstance().enqueueTask(url, fileName, true);
            }
        }
    }

    private String getImageDownloadPath() {
        String path = PreferanceUtil.getDownloadPath();
        return Util.translateDownloadPath(BrowserApplication.getInstance(), path);
    }

    public String getImageFileNameFormUrl(String url){
        String jpgSuffix = ".jpg";
        String fileName = System.currentTimeMillis() + jpgSuffix;
        int startIndex = url.lastIndexOf("/");
        int endIndex = url.indexOf("?");
        if(startIndex > 0){
            if(endIndex>startIndex+1){
                fileName = url.substring(startIndex+1, endIndex);
            }
            else{
                fileName = url.substring(startIndex+1);
            }
        }

        // Names FileOpenUtils does not accept as images keep their text and gain ".jpg", so
        // "img.php" becomes "img.php.jpg".
        if(!FileOpenUtils.isImageSuffix(fileName)){
            fileName = fileName + jpgSuffix;
        }

        return fileName;
    }


    /**
     * Returns the first file in the push directory whose name contains imageName anywhere, not
     * only as an exact match. Returns null when storage is not mounted, the path is not a
     * directory, or nothing matches. listFiles gives no fixed order, so with several matches any
     * of them may be returned.
     */
    public String findDownloadedImageName(String imageName){
         String result = null;

         if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
             String pushDir = PreferanceUtil.getPushPath();
             File pushFile = new File(pushDir);
             if(pushFile.isDirectory()) {
                 File[] all_file = pushFile.listFiles();
                 if(all_file != null) {
                     for (File temp_file:all_file) {
                         if(temp_file.getName().lastIndexOf(imageName)>-1){
                             result = temp_file.getName();
                             break;
                         }
                     }
                 }
             }
         }

         return result;
    }

}
