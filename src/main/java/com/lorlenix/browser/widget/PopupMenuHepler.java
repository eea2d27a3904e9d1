package com.lorlenix.browser.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.lorlenix.browser.model.MenuItem;

import java.util.List;

/**
 * Opens the long-press menus of one view (a web page, the home site grid) where the finger last
 * went down: the view passes its touches to onTouchEvent, and showPopupMenu opens the items of a
 * PopupMenuFactory style there.
 */
public class PopupMenuHepler {

    private final View mAnchor;
    private int mTouchX;
    private int mTouchY;

    public PopupMenuHepler(View anchor) {
        mAnchor = anchor;
    }

    public void onTouchEvent(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mTouchX = (int) event.getRawX();
            mTouchY = (int) event.getRawY();
        }
    }

    /**
     * A style without items opens nothing. Returns the menu shown, or null.
     */
    public PopupMenu showPopupMenu(int style, PopupMenu.OnItemSelectedListener listener,
            PopupWindow.OnDismissListener dismissListener, Object... data) {
        List<MenuItem> items = PopupMenuFactory.getMenuItems(style);
        if (items.isEmpty() || mAnchor.getWindowToken() == null) {
            return null;
        }
        PopupMenu menu = new PopupMenu(mAnchor.getContext(), items, listener, dismissListener, data);
        menu.showAt(mAnchor, mTouchX, mTouchY);
        return menu;
    }
}
