package com.lorlenix.browser.utils;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A Scroller for ViewPager.mScroller whose scrolls all take the set duration (ms), so an
 * automatic page change moves at a fixed pace.
 */
public class ViewpageScroller extends Scroller {

    private int mDuration = 200;

    public ViewpageScroller(Context context) {
        super(context);
    }

    public ViewpageScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setmDuration(int duration) {
        mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
