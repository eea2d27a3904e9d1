/*
 * Stand-in for TinkerPatch's com.tinkerpatch.sdk.TinkerPatch, the client of the TinkerPatch patch
 * server. That server cannot be had: no patch is ever fetched or loaded (the patch version is null),
 * so the settings below change nothing and the result callback is never called.
 */
package com.tinkerpatch.sdk;

import com.tencent.tinker.loader.app.DefaultApplicationLike;
import com.tinkerpatch.sdk.tinker.callback.ResultCallBack;

public class TinkerPatch {
    private static TinkerPatch sInstance;

    public static synchronized TinkerPatch init(DefaultApplicationLike applicationLike) {
        if (sInstance == null) {
            sInstance = new TinkerPatch();
        }
        return sInstance;
    }

    public static synchronized TinkerPatch with() {
        if (sInstance == null) {
            throw new IllegalStateException("TinkerPatch.init was not called");
        }
        return sInstance;
    }

    /** No patch brings native libraries, so there is nothing to load. */
    public TinkerPatch reflectPatchLibrary() {
        return this;
    }

    public TinkerPatch setPatchRollbackOnScreenOff(boolean rollbackOnScreenOff) {
        return this;
    }

    public TinkerPatch setPatchRestartOnSrceenOff(boolean restartOnScreenOff) {
        return this;
    }

    public TinkerPatch setFetchPatchIntervalByHours(int hours) {
        return this;
    }

    public TinkerPatch setPatchResultCallback(ResultCallBack callBack) {
        return this;
    }

    /** The version of the loaded patch: none is ever loaded. */
    public Integer getPatchVersion() {
        return null;
    }

    /** There is no patch server to ask, so nothing is fetched and nothing is polled. */
    public void fetchPatchUpdateAndPollWithInterval() {
    }
}
