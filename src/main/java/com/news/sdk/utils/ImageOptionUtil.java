/*
 * Builds one shared set of Universal Image Loader display options for news list pictures on the
 * first request, then hands that same instance to every later caller.
 */
package com.news.sdk.utils;

import android.graphics.Bitmap;

import com.news.sdk.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/** Universal Image Loader options of the news list's pictures. */
public class ImageOptionUtil {

    private static DisplayImageOptions sNewsImageOptions;

    public static DisplayImageOptions getNewsImageOptions() {
        if (sNewsImageOptions == null) {
            // One default drawable serves for loading, an empty URI and a failed load. Pictures
            // are cached in memory and on disk. RGB_565 stores two bytes per pixel with no alpha.
            sNewsImageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.news_image_default)
                    .showImageForEmptyUri(R.drawable.news_image_default)
                    .showImageOnFail(R.drawable.news_image_default)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return sNewsImageOptions;
    }
}
