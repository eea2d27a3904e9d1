/*
 * Stand-in for Ali Baichuan feedback's com.alibaba.sdk.android.feedback.impl.FeedbackAPI, the
 * client of Alibaba's user-feedback service, which cannot be had here. init does nothing.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;

public class FeedbackAPI {

    public static void init(Application application, String appKey, String appSecret) {
    }
}
