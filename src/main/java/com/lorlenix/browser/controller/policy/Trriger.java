package com.lorlenix.browser.controller.policy;

/**
 * When the three-hour refresh schedule last started, in ms since the epoch. 0 means reset: the caller
 * has just asked UpdateService for a refresh itself, and the next one is due a period later.
 */
public class Trriger {
    private long mTrrigerTime;

    public Trriger(long trrigerTime) {
        mTrrigerTime = trrigerTime;
    }

    public long getTrrigerTime() {
        return mTrrigerTime;
    }

    public void setTrrigerTime(long trrigerTime) {
        mTrrigerTime = trrigerTime;
    }
}
