/*
 * Draws a circular countdown button: a translucent dark disc, a red arc growing clockwise from the
 * top in proportion to progress, and centered white text. setProgress clamps its input and calls
 * postInvalidate, which works from any thread, and onDraw reads the volatile value on the UI
 * thread.
 */
package com.news.sdk.fragment.ad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The splash ad's skip button: the word "Skip" in a ring that fills as the countdown runs.
 * setProgress takes 0..100 (more is full) and may be called from a worker thread.
 */
public class LYSkipView extends View {

    private static final int MAX = 100;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private volatile int mProgress;

    public LYSkipView(Context context) {
        this(context, null);
    }

    public LYSkipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Clamps to 0..100, so 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(MAX, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is 3dp in pixels, and the arc's rect is inset by it so the ring stays inside
        // the disc.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        float size = Math.min(getWidth(), getHeight());
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x99000000);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2f, mPaint);
        mRect.set((getWidth() - size) / 2f + stroke, (getHeight() - size) / 2f + stroke,
                (getWidth() + size) / 2f - stroke, (getHeight() + size) / 2f - stroke);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.RED);
        // Sweeps 360 * progress / 100 degrees from -90 (the top), so progress 25 sweeps 90
        // degrees.
        canvas.drawArc(mRect, -90, 360f * mProgress / MAX, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(size / 3.5f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Subtracting half of descent plus ascent centers the glyphs vertically on the view's
        // middle.
        canvas.drawText("Skip", getWidth() / 2f, getHeight() / 2f - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }
}
