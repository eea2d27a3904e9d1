package com.lorlenix.browser.extended.download;

import android.content.Context;

import com.lorlenix.browser.R;
import com.lorlenix.browser.downloadtrace.Util;
import com.lorlenix.browser.support.PlatformUtils;
import com.lorlenix.browser.utils.NetWorkUtils;
import com.lorlenix.browser.utils.PreferanceUtil;
import com.lorlenix.browser.utils.Tools;
import com.lorlenix.download.manager.DownloadMgr;

import java.io.File;

/**
 * Checks that a download can start and hands it to DownloadMgr in the download folder.
 */
public class DownloadDialogHelper {
    private static DownloadDialogHelper sInstance = new DownloadDialogHelper();

    public static DownloadDialogHelper getInstance() {
        return sInstance;
    }

    private DownloadDialogHelper() {
    }

    /**
     * True when storage is mounted, dirPath is (or can be made) a folder with free space, and a
     * network is connected; otherwise a toast says which is missing.
     */
    public boolean checkDownloadConditions(String dirPath) {
        Context context = com.news.BaseApplication.getInstance();
        if (!PlatformUtils.isStorageAvaliable()) {
            Tools.showShortToast(context, R.string.download_toast_no_storage);
            return false;
        }
        File dir = new File(dirPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Tools.showShortToast(context, R.string.download_toast_bad_dir);
            return false;
        }
        if (!PlatformUtils.isEnoughFileMemory(dir.getPath(), 0)) {
            Tools.showShortToast(context, R.string.download_toast_no_space);
            return false;
        }
        if (!NetWorkUtils.getInstance().isAvailable(context)) {
            Tools.showShortToast(context, R.string.download_toast_no_network);
            return false;
        }
        return true;
    }

    /**
     * Downloads url into the download folder as fileName (DownloadMgr numbers a name already
     * taken). With the Wi-Fi-only setting on, the task waits for Wi-Fi while on mobile data.
     * isImage: an image saved from a page, which starts without a toast here (its toast comes
     * when it is saved).
     */
    public void enqueueTask(String url, String fileName, boolean isImage) {
        Context context = com.news.BaseApplication.getInstance();
        String dir = Util.translateDownloadPath(context, PreferanceUtil.getDownloadPath());
        boolean wlanOnly = PreferanceUtil.getBoolean(PreferanceUtil.KEY_WLAN_AUTO_DOWNLOAD);
        DownloadMgr.getInstance().enqueue(url, new File(dir, fileName).getPath(), null, !wlanOnly, null);
        if (!isImage) {
            Tools.showShortToast(context, context.getString(R.string.download_toast_start, fileName));
        }
    }
}
