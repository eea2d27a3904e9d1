package com.lorlenix.download.core;

import java.util.HashMap;
import java.util.Map;

/**
 * A copy of one download task as it was at one moment. Observers and list readers get these, so a
 * DownloadInfo handed out never changes afterwards.
 */
public class DownloadInfo {
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_SUCCESS = 8;
    public static final int STATUS_FAILED = 16;

    private final int downId;
    private final String url;
    private final String localPath;
    private final String title;
    private final long total;
    private final long progress;
    private final int status;
    private final int reason;
    private final long speed;
    private final boolean allowByMobileNet;
    private final long createTime;
    private final Map<String, String> extras;

    DownloadInfo(DownloadTask t) {
        downId = t.id;
        url = t.url;
        localPath = t.localPath;
        title = t.title;
        total = t.total;
        progress = t.progress;
        status = t.status;
        reason = t.reason;
        speed = t.speed;
        allowByMobileNet = t.allowByMobileNet;
        createTime = t.createTime;
        extras = new HashMap<>(t.extras);
    }

    public int getDownId() {
        return downId;
    }

    public String getUrl() {
        return url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getTitle() {
        return title;
    }

    /** Size in bytes, -1 while the server has not told it. */
    public int getTotal() {
        return (int) total;
    }

    /** Bytes on disk. */
    public int getProgress() {
        return (int) progress;
    }

    /** 1 pending, 2 running, 4 paused, 8 success, 16 failed. */
    public int getStatus() {
        return status;
    }

    /** For status 4 the pause reason given; for 16 the HTTP status code, or 0 for an I/O error. */
    public int getReason() {
        return reason;
    }

    /** Bytes per second while running, else 0. */
    public long getSpeed() {
        return speed;
    }

    public boolean isAllowByMobileNet() {
        return allowByMobileNet;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getStringExtra(String key) {
        return extras.get(key);
    }

    Map<String, String> extrasView() {
        return extras;
    }
}
