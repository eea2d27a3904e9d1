/*
 * Walks a list of splash ads on its own thread and asks NetInterfaceManager to download each ad's
 * image. Each image goes to the path that this layer's ImageCacheUtil derives from its URL. The
 * download listener only logs the outcome.
 */
package org.jz.virtual.net.request;

import android.text.TextUtils;

import java.io.File;
import java.util.List;

import org.jz.virtual.bean.ADBean;
import org.jz.virtual.net.NetInterfaceManager;
import org.jz.virtual.utils.ImageCacheUtil;
import org.jz.virtual.utils.Log;

/** Downloads the image of each folding-space splash ad to its file in this layer's image cache. */
public class LYSplashAdImageDownloadThread extends Thread {

    private static final String TAG = "LYSplashAdImageDownloadThread";
    private final List<ADBean> mList;

    public LYSplashAdImageDownloadThread(List<ADBean> list) {
        mList = list;
    }

    @Override
    public void run() {
        for (ADBean bean : mList) {
            String url = bean.getImageUrl();
            // Ads with a null or empty image URL are skipped, since no cache path can be formed
            // for them.
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // Passes false as the first argument; the target file sits in this layer's own splash
            // folder.
            NetInterfaceManager.getInstance().requestSplashADDownloadImage(false, url,
                    ImageCacheUtil.getSplashADImagePath(url),
                    new SplashADDownloadImageRequest.DownloadImageListener() {
                        @Override
                        public void onDownloadSuccess(File f) {
                            Log.d(TAG, "splash ad image saved: " + f);
                        }

                        @Override
                        public void onDownloadFailed(String msg) {
                            Log.d(TAG, "splash ad image failed: " + msg);
                        }
                    });
        }
    }
}
