package com.lorlenix.browser.view.adapter;

import android.view.View;

import com.lorlenix.browser.view.MainMenuView;

import java.util.ArrayList;

/**
 * The splash guide's pager adapter: the main menu's page adapter over a list of views.
 */
public class LYSplashViewPagerAdapter extends MainMenuView.TabMenuViewPagerAdapter {

    public LYSplashViewPagerAdapter(ArrayList<View> views) {
        super(views);
    }
}
