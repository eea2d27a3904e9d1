package com.lorlenix.browser.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorlenix.browser.utils.AndroidUtils;

/**
 * Full-size layer over the browser that holds one open menu (the main menu or the tab list) as
 * its only child: at the bottom in portrait, at the top in landscape. The menu slides in and out
 * through MenuAnimationMgr; a tap on the dimmed area outside the menu closes it.
 */
public class MenuParentLayout extends FrameLayout {

    public static final int MENU_TYPE_NONE = 0;

    /**
     * Told when a menu opens or closes, with its type.
     */
    public interface OnMenuChangeListener {
        void onMenuChange(int menuType, boolean show);
    }

    private MenuAnimationMgr mAnimationMgr;
    private int mMenuType = MENU_TYPE_NONE;
    private OnMenuChangeListener mOnTopMenuChangeListener;

    public MenuParentLayout(Context context) {
        super(context);
        init();
    }

    public MenuParentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mAnimationMgr = new MenuAnimationMgr(this);
        setBackgroundColor(0x66000000);
        setVisibility(View.GONE);
    }

    public void setOnTopMenuChangeListener(OnMenuChangeListener listener) {
        mOnTopMenuChangeListener = listener;
    }

    /**
     * Replaces any open menu with this one and slides it in.
     */
    public void show(View menu, int menuType) {
        removeAllViews();
        if (menu.getParent() instanceof ViewGroup) {
            ((ViewGroup) menu.getParent()).removeView(menu);
        }
        int gravity = Configuration.ORIENTATION_LANDSCAPE == AndroidUtils.getScreenOrientation(getContext())
                ? Gravity.TOP : Gravity.BOTTOM;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        addView(menu, params);
        // Taps inside the menu must not fall through to the dimmed layer.
        menu.setClickable(true);
        mMenuType = menuType;
        mAnimationMgr.setInDismissAnim(false);
        setVisibility(View.VISIBLE);
        bringToFront();
        mAnimationMgr.setAlaphaAnimationIn();
        mAnimationMgr.setAni(menu);
        if (mOnTopMenuChangeListener != null) {
            mOnTopMenuChangeListener.onMenuChange(menuType, true);
        }
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE && getChildCount() > 0;
    }

    public int getMenuType() {
        return isShowing() ? mMenuType : MENU_TYPE_NONE;
    }

    /**
     * Slides the menu out; dismiss runs when the slide ends.
     */
    public void dismissWithAnimation() {
        if (isShowing()) {
            mAnimationMgr.setAlaphaAnimationOut();
            mAnimationMgr.dismissForAni();
        }
    }

    /**
     * Closes the menu at once.
     */
    public void dismiss() {
        int type = mMenuType;
        boolean wasShowing = isShowing();
        removeAllViews();
        setVisibility(View.GONE);
        mMenuType = MENU_TYPE_NONE;
        mAnimationMgr.setInDismissAnim(false);
        if (wasShowing && mOnTopMenuChangeListener != null) {
            mOnTopMenuChangeListener.onMenuChange(type, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches outside the menu reach here.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            dismissWithAnimation();
        }
        return true;
    }
}
