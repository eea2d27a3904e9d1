package com.lorlenix.browser.utils;

import android.widget.FrameLayout;

/**
 * Keeps the browser's center frame (the top bar over the tab container), the view the slide
 * animations of the browser screen run in.
 */
public class SlideViewAnimUtil {

    private static SlideViewAnimUtil sInstance;
    private FrameLayout mSlideView;

    public static synchronized SlideViewAnimUtil getInstance() {
        if (sInstance == null) {
            sInstance = new SlideViewAnimUtil();
        }
        return sInstance;
    }

    public void initSlideView(FrameLayout slideView) {
        mSlideView = slideView;
    }

    public FrameLayout getSlideView() {
        return mSlideView;
    }
}
