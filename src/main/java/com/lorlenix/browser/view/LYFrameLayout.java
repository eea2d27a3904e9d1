/*
 * Gives the home page's FrameLayouts three things: the context they were built with, a night-mode
 * check read from the shared NightModeHolder, and a colour lookup in that context's resources.
 * Each subclass must implement changeTheme to restyle itself.
 */
package com.lorlenix.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lorlenix.browser.controller.INightModeView;
import com.lorlenix.browser.controller.NightModeHolder;

/**
 * FrameLayout base of the home page's parts that follow night mode.
 */
public abstract class LYFrameLayout extends FrameLayout implements INightModeView {

    protected Context mContext;

    public LYFrameLayout(Context context) {
        super(context);
        mContext = context;
    }

    public LYFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    protected boolean isNightModeOn() {
        // The holder is asked on every call, so the answer follows a theme switch without this
        // view keeping any state.
        return NightModeHolder.getInstance().isNightModeOn();
    }

    protected int getResColorById(int colorId) {
        return mContext.getResources().getColor(colorId);
    }

    @Override
    public abstract void changeTheme();
}
