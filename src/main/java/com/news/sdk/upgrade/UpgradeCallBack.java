/*
 * Declares the listener an upgrade check reports through: download progress counts, an error code,
 * and moves between five upgrade states.
 */
package com.news.sdk.upgrade;

/**
 * @ClassName: UpgradeCallBack
 * @Description: 升级状态回调
 */
public interface UpgradeCallBack {
    public enum UpgradeState{
        HAS_NEW_VERSION, HAS_NOT_NEW_VERSION, DOWNLOADING, DOWNLOAD_COMPLETED, ERROR
    }
    public void update(int total, int finish);
    public void error(int errorCode);
    public void stateChanged(UpgradeState state);
}
