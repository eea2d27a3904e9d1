/*
 * Stand-in for TinkerPatch's com.tinkerpatch.sdk.tinker.callback.ResultCallBack, told the result of
 * a patch. With no patch server no patch is applied, so it is never called.
 */
package com.tinkerpatch.sdk.tinker.callback;

import com.tencent.tinker.lib.service.PatchResult;

public interface ResultCallBack {
    void onPatchResult(PatchResult patchResult);
}
