/*
 * Shows the launch splash screen with an ad, then hands off to the browser through the base page's
 * callback. createPage first checks the first stored ad row, and if the MD5 of its cached image
 * matches, it shows that image. Otherwise, if the ad SDK config names "gdt", it asks the SplashAD
 * SDK to fill the container. On every path mThread runs a countdown of about six seconds that
 * drives the skip view's progress and then opens the browser. A tap on the image or skip view
 * instead sets mUserSkip, interrupts the thread and opens the browser at once.
 */
package com.lorlenix.browser.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lorlenix.adsdk.AdSdkConfig;
import com.lorlenix.adsdk.AdSdkUtils;
import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.model.data.ADBean;
import com.lorlenix.browser.netinterface.LYSplashAdImageDownloadThread;
import com.lorlenix.browser.utils.ImageCacheUtil;
import com.lorlenix.browser.utils.LYStatistics;
import com.lorlenix.browser.view.LYSkipView;
import com.lorlenix.browser.view.SplashCallBack;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class SplashADPage extends SplashBasePage {
    public static final String TAG = "FmobiSDK";
    public static final String LY_AD_SPLASH_KEY = "6901";
    /**
     * Countdown step, advanced only by mThread from 0 up to 101 and passed to the skip view each
     * step.
     */
    private int mProgress = 0;
    /**
     * Written on the UI thread by a click and read by mThread, so the countdown ends without
     * opening the browser a second time.
     */
    private boolean mUserSkip = false;
    private String imageUrl = "";
    private ImageView mAD;
    private Bitmap mADBipmap;
    private LYSkipView mSkipView;  //广告skip
    private ViewGroup mContainer;
    /**
     * Set only when the cached ad image is valid; it stays null on the SDK path, and the click
     * handler checks that before calling clickLYAd.
     */
    private ADBean mLYAdBean;
    private Activity mActivity;

    /**
     * createPage runs in the constructor body, after the field initializers, so mThread and
     * mClickListener already exist when it uses them.
     */
    public SplashADPage(Activity activity, SplashCallBack splashCallBack) {
        super(activity, splashCallBack);
        mActivity = activity;
        createPage();
    }

    @Override
    public void createPage() {
        // The logo layout is shown on every path, including when no ad is available.
        mSplashLogoLayout.setVisibility(View.VISIBLE);
        initAdView();
        if (hasValidLYAdImage()) {
            // Reloads the same first row that hasValidLYAdImage checked; its image URL keys the
            // cached bitmap loaded in initAdData.
            mLYAdBean = DBFacade.getInstance(mActivity).getSplashADDBproxyHelper().selectAll().get(0);
            imageUrl = mLYAdBean.getImageUrl();
            initAdData();
            LYStatistics.onEvent(mActivity,"startpagead_show");
            // The return skips the SDK path and the mThread.start() below; initAdData has already
            // started the thread, and a Thread can be started only once.
            return;
        }

        AdSdkConfig.DataBean splash = AdSdkUtils.getSplash();
        // With a null config or another SDK name, no ad is shown, but the countdown still runs and
        // opens the browser when it ends.
        if (splash != null && "gdt".equals(splash.getSdk())) {
            Log.i(TAG, "GDT splash");
            mSplashADLayout.setVisibility(View.VISIBLE);
            mContainer.setVisibility(View.VISIBLE);
            fetchSplashAD(mActivity, mContainer, mSkipView, "YOUR_GDT_APP_ID", "YOUR_GDT_SPLASH_POS_ID", splashADListener, 0);
            mSkipView.setVisibility(View.VISIBLE);
            mSkipView.setOnClickListener(mClickListener);
        }

        mThread.start();
    }

    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String appId, String posId,
            SplashADListener adListener, int fetchDelay) {
        // Only the constructor call is needed; the instance is not kept, and its events arrive at
        // splashADListener.
        new SplashAD(activity, adContainer, skipContainer, appId, posId, adListener, fetchDelay);
    }


    /**
     * Returns true only if a stored ad exists and its cached file's MD5 equals the expected hash
     * after upper-casing; equals is case-sensitive. If hashing throws, md5Cache stays null and
     * never matches, so a missing file counts as invalid. Any mismatch starts a download thread
     * for the whole list, while this launch still treats the ad as invalid and falls back to the
     * SDK path.
     */
    private boolean hasValidLYAdImage() {
        boolean bValid = false;
        Context context = Controller.getInstance().getContext();
        List<ADBean> list = DBFacade.getInstance(context).getSplashADDBproxyHelper().selectAll();
        if (list.size() > 0) {//判断md5
            ADBean mADBean = list.get(0);

            String md5Cache = null;
            try {
                //默认从网络下载的图片加密方式是MD5
                md5Cache = ImageCacheUtil.getFileMD5(ImageCacheUtil.getSplashADImagePath(mADBean.getImageUrl()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            String md5Net = mADBean.getImageMd5().toUpperCase();
            if (md5Net.equals(md5Cache)) {
                bValid = true;
            } else {
                new LYSplashAdImageDownloadThread(list).start();
            }
        }

        return bValid;
    }

    /**
     * Must run before either ad path, because both paths use these views; the image and the skip
     * view share mClickListener.
     */
    private void initAdView() {
        isNeedStartUpdateService = true;
        mAD = (ImageView) mSplashADLayout.findViewById(R.id.splash_ad_iamge);
        mSkipView = (LYSkipView) mSplashADLayout.findViewById(R.id.splash_ad_skip);
        mContainer = (ViewGroup) mSplashADLayout.findViewById(R.id.splash_container);
        mAD.setOnClickListener(mClickListener);
        mSkipView.setOnClickListener(mClickListener);
    }

    /**
     * Only sets mSplashUri; the shared click handler then opens the browser. Needs mLYAdBean,
     * which is set only on the cached-ad path, so a tap on the GDT path skips it. An empty URL
     * leaves mSplashUri unchanged.
     */
    private void clickLYAd() {
        String lyAdUrl = mLYAdBean.getUrl();
        if (!TextUtils.isEmpty(lyAdUrl)) {
            mSplashUri = Uri.parse(lyAdUrl);
        }
        LYStatistics.onEvent(mActivity,"startpagead_click");
    }

    public void setUserSkip() {
        mUserSkip = true;
    }


    /**
     * The skip view is shown only when the bitmap loads. With a null bitmap the layout still fades
     * in and the countdown still runs, so the page ends when the countdown ends, with no image
     * shown.
     */
    private void initAdData() {
        mADBipmap = ImageCacheUtil.getSplashADBitmap(imageUrl);
        if (mADBipmap != null) {
            try {
                mSkipView.setVisibility(View.VISIBLE);
                mAD.setBackgroundDrawable(new BitmapDrawable(mADBipmap));
            } catch (Exception e) {
            }

        } else {
            mSkipView.setVisibility(View.GONE);
        }
        mSplashADLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.gnsplash_bootpage_fade_in);
        mSplashADLayout.startAnimation(animation);
        mThread.start();
    }


    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.splash_ad_iamge:
                    if (mLYAdBean != null) {
                        clickLYAd();
                    }
                    break;
                // The skip case only adds its statistic and falls through; every click, from
                // either view, then ends the page below.
                case R.id.splash_ad_skip:
                    LYStatistics.onEvent(mActivity,"startpagead_skip");
                default:
                    break;
            }

            Log.i(TAG, "mClickListener SPLASHAD_SKIP");
            setUserSkip();
            // Interrupting wakes mThread from its 60 ms sleep, so its next loop check sees
            // mUserSkip and returns without a second browser launch.
            mThread.interrupt();
            startBrowserActivity();
        }
    };


    /**
     * Not a lifecycle override, so the owner must call it. The null and isRecycled checks make
     * repeated calls do nothing.
     */
    public void onDestory() {
        if (mADBipmap != null && !mADBipmap.isRecycled()) {
            mADBipmap.recycle();
            mADBipmap = null;
        }
    }

    private Thread mThread = new Thread() {
        public void run() {
            // 101 steps of 60 ms, about 6.06 s in total; mProgress goes 1 to 101. An interrupt
            // only shortens the current sleep.
            while (mProgress <= 100) {
                if (mUserSkip) {
                    return;
                }
                mProgress++;
                mSkipView.setProgress(mProgress);
                try {
                    this.sleep(60);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Skips the launch when a click already opened the browser; the launch is posted to
            // the UI thread because this code runs on the worker thread.
            if (!mUserSkip) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startBrowserActivity();
                    }
                });
            }
        }

    };
    /**
     * Every callback only logs, so the page still ends through mThread or a click on the SDK path.
     */
    private SplashADListener splashADListener = new SplashADListener() {
        @Override
        public void onADDismissed() {
            Log.i(TAG, "onADDismissed");
        }

        @Override
        public void onNoAD(AdError adError) {
            Log.i(TAG, "onNoAD: " + adError.getErrorMsg());
        }

        @Override
        public void onADPresent() {
            Log.i(TAG, "onADPresent");
        }

        @Override
        public void onADClicked() {
            Log.i(TAG, "onADClicked");
        }

        @Override
        public void onADTick(long tick) {
            Log.i(TAG, "onADTick");
        }

        @Override
        public void onADExposure() {
            Log.i(TAG, "onADExposure");
        }
    };
}
