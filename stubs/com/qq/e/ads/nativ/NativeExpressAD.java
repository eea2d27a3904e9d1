/*
 * Stand-in for Tencent GDT's com.qq.e.ads.nativ.NativeExpressAD, which loads native express ads
 * (NativeExpressADView) from the GDT ad service. That service cannot be had: no ad is ever served.
 * As the SDK does when it has no ad, loadAD makes the listener hear onNoAD on the main thread.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeExpressAD {

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> adList);

        void onNoAD(AdError error);
    }

    private final NativeExpressADListener mListener;

    public NativeExpressAD(Context context, ADSize adSize, String appId, String posId,
                           NativeExpressADListener listener) {
        mListener = listener;
    }

    public void loadAD(int count) {
        if (mListener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onNoAD(new AdError("no ad: the GDT ad service is not available"));
            }
        });
    }
}
