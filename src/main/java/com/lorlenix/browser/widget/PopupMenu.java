/*
 * Each item becomes one padded text row in a vertical list, and the list is wrapped in a focusable
 * PopupWindow sized to its content. A static field tracks the menu now open: showAt closes that
 * menu before registering and showing its own, and dismiss clears the field only when it still
 * points at the closing menu. A row click always closes the menu before the listener runs.
 */
package com.lorlenix.browser.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.NightModeHolder;
import com.lorlenix.browser.model.MenuItem;

import java.util.List;

/**
 * A small floating menu: one row per item, shown at a point of the screen. Choosing a row closes
 * the menu and hands the item, its position and the menu's data to the listener. Only one menu is
 * open at a time.
 */
public class PopupMenu {

    /**
     * The position is the item's index in the list given to the constructor, and data is that
     * constructor's array, passed on unchanged.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(MenuItem item, int position, Object[] data);
    }

    /**
     * This field is set by showAt and cleared only by dismiss on the same instance. A window
     * closed by the platform itself, such as by an outside tap, stays recorded here until the next
     * showAt or dismiss.
     */
    private static PopupMenu sShowing;

    private final PopupWindow mWindow;

    public PopupMenu(Context context, final List<MenuItem> items, final OnItemSelectedListener listener,
            PopupWindow.OnDismissListener dismissListener, final Object[] data) {
        // Night mode is read once here, so a menu keeps the colours it was built with.
        boolean night = NightModeHolder.getInstance().isNightModeOn();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundResource(night ? R.color.navigation_page_bg_dark : R.color.white);
        float density = context.getResources().getDisplayMetrics().density;
        // These are dp values converted to pixels: at density 2.0 the padding is 32 px sideways
        // and 24 px vertically.
        int padH = (int) (16 * density);
        int padV = (int) (12 * density);
        int textColor = context.getResources().getColor(night ? R.color.secondry_text_color_dark : R.color.content_textcolor);
        for (int i = 0; i < items.size(); i++) {
            final MenuItem item = items.get(i);
            final int position = i;
            TextView row = new TextView(context);
            row.setText(item.getTitle());
            row.setTextColor(textColor);
            row.setTextSize(16);
            row.setPadding(padH, padV, padH, padV);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu is already closed when the listener runs.
                    dismiss();
                    if (listener != null) {
                        listener.onItemSelected(item, position, data);
                    }
                }
            });
            content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The last argument makes the window focusable, so it takes key input while open.
        mWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mWindow.setOutsideTouchable(true);
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This listener runs on every close, whether from a row click, dismiss or an outside tap.
        mWindow.setOnDismissListener(dismissListener);
    }

    public void showAt(View anchor, int x, int y) {
        // Another open menu is closed first, so only one menu is open at a time.
        dismissShowing();
        sShowing = this;
        // The x and y values offset the popup's top-left corner from the top-left of the anchor's
        // window; PopupMenuHepler passes raw screen coordinates.
        mWindow.showAtLocation(anchor, Gravity.TOP | Gravity.START, x, y);
    }

    public boolean isShowing() {
        return mWindow.isShowing();
    }

    public void dismiss() {
        if (mWindow.isShowing()) {
            mWindow.dismiss();
        }
        // The field is cleared only when it still names this menu, so closing an older menu does
        // not forget a newer one.
        if (sShowing == this) {
            sShowing = null;
        }
    }

    /**
     * Closes the menu now open, if any.
     */
    public static void dismissShowing() {
        if (sShowing != null) {
            sShowing.dismiss();
        }
    }

    /**
     * This can return a menu whose window has already closed; check isShowing.
     */
    public static PopupMenu getShowing() {
        return sShowing;
    }
}
