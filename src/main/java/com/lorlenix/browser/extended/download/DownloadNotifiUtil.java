package com.lorlenix.browser.extended.download;

import com.lorlenix.browser.BrowserApplication;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.widget.RemoteViews;

import com.lorlenix.browser.R;
import com.lorlenix.browser.activity.DownloadActivity;
import com.lorlenix.browser.utils.DownloadUtils;
import com.lorlenix.browser.utils.FileIconUtils;
import com.lorlenix.browser.utils.FileOpenUtils;
import com.lorlenix.download.core.DownloadInfo;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Builds one custom notification per download. Create, update and delete work goes through one
 * single-thread executor, so those tasks run one at a time in submission order.
 */
public class DownloadNotifiUtil {
    private static final String TAG = "GNDOWNLOAD";

    /**
     * The click receiver checks this action, so it must match what setOnClick puts on the intent.
     */
    public static final String DOWNLOAD_NOTIFI_ACTION = "com.lorlenix.browser.download" + ".DownloadNotifiClickReveiver";
    public static final String DOWNLOAD_ID = "download_id";
    public static final String DOWNLOAD_STATUS = "download_status";
    /**
     * Notification id is the download id plus 100; for example, download 7 uses notification 107.
     * Delete uses the same mapping to cancel.
     */
    private static final int ID_FACTOR = 100;
    private static final String CHANNEL_ID = "download";

    private static DownloadNotifiUtil mHelper = new DownloadNotifiUtil();
    private static ExecutorService mThreadPool = Executors.newSingleThreadExecutor();
    /**
     * Both maps are keyed by String.valueOf(download id). Entries are reused between create and
     * update, so an update only patches the same objects.
     */
    private HashMap<String, RemoteViews> mRemoteViewsMap;
    private HashMap<String, Notification> mNotifiMap;
    private NotificationManager mNotificationMgr;

    public static DownloadNotifiUtil getInstance() {
        return mHelper;
    }

    private DownloadNotifiUtil() {

    }

    /**
     * The runnable keeps the list and reads it later on the executor thread.
     */
    public void asyncCreateDownloadNotifications(final List<DownloadInfo> changedInfos) {
        Runnable create = new Runnable() {
            @Override
            public void run() {
                createDownloadNotifications(changedInfos);
            }
        };
        mThreadPool.execute(create);
    }

    public void asyncUpdateDownloadNotifications(final List<DownloadInfo> changedInfos) {
        Runnable update = new Runnable() {
            @Override
            public void run() {
                updateDownloadNotifications(changedInfos);
            }
        };
        mThreadPool.execute(update);
    }

    public void asyncDeleteDownloadNotifications(final List<DownloadInfo> deleteInfos) {
        Runnable delete = new Runnable() {
            @Override
            public void run() {
                deleteDownloadNotifications(deleteInfos);
            }
        };
        mThreadPool.execute(delete);
    }

    private void createDownloadNotifications(List<DownloadInfo> changedInfos) {
        init();
        for (DownloadInfo info : changedInfos) {
            createNotification(info);
        }
    }

    private void updateDownloadNotifications(List<DownloadInfo> changedInfos) {
        init();
        for (DownloadInfo info : changedInfos) {
            updateNotification(info);
        }
    }

    public void deleteDownloadNotifications(List<DownloadInfo> deleteInfos) {
        init();
        for (DownloadInfo info : deleteInfos) {
            deleteDownloadNotification(info);
        }
    }

    /**
     * Creates the maps and manager on first use. Every entry point calls this before touching
     * them.
     */
    private void init() {
        initRemoteViewsMap();
        initNotifiMap();
        initNotifiMgr();
    }

    private void initRemoteViewsMap() {
        if (null == mRemoteViewsMap) {
            mRemoteViewsMap = new HashMap<>();
        }
    }

    private void initNotifiMap() {
        if (null == mNotifiMap) {
            mNotifiMap = new HashMap<>();
        }
    }

    private void initNotifiMgr() {
        if (null == mNotificationMgr) {
            mNotificationMgr = (NotificationManager) BrowserApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    /**
     * The full build. Update refreshes only progress, size and speed, so the icon, status icon,
     * flags and click targets stay as they were last created.
     */
    private void createNotification(DownloadInfo info) {
        RemoteViews remoteViews = getRemoteViews(info);
        Notification notifi = getNotifi(info);

        setIcon(info, remoteViews);

        setTitle(info, remoteViews);

        setProgress(info, remoteViews);

        setFileSizeAndCacheSize(info, remoteViews);

        setSpeed(info, remoteViews);

        setStatus(info, remoteViews);

        setTickerIcon(notifi);

        setFlags(info, notifi);

        setOnClick(info, remoteViews);

        setContentInent(info, notifi);

        setRemoteViews(notifi, remoteViews);

        notifyNotification(info, notifi);
    }

    private RemoteViews getRemoteViews(DownloadInfo info) {
        RemoteViews remoteViews = mRemoteViewsMap.get(String.valueOf(info.getDownId()));
        if (null != remoteViews) {
            return remoteViews;
        }
        remoteViews = new RemoteViews(BrowserApplication.getInstance().getPackageName(), R.layout.download_notification_main);
        mRemoteViewsMap.put(String.valueOf(info.getDownId()), remoteViews);
        return remoteViews;
    }

    private Notification getNotifi(DownloadInfo info) {
        Notification notifi = mNotifiMap.get(String.valueOf(info.getDownId()));
        if (null != notifi) {
            return notifi;
        }
        notifi = newNotification();
        mNotifiMap.put(String.valueOf(info.getDownId()), notifi);
        return notifi;
    }

    /** From Android 8 a notification shows only on a channel: the downloads get their own. */
    private Notification newNotification() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return new Notification();
        }
        Context context = BrowserApplication.getInstance();
        if (mNotificationMgr.getNotificationChannel(CHANNEL_ID) == null) {
            mNotificationMgr.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.download_notification_channel), NotificationManager.IMPORTANCE_LOW));
        }
        return new Notification.Builder(context, CHANNEL_ID).build();
    }

    private void updateNotification(DownloadInfo info) {
        RemoteViews remoteViews = getRemoteViews(info);
        Notification notifi = getNotifi(info);

        setProgress(info, remoteViews);

        setFileSizeAndCacheSize(info, remoteViews);

        setSpeed(info, remoteViews);

        setRemoteViews(notifi, remoteViews);

        notifyNotification(info, notifi);
    }

    private void setIcon(DownloadInfo info, RemoteViews view) {
        int iconId = FileIconUtils.getFileIcon(info.getLocalPath());
        view.setImageViewResource(R.id.icon_left, iconId);
    }

    private void setTitle(DownloadInfo info, RemoteViews view) {
        view.setTextViewText(R.id.file_name, info.getTitle());
    }

    private void setProgress(DownloadInfo info, RemoteViews view) {
        // When the total is invalid, the progress bar keeps its previous state.
        if (!DownloadActivityUtil.getInstance().isTotalInvalid(info)) {
            view.setProgressBar(R.id.file_progress, info.getTotal(), info.getProgress(), false);
        }
    }

    private void setFileSizeAndCacheSize(DownloadInfo info, RemoteViews view) {
        // Status 8 replaces the size text with the success string, and setSpeed clears the speed.
        if (info.getStatus() == DownloadInfo.STATUS_SUCCESS) {
            String success = DownloadActivityUtil.getInstance().getResources().getString(R.string.download_notifi_successful);
            view.setTextViewText(R.id.file_size, success);
        } else {
            Resources res = DownloadActivityUtil.getInstance().getResources();
            String total = DownloadUtils.formatSize(info.getTotal());
            if (DownloadActivityUtil.getInstance().isTotalInvalid(info)) {
                total = res.getString(R.string.download_unknown_total_size);
            }
            String progress = DownloadUtils.formatSize(info.getProgress());
            String fileSizeAndCacheSize = res.getString(R.string.download_progress, progress, total);
            view.setTextViewText(R.id.file_size, fileSizeAndCacheSize);
        }
    }

    private void setSpeed(DownloadInfo info, RemoteViews view) {
        if (info.getStatus() == DownloadInfo.STATUS_SUCCESS) {
            view.setTextViewText(R.id.file_speed, null);
        } else {
            view.setTextViewText(R.id.file_speed, DownloadActivityUtil.getInstance().getSpeedText(info));
        }
    }

    private void setStatus(DownloadInfo info, RemoteViews view) {
        int image = DownloadActivityUtil.getInstance().getImage(info, DownloadActivityUtil.getInstance().getNotifiImagesMap());
        // A value of -2 from getImage clears the right icon with a transparent drawable.
        if (image == DownloadActivityUtil.NO_IMAGE) {
            view.setImageViewResource(R.id.icon_right, android.R.color.transparent);
        } else {
            view.setImageViewResource(R.id.icon_right, image);
        }
    }

    private void setTickerIcon(Notification notifi) {
        notifi.icon = R.mipmap.ic_launcher_browser;
    }

    private void setFlags(DownloadInfo info, Notification notifi) {
        notifi.flags = getDownloadNotificationFlags(info);
    }

    private void setOnClick(DownloadInfo info, RemoteViews view) {
        Intent intent = new Intent(BrowserApplication.getInstance(), DownloadNotifiClickReveiver.class);
        intent.setAction(DOWNLOAD_NOTIFI_ACTION);
        intent.putExtra(DOWNLOAD_ID, info.getDownId());
        intent.putExtra(DOWNLOAD_STATUS, info.getStatus());
        intent.putExtra("download_reason", info.getReason());
        // The request code is the download id. Intents that differ only in extras would
        // otherwise share one PendingIntent, and FLAG_UPDATE_CURRENT would rewrite the id and
        // status on every other download's notification.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(BrowserApplication.getInstance(), info.getDownId(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        view.setOnClickPendingIntent(R.id.icon_right, pendingIntent);
    }

    private void setContentInent(DownloadInfo info, Notification notifi) {
        Intent intent = null;
        // A status 8 download opens its file. When no intent can be built, or for any other
        // status, the download list opens instead.
        if (info.getStatus() == DownloadInfo.STATUS_SUCCESS) {
            intent = FileOpenUtils.openFile(info.getLocalPath());
        }
        // 文件无法打开时转到下载列表
        if (intent == null) {
            intent = new Intent(BrowserApplication.getInstance(), DownloadActivity.class);
        }
        // NEW_TASK is needed because the activity is started from outside an activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(BrowserApplication.getInstance(), (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notifi.contentIntent = contentIntent;
    }

    private void setRemoteViews(Notification notifi, RemoteViews view) {
        notifi.contentView = view;
    }

    private void notifyNotification(DownloadInfo info, Notification notifi) {
        int notifiId = downloadId2NotificationId(info.getDownId());
        try {
            mNotificationMgr.notify(notifiId, notifi);
        } catch (Exception e) {

        }
    }

    private int downloadId2NotificationId(int downloadId) {
        return downloadId + ID_FACTOR;
    }

    private int notification2DownloadId(int notificationId) {
        return notificationId - ID_FACTOR;
    }

    private int getDownloadNotificationFlags(DownloadInfo info) {
        // Status 2 gets NO_CLEAR so the user cannot swipe it away. Every other status auto-cancels
        // when tapped.
        int flags = Notification.FLAG_AUTO_CANCEL;
        switch (info.getStatus()) {
            case DownloadInfo.STATUS_PENDING:
            case DownloadInfo.STATUS_PAUSED:
            case DownloadInfo.STATUS_SUCCESS:
            case DownloadInfo.STATUS_FAILED:
                flags = Notification.FLAG_AUTO_CANCEL;
                break;

            case DownloadInfo.STATUS_RUNNING:
                flags = Notification.FLAG_NO_CLEAR;
                break;

            default:
                break;
        }
        return flags;
    }

    /**
     * Cancels the notification and drops the cached objects, so a later create for the same id
     * builds them fresh.
     */
    private void deleteDownloadNotification(DownloadInfo info) {
        int notifiId = downloadId2NotificationId(info.getDownId());
        mNotificationMgr.cancel(notifiId);
        int downloadIdInt = info.getDownId();
        String downloadIdString = String.valueOf(downloadIdInt);
        mRemoteViewsMap.remove(downloadIdString);
        mNotifiMap.remove(downloadIdString);
    }

    /**
     * Only drops the cached objects; the notification stays shown. The null checks cover calls
     * made before any executor task has run init.
     */
    public void removeRemoteViewsAndNotifi(List<DownloadInfo> infos) {
        for (DownloadInfo info : infos) {
            int downloadIdInt = info.getDownId();
            String downloadIdString = String.valueOf(downloadIdInt);
            if (null != mRemoteViewsMap && mRemoteViewsMap.containsKey(downloadIdString)) {
                mRemoteViewsMap.remove(downloadIdString);
            }
            if (null != mNotifiMap && mNotifiMap.containsKey(downloadIdString)) {
                mNotifiMap.remove(downloadIdString);
            }
        }

    }

}
