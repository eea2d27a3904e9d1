/*
 * A circle page indicator that ignores touch input.
 */
package com.lorlenix.browser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.viewpagerindicator.CirclePageIndicator;

public class LYNavigationIndicator extends CirclePageIndicator{

    public LYNavigationIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LYNavigationIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LYNavigationIndicator(Context context) {
        super(context);
    }

    /**
     * Returning false without calling super skips the indicator's own touch handling, so taps and
     * drags never change the page and the event goes to other views.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {        
        return false;
    }
}
