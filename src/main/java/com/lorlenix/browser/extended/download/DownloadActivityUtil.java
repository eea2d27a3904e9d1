package com.lorlenix.browser.extended.download;

import android.content.res.Resources;

import com.lorlenix.browser.R;
import com.lorlenix.browser.utils.DownloadUtils;
import com.lorlenix.download.core.DownloadInfo;
import com.lorlenix.download.manager.DownloadMgr;

import java.util.HashMap;
import java.util.Map;

/**
 * What the download list and the notifications show of a download: its speed or state as text and
 * the image of the action its status offers.
 */
public class DownloadActivityUtil {
    /** getImage's answer when the status has no image. */
    public static final int NO_IMAGE = -2;

    private static DownloadActivityUtil sInstance = new DownloadActivityUtil();
    private Map<Integer, Integer> mNotifiImagesMap;

    public static DownloadActivityUtil getInstance() {
        return sInstance;
    }

    private DownloadActivityUtil() {
    }

    public Resources getResources() {
        return com.news.BaseApplication.getInstance().getResources();
    }

    /** True while the server has not told the size. */
    public boolean isTotalInvalid(DownloadInfo info) {
        return info.getTotal() <= 0;
    }

    /** "1.5 MB/s" while running; otherwise the state in words ("" once finished). */
    public CharSequence getSpeedText(DownloadInfo info) {
        Resources res = getResources();
        switch (info.getStatus()) {
            case DownloadInfo.STATUS_RUNNING:
                return res.getString(R.string.download_speed, DownloadUtils.formatSize(info.getSpeed()));
            case DownloadInfo.STATUS_PENDING:
                return res.getString(R.string.download_state_pending);
            case DownloadInfo.STATUS_PAUSED:
                return res.getString(info.getReason() == DownloadMgr.REASON_WAITING_FOR_WIFI
                        ? R.string.download_state_waiting_wifi : R.string.download_state_paused);
            case DownloadInfo.STATUS_FAILED:
                return res.getString(R.string.download_state_failed);
            default:
                return "";
        }
    }

    /** The image that images gives for the status, or NO_IMAGE. */
    public int getImage(DownloadInfo info, Map<Integer, Integer> images) {
        Integer image = images.get(info.getStatus());
        return image == null ? NO_IMAGE : image;
    }

    /**
     * The notification's right icon by status: what a tap on it does (DownloadNotifiClickReveiver
     * pauses a running task and resumes a pending, paused or failed one); none once finished.
     */
    public Map<Integer, Integer> getNotifiImagesMap() {
        if (mNotifiImagesMap == null) {
            Map<Integer, Integer> map = new HashMap<>();
            map.put(DownloadInfo.STATUS_PENDING, R.drawable.download_state_resume);
            map.put(DownloadInfo.STATUS_RUNNING, R.drawable.download_state_pause);
            map.put(DownloadInfo.STATUS_PAUSED, R.drawable.download_state_resume);
            map.put(DownloadInfo.STATUS_FAILED, R.drawable.download_state_resume);
            mNotifiImagesMap = map;
        }
        return mNotifiImagesMap;
    }
}
