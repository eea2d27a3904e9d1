package com.lorlenix.browser.upgrade;

public interface UpgradeCallBack {

    /**
     * 升级状态发生变化时的回调函数
     *
     * @param state
     */
    void stateChanged(UpgradeState state);

    /**
     * 更新升级apk进度发生的回调函数，包含了升级的进度
     *
     * @param finishedSize 下载完成的size
     * @param totalSize    apk文件的总大小
     */
    void update(int finishedSize, int totalSize);

    /**
     * 升级过程中发生的错误
     **/
    void error(int state);

    /**
     * 当前的状体 包含有新版本、已经下载完成、当前没有新的版本需要更新、正在下载、升级出错
     */
    public enum UpgradeState {

        HAS_NEW_VERSION, HAS_NOT_NEW_VERSION, DOWNLOADING, DOWNLOAD_COMPLETED, ERROR,
    }
}
