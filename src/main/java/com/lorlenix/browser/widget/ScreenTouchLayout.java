package com.lorlenix.browser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A frame that reports every touch on it before its children handle it, e.g. to record where a
 * long-press menu should open.
 */
public class ScreenTouchLayout extends FrameLayout {

    public interface OnScreenTouchListener {
        void onScreenTouch(MotionEvent event);
    }

    private OnScreenTouchListener mListener;

    public ScreenTouchLayout(Context context) {
        super(context);
    }

    public ScreenTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScreenTouchListener(OnScreenTouchListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mListener != null) {
            mListener.onScreenTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
