/*
 * Stand-in for Tencent GDT's com.qq.e.ads.splash.SplashAD, which fetches a splash ad from the GDT ad
 * service and shows it in the container. That service cannot be had: no ad is ever served. As the
 * SDK does when it has no ad, the listener hears onNoAD on the main thread after the fetch delay,
 * and the container is left untouched.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {

    public SplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String appId,
                    String posId, final SplashADListener adListener, int fetchDelay) {
        if (adListener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                adListener.onNoAD(new AdError("no ad: the GDT ad service is not available"));
            }
        }, Math.max(0, fetchDelay));
    }
}
