/*
 * Wraps the shared Universal Image Loader instance to load images from URLs into views or
 * listeners. The first getInstance call builds default options that cache in memory and on disk
 * and decode as RGB_565. It also configures the loader with an unlimited disk cache in the app's
 * cache directory. Later calls reuse that instance and ignore their context argument.
 */
package com.lorlenix.browser.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class LYImageLoader {

	private static LYImageLoader mInstance;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private DisplayImageOptions options;

	private LYImageLoader(Context context) {
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		init(context);
	}
	
	/**
	 * Builds a new options object on each call, matching the defaults but showing stubImgId while
	 * the image loads.
	 */
	public DisplayImageOptions getShowStubOptions(int stubImgId) {

		return new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).showStubImage(stubImgId).build();
	}

	public static LYImageLoader getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new LYImageLoader(context);
		}
		return mInstance;
	}

	/**
	 * Called from the constructor; the disk cache sits in the app cache directory with no size
	 * limit.
	 */
	public void init(Context context) {

		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				context).discCache(new UnlimitedDiskCache(context.getCacheDir(), null)).build();
		imageLoader.init(configuration);
	}
	
	public void loadBitmap(String url, ImageView imageView) {

		// Exceptions from displayImage are printed and swallowed rather than passed to the caller.
		try {
			imageLoader.displayImage(url, imageView, getDefaultOptions());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public void loadBitmap(String url, ImageView imageView, int stubImgId) {

		try {
			imageLoader.displayImage(url, imageView, getShowStubOptions(stubImgId));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
        
        public void loadBitmap(String url, ImageView imageView, ImageLoadingListener listener) {

                try {
                        imageLoader.displayImage(url, imageView, getDefaultOptions(), listener);
                } catch (Exception e) {
                        e.printStackTrace();
                }

        }
        
        public void loadImage (String uri, ImageLoadingListener listener) {
                
                // Loads without a view or target size and delivers the bitmap only to the
                // listener; unlike the display methods, this one does not catch exceptions.
                imageLoader.loadImage(uri, null, getDefaultOptions(), listener);
        }

	public ImageLoader getImageLoader() {
		return imageLoader;
	}
	
	/**
     * 获取默认显示选项
     */
    public DisplayImageOptions getDefaultOptions()
    {
        return options;
    }
}
