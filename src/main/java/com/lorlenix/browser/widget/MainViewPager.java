/*
 * Extends the support ViewPager with a vertical movement: on page 0 an upward drag past the touch
 * slop is intercepted and turned into a stream progress from 0 to 1, and a release or
 * onBackPressed animates it to an end. setStreamProcess is the one place that clamps the progress,
 * publishes it and flips mStreamOpened, calling the toggle listener once at each end. While the
 * stream is open both touch methods return false, so the pager neither pages nor drags.
 */
package com.lorlenix.browser.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.lorlenix.browser.view.NavPagerTopContainer;
import com.lorlenix.browser.viewobserver.MainViewPagerChangedObservable;
import com.lorlenix.browser.viewobserver.StreamViewChangedObservable;
import com.lorlenix.browser.viewobserver.ViewChangedObservableManager;

/**
 * The home pager (navigation page, then online apps). Besides paging, an upward drag on the
 * navigation page opens the news stream and back closes it. It publishes both movements: the
 * paging offset from page 0 to page 1 to MainViewPagerChangedObservable, and the stream's opening
 * (0 closed .. 1 open) to StreamViewChangedObservable. While the stream is open the pager does
 * not page, and the touches go to the stream.
 */
public class MainViewPager extends ViewPager {

    public interface OnViewPagerStreamToggledListener {
        void onViewPagerStreamToggled(boolean open);
    }

    private static final int ANIMATION_DURATION = 250;
    /**
     * A release past this share of the way opens the stream; otherwise it falls back.
     */
    private static final float OPEN_THRESHOLD = 0.3f;

    private OnViewPagerStreamToggledListener mStreamToggledListener;
    /**
     * Becomes true only when the progress reaches 1 and false only when it returns to 0; values in
     * between keep the last state.
     */
    private boolean mStreamOpened;
    private float mStreamProcess;
    /**
     * Set when onInterceptTouchEvent claims a vertical drag; from then on onTouchEvent moves the
     * stream instead of the pages.
     */
    private boolean mDraggingStream;
    private float mDownX;
    private float mDownY;
    private int mTouchSlop;
    private ValueAnimator mAnimator;

    public MainViewPager(Context context) {
        super(context);
        init(context);
    }

    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setStreamToggledListener(OnViewPagerStreamToggledListener listener) {
        mStreamToggledListener = listener;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        // Offset of the move from page 0 to page 1, held at 1 once page 1 or a later page is at
        // the left; position 0 with offset 0.4 publishes 0.4.
        float process = position >= 1 ? 1f : offset;
        ViewChangedObservableManager.getInstance(MainViewPagerChangedObservable.class).notifyProcess(process);
    }

    /**
     * Closes an open stream. Returns false when there was nothing to close.
     */
    public boolean onBackPressed() {
        // A partly open stream, mid-drag or mid-animation, counts too and is closed.
        if (mStreamOpened || mStreamProcess > 0) {
            animateStreamTo(0f);
            return true;
        }
        return false;
    }

    public boolean canSwitchPage() {
        return !mStreamOpened;
    }

    public boolean isSteamOpened() {
        return mStreamOpened;
    }

    /**
     * Back to the closed stream at once, without animation.
     */
    public void restoreState() {
        cancelAnimation();
        setStreamProcess(0f);
    }

    public void onDestroy() {
        cancelAnimation();
        mStreamToggledListener = null;
    }

    private float getStreamRange() {
        float range = NavPagerTopContainer.sTitleLayoutHeight - NavPagerTopContainer.sNewsTitleLayoutHeight;
        // Distance of a full drag: the difference of the two title heights, or half the view
        // height (at least 1 pixel) when that is not positive, so the division in onTouchEvent
        // never divides by zero.
        return range > 0 ? range : Math.max(1, getHeight() / 2f);
    }

    private void setStreamProcess(float process) {
        // Clamped to 0..1, since drag values can run past either end.
        mStreamProcess = Math.max(0f, Math.min(1f, process));
        ViewChangedObservableManager.getInstance(StreamViewChangedObservable.class).notifyProcess(mStreamProcess);
        boolean opened = mStreamProcess >= 1f;
        boolean closed = mStreamProcess <= 0f;
        // Only reaching an end changes the state, so the listener hears once per open or close
        // rather than on every frame.
        if (opened && !mStreamOpened) {
            mStreamOpened = true;
            notifyToggled(true);
        } else if (closed && mStreamOpened) {
            mStreamOpened = false;
            notifyToggled(false);
        }
    }

    private void notifyToggled(boolean open) {
        if (mStreamToggledListener != null) {
            mStreamToggledListener.onViewPagerStreamToggled(open);
        }
    }

    private void animateStreamTo(float target) {
        cancelAnimation();
        // Starts from the current progress so a release midway continues smoothly; the end
        // listener sets the exact target in case the last update stopped short of it.
        mAnimator = ValueAnimator.ofFloat(mStreamProcess, target);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setStreamProcess((Float) animation.getAnimatedValue());
            }
        });
        final float end = target;
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setStreamProcess(end);
            }
        });
        mAnimator.start();
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            // Listeners go first because cancel() calls onAnimationEnd, which would otherwise snap
            // the progress to the old target.
            mAnimator.removeAllListeners();
            mAnimator.removeAllUpdateListeners();
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mStreamOpened) {
            // The open stream scrolls by itself.
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDraggingStream = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // Claims the gesture only on page 0, upward beyond the slop and more vertical than
                // horizontal; dy of -20 and dx of 5 with a slop of 8 starts a stream drag.
                if (getCurrentItem() == 0 && dy < -mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                    mDraggingStream = true;
                    return true;
                }
                break;
            default:
                break;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Multi-touch pointer index errors of the support pager.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mStreamOpened) {
            return false;
        }
        if (mDraggingStream) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Progress is the upward distance from the down point over the range; with a
                    // range of 200, a 60 pixel drag gives 0.3.
                    setStreamProcess((mDownY - ev.getY()) / getStreamRange());
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mDraggingStream = false;
                    // Past 0.3 the stream opens, otherwise it falls back: 80 pixels of 200 gives
                    // 0.4 and opens, 50 gives 0.25 and closes.
                    animateStreamTo(mStreamProcess > OPEN_THRESHOLD ? 1f : 0f);
                    return true;
                default:
                    return true;
            }
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
