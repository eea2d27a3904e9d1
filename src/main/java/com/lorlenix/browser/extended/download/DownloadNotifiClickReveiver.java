package com.lorlenix.browser.extended.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lorlenix.browser.R;
import com.lorlenix.browser.utils.NetWorkUtils;
import com.lorlenix.download.core.DownloadInfo;
import com.lorlenix.download.manager.DownloadMgr;

import java.util.List;

/**
 * Handles clicks on the right-hand icon of a download notification. It resumes or pauses the task
 * according to the status stored in the intent.
 */
public class DownloadNotifiClickReveiver extends BroadcastReceiver {

    private int mDownloadId;
    private int mDownloadStatus;
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (DownloadNotifiUtil.DOWNLOAD_NOTIFI_ACTION.equals(action)) {
            init(intent, context);
            // -1 is the default for a missing extra; such broadcasts are ignored.
            if (-1 != mDownloadId && -1 != mDownloadStatus) {
                onClick();
            }
        }
    }

    private void init(Intent intent, Context context) {
        mContext = context;
        mDownloadId = intent.getIntExtra(DownloadNotifiUtil.DOWNLOAD_ID, -1);
        mDownloadStatus = intent.getIntExtra(DownloadNotifiUtil.DOWNLOAD_STATUS, -1);
    }

    private void onClick() {
        // This status was captured when the notification was created. Updates never rebuild the
        // click intent, so it may differ from the task's current status.
        switch (mDownloadStatus) {
            case DownloadInfo.STATUS_PENDING:
            case DownloadInfo.STATUS_PAUSED:
            case DownloadInfo.STATUS_FAILED: {
                // 无网络时提示，否则继续下载
                int currentNetwork = NetWorkUtils.getInstance().getNetWorkState(mContext);
                // With network state 0 the task is left untouched and only a toast is shown.
                if (NetWorkUtils.STATE_NONE == currentNetwork) {
                    showErrorMsg();
                    break;
                }
                startDownload();
                break;
            }

            case DownloadInfo.STATUS_RUNNING:
                pausedDownload();
                break;

            default:
                // Do nothing here.
                break;
        }
    }

    private void pausedDownload() {
        DownloadMgr.getInstance().pauseTask(mDownloadId, DownloadMgr.REASON_PAUSED_BY_USER);
    }

    private void showErrorMsg() {
        Toast.makeText(mContext, R.string.download_notifi_network_error, Toast.LENGTH_LONG).show();
    }

    /**
     * Only a task still in the uncompleted list is resumed; an unknown id does nothing. The task
     * is marked as allowed on mobile network before starting, and that flag stays set afterwards.
     */
    private void startDownload() {
        List<DownloadInfo> list = DownloadMgr.getInstance().getUncompletedList();
        for (DownloadInfo info : list) {
            if (info.getDownId() == mDownloadId) {
                DownloadMgr.getInstance().setAllowByMobileNet(info, true);
                DownloadMgr.getInstance().startTask(mDownloadId);
                break;
            }
        }
    }

}
