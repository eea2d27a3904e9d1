/*
 * Stand-in for com.hunter.lib.DotTextView: a TextView that can show a small red dot at its top right
 * corner (a "new" mark), switched by setIsShow.
 */
package com.hunter.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Draws the dot over the text at the top right, with a radius of 4dp capped at half the view's
 * smaller side so that it fits.
 */
public class DotTextView extends TextView {
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mIsShow;

    public DotTextView(Context context) {
        this(context, null);
    }

    public DotTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDotPaint.setColor(Color.RED);
        mDotPaint.setStyle(Paint.Style.FILL);
    }

    public void setIsShow(boolean isShow) {
        if (mIsShow != isShow) {
            mIsShow = isShow;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIsShow) {
            float radius = 4 * getResources().getDisplayMetrics().density;
            radius = Math.min(radius, Math.min(getWidth(), getHeight()) / 2f);
            canvas.drawCircle(getWidth() - radius, radius, radius, mDotPaint);
        }
    }
}
