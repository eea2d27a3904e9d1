package com.lorlenix.browser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lorlenix.browser.R;

/**
 * The splash ad's skip button: the word "skip" in a dark circle, with a ring that fills as the
 * countdown runs. setProgress is called from the countdown's worker thread, so it only stores the
 * value and asks for a redraw with postInvalidate.
 */
public class LYSkipView extends View {

    private static final int MAX_PROGRESS = 100;

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRingRect = new RectF();
    private volatile int mProgress;
    private String mText;

    public LYSkipView(Context context) {
        super(context);
        init(context);
    }

    public LYSkipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LYSkipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mBgPaint.setColor(0x99000000);
        mRingPaint.setColor(Color.WHITE);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(2 * density);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(13 * density);
        mText = context.getString(R.string.splash_skip);
    }

    /**
     * Values past 100 count as full; safe to call from any thread.
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        postInvalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float stroke = mRingPaint.getStrokeWidth();
        float radius = Math.min(w, h) / 2f;
        canvas.drawCircle(w / 2f, h / 2f, radius, mBgPaint);
        mRingRect.set(w / 2f - radius + stroke, h / 2f - radius + stroke,
                w / 2f + radius - stroke, h / 2f + radius - stroke);
        canvas.drawArc(mRingRect, -90, 360f * mProgress / MAX_PROGRESS, false, mRingPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        canvas.drawText(mText, w / 2f, h / 2f - (fm.ascent + fm.descent) / 2f, mTextPaint);
    }
}
