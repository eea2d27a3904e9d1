/*
 * Stand-in for Tencent GDT's com.qq.e.ads.splash.SplashADListener. With the stand-in SplashAD only
 * onNoAD is ever called.
 */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError adError);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADExposure();
}
