package com.lorlenix.browser.utils;

import com.lorlenix.browser.controller.INightModeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the news list pages (one NewsFragment per channel) that follow night mode, and asks each
 * to redraw when the mode changes. Views and fragments are on the main thread only.
 */
public class NewsListNightModeViewObserver {

    private static final NewsListNightModeViewObserver sInstance = new NewsListNightModeViewObserver();

    private final List<INightModeView> mViews = new ArrayList<INightModeView>();

    public static NewsListNightModeViewObserver getInstance() {
        return sInstance;
    }

    public void addNightModeView(INightModeView view) {
        if (!mViews.contains(view)) {
            mViews.add(view);
        }
    }

    public void removeNightModeVIew(INightModeView view) {
        mViews.remove(view);
    }

    public void notifyDataSetChanged() {
        // A copy, so that a view may remove itself while being redrawn.
        for (INightModeView view : new ArrayList<INightModeView>(mViews)) {
            view.changeTheme();
        }
    }
}
