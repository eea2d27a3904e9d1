/*
 * Called by a splash page when it is finished and home should open.
 */
package com.news.sdk.fragment.ad;

public interface SplashCallBack
{
    void startHomeActivity();
}
