package com.lorlenix.browser.model;

/**
 * One entry of the browser's popup menus (long press on a page or a home-page site). Its id tells
 * the OnItemSelectedListener which action was chosen.
 */
public class MenuItem {

    private final int mItemId;
    private final CharSequence mTitle;

    public MenuItem(int itemId, CharSequence title) {
        mItemId = itemId;
        mTitle = title;
    }

    public int getItemId() {
        return mItemId;
    }

    public CharSequence getTitle() {
        return mTitle;
    }
}
