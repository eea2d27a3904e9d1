/*
 * Stand-in for Tencent Tinker's com.tencent.tinker.lib.service.PatchResult, the result of applying
 * a patch. There is no patch server here, so no patch is applied and none is ever created.
 */
package com.tencent.tinker.lib.service;

public class PatchResult {
}
