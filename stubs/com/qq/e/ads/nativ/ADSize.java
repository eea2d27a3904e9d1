/*
 * Stand-in for Tencent GDT's com.qq.e.ads.nativ.ADSize, the size asked of a native express ad
 * (FULL_WIDTH, AUTO_HEIGHT or pixels).
 */
package com.qq.e.ads.nativ;

public class ADSize {

    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    public ADSize(int width, int height) {
    }
}
