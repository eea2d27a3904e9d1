/*
 * Tracks one touch at a time: the row under the down event, whether the drag has turned into a
 * sideways swipe, and how far it has moved. While a swipe runs, the list gets a cancel and its
 * events are consumed, so it neither scrolls nor clicks. On release, finishSwipe either slides the
 * row off and then reports the position, or springs the row back.
 */
package com.lorlenix.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A list whose rows can be swiped sideways: a row dragged past a third of its width is dismissed
 * and its position reported through OnDismissCallback; a shorter drag springs back.
 */
public class SwipeDismissListView extends ListView {

    public interface OnDismissCallback {
        void onDismiss(int dismissPosition);
    }

    /**
     * Length in milliseconds of both the dismiss animation and the spring-back animation.
     */
    private static final long ANIMATION_TIME = 200;

    private OnDismissCallback mOnDismissCallback;
    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mDownPosition = INVALID_POSITION;
    private View mDownView;
    private boolean mSwiping;

    public SwipeDismissListView(Context context) {
        super(context);
        init(context);
    }

    public SwipeDismissListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeDismissListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDismissCallback(OnDismissCallback callback) {
        mOnDismissCallback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                // Gives INVALID_POSITION when the touch is not on a row, and then no swipe can
                // start.
                mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
                mDownView = mDownPosition == INVALID_POSITION ? null
                        : getChildAt(mDownPosition - getFirstVisiblePosition());
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownView != null) {
                    float dx = ev.getX() - mDownX;
                    float dy = ev.getY() - mDownY;
                    // The swipe starts once the sideways drag passes the touch slop and is larger
                    // than the vertical drag, so a vertical scroll never turns into a swipe.
                    if (!mSwiping && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        mSwiping = true;
                        // The list stops scrolling and clicking while a row is swiped.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        // The list gets a cancel so that it drops its pressed state and scroll
                        // tracking.
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    if (mSwiping) {
                        mDownView.setTranslationX(dx);
                        // Fades as the row moves. A drag of half the row's width leaves alpha 0.5,
                        // and a full width or more leaves 0.
                        mDownView.setAlpha(Math.max(0f, 1f - Math.abs(dx) / mDownView.getWidth()));
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping && mDownView != null) {
                    float dx = ev.getX() - mDownX;
                    // A cancel never dismisses. A release dismisses only past a third of the
                    // width: more than 300 pixels for a 900-pixel row.
                    boolean dismiss = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && Math.abs(dx) > mDownView.getWidth() / 3f;
                    // The sign of the drag decides which side the row leaves by.
                    finishSwipe(mDownView, mDownPosition, dismiss, dx > 0);
                    mDownView = null;
                    mSwiping = false;
                    return true;
                }
                // Any touch that ended without a swipe forgets its row.
                mDownView = null;
                break;
            default:
                break;
        }
        // Touches that are not part of a swipe go to the list as usual.
        return super.onTouchEvent(ev);
    }

    private void finishSwipe(final View view, final int position, boolean dismiss, boolean toRight) {
        if (dismiss) {
            // The row slides by its full width, so it ends fully off screen.
            float end = toRight ? view.getWidth() : -view.getWidth();
            view.animate().translationX(end).alpha(0f).setDuration(ANIMATION_TIME).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // Reset, so the recycled row shows again.
                    view.setTranslationX(0);
                    view.setAlpha(1f);
                    if (mOnDismissCallback != null) {
                        // Reports the position taken at the down event, after the row's view has
                        // been reset.
                        mOnDismissCallback.onDismiss(position);
                    }
                }
            });
        } else {
            // A short drag animates the row back to its resting place and full opacity.
            view.animate().translationX(0).alpha(1f).setDuration(ANIMATION_TIME);
        }
    }
}
