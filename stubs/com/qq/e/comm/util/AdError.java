/*
 * Stand-in for Tencent GDT's com.qq.e.comm.util.AdError, the reason an ad was not shown. The GDT ad
 * service cannot be had here, so every request ends with one of these.
 */
package com.qq.e.comm.util;

public class AdError {
    private final String errorMsg;

    public AdError(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
