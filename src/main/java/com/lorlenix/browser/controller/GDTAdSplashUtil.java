/*
 * Queues an ad's APK on the system DownloadManager and installs it when that download finishes.
 * downloadApk builds and enqueues the request and keeps the returned id in mDownloadId. It then
 * registers a one-shot receiver on the application context. When the completion broadcast for that
 * id arrives, the receiver looks up the row's status and local file and starts the installer
 * intent. A failed download is left alone.
 */
package com.lorlenix.browser.controller;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lorlenix.browser.model.data.adbean.AdItem;
import com.lorlenix.browser.utils.FileOpenUtils;
import com.lorlenix.browser.utils.Log;

/**
 * Downloads the APK behind a clicked ad with the system DownloadManager (shown in the notification
 * bar, over the allowed network types) and opens the installer when it is done.
 */
public class GDTAdSplashUtil {
    private static final String TAG = "GDTAdSplashUtil";
    /**
     * Id of the latest enqueued download, or -1 before any enqueue; the completion receiver
     * compares broadcasts against it.
     */
    private long mDownloadId = -1;

    /** networkType: DownloadManager.Request.NETWORK_* flags (2 Wi-Fi, 1 mobile). */
    public void downloadApk(Context context, String url, String clickid, AdItem item, int networkType) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final Context app = context.getApplicationContext();
        final DownloadManager downloadManager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        try {
            // The file name comes from the URL's hash, which can be negative (for example
            // "-12345.apk"). If the public folder cannot be used, the exception is logged and the
            // download goes to DownloadManager's default location.
            request.setDestinationInExternalPublicDir("lydownload", url.hashCode() + ".apk");
        } catch (IllegalStateException e) {
            Log.d(TAG, "no public download folder: " + e);
        }
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // A bitmask, so 3 allows both Wi-Fi and mobile.
        request.setAllowedNetworkTypes(networkType);
        request.setMimeType(FileOpenUtils.MIME_APK);
        mDownloadId = downloadManager.enqueue(request);
        Log.d(TAG, "ad apk download " + mDownloadId + " clickid " + clickid);

        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Completion broadcasts for other downloads are ignored.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != mDownloadId) {
                    return;
                }
                // Unregistering on the first match makes the receiver run once and keeps it from
                // leaking on the application context.
                app.unregisterReceiver(this);
                Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(mDownloadId));
                if (cursor == null) {
                    return;
                }
                try {
                    // The cursor is empty when the download row has been removed; a failed or
                    // unfinished status skips the install.
                    if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                            == DownloadManager.STATUS_SUCCESSFUL) {
                        // COLUMN_LOCAL_URI holds a file URI, and getPath turns it into the
                        // filesystem path the installer intent needs.
                        String path = Uri.parse(cursor.getString(cursor.getColumnIndexOrThrow(
                                DownloadManager.COLUMN_LOCAL_URI))).getPath();
                        Intent install = FileOpenUtils.getApkFileIntent(path);
                        // The activity is started from the application context, which has no task
                        // of its own, so NEW_TASK is required.
                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        app.startActivity(install);
                    }
                } catch (Exception e) {
                    Log.d(TAG, "install apk failed: " + e);
                } finally {
                    // The cursor is closed on every path, including after an exception.
                    cursor.close();
                }
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }
}
