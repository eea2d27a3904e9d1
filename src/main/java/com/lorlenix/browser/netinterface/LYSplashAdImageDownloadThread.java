/*
 * Thread that works through its own copy of the ad list. For each ad with an image address, it
 * asks NetInterfaceManager to fetch that image to the file path ImageCacheUtil gets from the
 * address. Every request reports to one shared listener, which only logs the result, so a failed
 * image does not stop the rest of the loop.
 */
package com.lorlenix.browser.netinterface;

import com.lorlenix.browser.model.data.ADBean;
import com.lorlenix.browser.netinterface.request.SplashADDownloadImageRequest;
import com.lorlenix.browser.utils.ImageCacheUtil;
import com.lorlenix.browser.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the image of every splash ad in the list to its ImageCacheUtil path, where SplashADPage
 * reads it and checks it against the ad's MD5.
 */
public class LYSplashAdImageDownloadThread extends Thread {
    private static final String TAG = "LYSplashAdImageDownloadThread";
    private final List<ADBean> mADBeans;

    public LYSplashAdImageDownloadThread(List<ADBean> adBeans) {
        // The list is copied so that later changes by the caller do not change what run works
        // through; a null list becomes an empty one, so run then does nothing.
        mADBeans = adBeans == null ? new ArrayList<ADBean>() : new ArrayList<ADBean>(adBeans);
    }

    @Override
    public void run() {
        for (ADBean bean : mADBeans) {
            String imageUrl = bean.getImageUrl();
            if (imageUrl == null || imageUrl.length() == 0) {
                continue;
            }
            String path = ImageCacheUtil.getSplashADImagePath(imageUrl);
            NetInterfaceManager.getInstance().requestSplashADDownloadImage(true, imageUrl, path, mListener);
        }
    }

    private SplashADDownloadImageRequest.DownloadImageListener mListener =
            new SplashADDownloadImageRequest.DownloadImageListener() {
        @Override
        public void onDownloadSuccess(File f) {
            Log.d(TAG, "splash ad image saved: " + f);
        }

        @Override
        public void onDownloadFailed(String msg) {
            Log.d(TAG, "splash ad image not saved: " + msg);
        }
    };
}
