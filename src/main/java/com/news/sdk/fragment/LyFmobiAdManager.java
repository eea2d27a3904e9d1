package com.news.sdk.fragment;

import android.content.Context;

import com.lorlenix.adsdk.AdConstants;
import com.lorlenix.adsdk.AdSdkConfig;
import com.lorlenix.adsdk.AdSdkUtils;
import com.lorlenix.adsdk.ViewWrapper;
import com.news.sdk.utils.Log;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * The third-party express ads the news lists place at rows 3 and 8 of a new page. Each position
 * keeps one loaded ad: refresh loads it when the ad config names GDT for native ads, has/get hand
 * it out wrapped in a ViewWrapper, and update consumes it and loads the next. With no config, or no
 * ad served, has answers false and the rows stay news.
 */
public class LyFmobiAdManager {

    private static final String TAG = "LyFmobiAdManager";
    private static final String SDK_GDT = "gdt";

    private static LyFmobiAdManager sInstance;

    private Context mContext;
    private ViewWrapper mPosition3Ad;
    private ViewWrapper mPosition8Ad;

    /** The context (an Activity: express ads are views) is the latest one given. */
    public static synchronized LyFmobiAdManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LyFmobiAdManager();
        }
        if (context != null) {
            sInstance.mContext = context;
        }
        return sInstance;
    }

    private LyFmobiAdManager() {
    }

    public void refreshPosition3Ad() {
        loadAd(AdConstants.AD_POSITION_3_ID, 3);
    }

    public void refreshPosition8Ad() {
        loadAd(AdConstants.AD_POSITION_8_ID, 8);
    }

    public boolean hasPosition3Ad() {
        return mPosition3Ad != null;
    }

    public ViewWrapper getPosition3Ad() {
        return mPosition3Ad;
    }

    /** The ad given out is now in a list: drop it and load the next one. */
    public void updatePosition3Ad() {
        mPosition3Ad = null;
        refreshPosition3Ad();
    }

    public boolean hasPosition8Ad() {
        return mPosition8Ad != null;
    }

    public ViewWrapper getPosition8Ad() {
        return mPosition8Ad;
    }

    public void updatePosition8Ad() {
        mPosition8Ad = null;
        refreshPosition8Ad();
    }

    private void loadAd(String posId, final int position) {
        AdSdkConfig.DataBean config = AdSdkUtils.getNative();
        if (mContext == null || config == null || !SDK_GDT.equals(config.getSdk())) {
            return;
        }
        new NativeExpressAD(mContext, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), AdConstants.GDT_ID, posId,
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onADLoaded(List<NativeExpressADView> adList) {
                        if (adList == null || adList.isEmpty()) {
                            return;
                        }
                        ViewWrapper ad = new ViewWrapper(adList.get(0));
                        if (position == 3) {
                            mPosition3Ad = ad;
                        } else {
                            mPosition8Ad = ad;
                        }
                    }

                    @Override
                    public void onNoAD(AdError error) {
                        Log.d(TAG, "no ad for row " + position + ": " + error.getErrorMsg());
                    }
                }).loadAD(1);
    }
}
