package com.lorlenix.browser.widget;

import android.content.Context;
import android.util.SparseArray;

import com.lorlenix.browser.R;
import com.lorlenix.browser.model.MenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The items of each popup-menu style, built once at start-up from the app's strings. Styles:
 * 3 unknown, 4 phone, 5 e-mail, 6 image, 7 image link, 8 link with a source, 9 address,
 * 10 text field, 11 link, 13 home-page site. Item ids: 1 open in a new tab, 2 open in the
 * background, 11 copy, 13 save image, 17 view image, 18 share image.
 */
public class PopupMenuFactory {

    public static final int ITEM_OPEN_NEW_TAB = 1;
    public static final int ITEM_OPEN_BACKGROUND = 2;
    public static final int ITEM_COPY = 11;
    public static final int ITEM_SAVE_IMAGE = 13;
    public static final int ITEM_VIEW_IMAGE = 17;
    public static final int ITEM_SHARE_IMAGE = 18;

    private static final SparseArray<List<MenuItem>> sMenus = new SparseArray<List<MenuItem>>();

    public static void init(Context context) {
        sMenus.clear();
        MenuItem openNew = new MenuItem(ITEM_OPEN_NEW_TAB, context.getString(R.string.popup_open_new_tab));
        MenuItem openBackground = new MenuItem(ITEM_OPEN_BACKGROUND, context.getString(R.string.popup_open_background));
        MenuItem copyLink = new MenuItem(ITEM_COPY, context.getString(R.string.popup_copy_link));
        MenuItem copy = new MenuItem(ITEM_COPY, context.getString(R.string.popup_copy));
        MenuItem saveImage = new MenuItem(ITEM_SAVE_IMAGE, context.getString(R.string.popup_save_image));
        MenuItem viewImage = new MenuItem(ITEM_VIEW_IMAGE, context.getString(R.string.popup_view_image));
        MenuItem shareImage = new MenuItem(ITEM_SHARE_IMAGE, context.getString(R.string.popup_share_image));

        put(4, copy);
        put(5, copy);
        put(6, saveImage, viewImage, shareImage);
        put(7, openNew, openBackground, copyLink, saveImage, viewImage, shareImage);
        put(8, openNew, openBackground, copyLink);
        put(9, copy);
        put(11, openNew, openBackground, copyLink);
        put(13, openNew, openBackground);
    }

    private static void put(int style, MenuItem... items) {
        List<MenuItem> list = new ArrayList<MenuItem>();
        Collections.addAll(list, items);
        sMenus.put(style, list);
    }

    /**
     * Empty for a style with no menu, or before init.
     */
    public static List<MenuItem> getMenuItems(int style) {
        List<MenuItem> items = sMenus.get(style);
        return items == null ? new ArrayList<MenuItem>() : items;
    }
}
