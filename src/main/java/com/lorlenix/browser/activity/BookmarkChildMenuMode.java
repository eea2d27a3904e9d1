package com.lorlenix.browser.activity;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.lorlenix.browser.R;

/**
 * The bookmark screens' own bars in place of a platform action mode: the normal app bar (title,
 * tap to leave) and bottom bar ("edit"), and the edit app bar (back, "N selected", select all) and
 * bottom bar (delete, edit, move, open in background). Clicks go to the host's listener.
 */
public class BookmarkChildMenuMode extends BaseActionMode {

    private static final int[] CLICK_IDS = { R.id.app_bar_title_parent, R.id.appbar_edit_back_layout,
            R.id.select_all, R.id.bookmark_child_bottombar_nomal_layout, R.id.bookmark_bottombar_delete,
            R.id.bookmark_bottombar_edit, R.id.bookmark_bottombar_move, R.id.bookmark_bottombar_open_background };

    private final Activity mActivity;
    private final View.OnClickListener mClickListener;
    private View mRoot;

    public BookmarkChildMenuMode(Activity activity, View.OnClickListener listener) {
        super(activity);
        mActivity = activity;
        mClickListener = listener;
    }

    public void onCreateMenuMode(View root) {
        mRoot = root;
        for (int id : CLICK_IDS) {
            root.findViewById(id).setOnClickListener(mClickListener);
        }
        changeAppBarState(true);
        changeBottomBarState(true);
    }

    public void setAppBarTitle(String title) {
        ((TextView) mRoot.findViewById(R.id.app_bar_title)).setText(title);
    }

    /** Enables "edit" when there is something to edit; safe to call from any thread. */
    public void initBottomBarNomalMenuState(final boolean enable) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRoot.findViewById(R.id.bookmark_child_bottombar_nomal_layout).setEnabled(enable);
            }
        });
    }

    public void changeAppBarState(boolean normal) {
        mRoot.findViewById(R.id.app_bar_title_parent).setVisibility(normal ? View.VISIBLE : View.GONE);
        mRoot.findViewById(R.id.bookmark_appbar_edit_layout).setVisibility(normal ? View.GONE : View.VISIBLE);
    }

    public void changeBottomBarState(boolean normal) {
        mRoot.findViewById(R.id.bookmark_child_bottombar_nomal_layout).setVisibility(normal ? View.VISIBLE : View.GONE);
        mRoot.findViewById(R.id.bookmark_child_bottombar_edit_layout).setVisibility(normal ? View.GONE : View.VISIBLE);
        if (!normal) {
            setSelectedCount(0);
            changeBottomBarEditMenuState();
        }
    }

    /** Delete needs a selection; edit and open one item; move and open no folder. */
    public void changeBottomBarEditMenuState() {
        mRoot.findViewById(R.id.bookmark_bottombar_delete).setEnabled(isEnabled(R.id.bookmark_bottombar_delete));
        mRoot.findViewById(R.id.bookmark_bottombar_edit).setEnabled(isEnabled(R.id.bookmark_bottombar_edit));
        mRoot.findViewById(R.id.bookmark_bottombar_move).setEnabled(isEnabled(R.id.bookmark_bottombar_move));
        mRoot.findViewById(R.id.bookmark_bottombar_open_background)
                .setEnabled(isEnabled(R.id.bookmark_bottombar_open_background));
    }

    private boolean isEnabled(int id) {
        if (id == R.id.bookmark_bottombar_delete) {
            return mSelectedCount > 0;
        } else if (id == R.id.bookmark_bottombar_edit) {
            return mSelectedCount == 1;
        } else if (id == R.id.bookmark_bottombar_move) {
            return mSelectedCount > 0 && !mIsSelectFolder;
        }
        return mSelectedCount == 1 && !mIsSelectFolder;
    }

    public void setSelectedNumText(String text) {
        ((TextView) mRoot.findViewById(R.id.selected_num)).setText(text);
    }

    public void setSelectAllBtnText(int resId) {
        ((TextView) mRoot.findViewById(R.id.select_all)).setText(resId);
    }

    // As a platform action mode (not used by the bookmark screens) it offers the same four items.

    @Override
    public void setMenuItemState(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setEnabled(isEnabled(item.getItemId()));
        }
    }

    @Override
    public void updateMenuItemText() {
        if (mMenu != null) {
            setMenuItemState(mMenu);
        }
    }

    @Override
    public int getMenuFromXmlRes() {
        return R.menu.bookmark_child_menu;
    }
}
