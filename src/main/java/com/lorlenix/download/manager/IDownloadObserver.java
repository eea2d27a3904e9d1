package com.lorlenix.download.manager;

import com.lorlenix.download.core.DownloadInfo;

import java.util.List;

/**
 * Hears the changes of DownloadMgr's tasks. Every call comes on the main thread with copies of the
 * changed tasks, taken when the change happened.
 */
public interface IDownloadObserver {

    /** Status changed: 1 pending, 2 running, 4 paused, 8 success, 16 failed. */
    void onStatusChange(List<DownloadInfo> changedInfos);

    /** Bytes arrived for running tasks. */
    void onProgressChange(List<DownloadInfo> changedInfos);

    /** Tasks removed from the manager. */
    void onDelete(List<DownloadInfo> deletedInfos);
}
