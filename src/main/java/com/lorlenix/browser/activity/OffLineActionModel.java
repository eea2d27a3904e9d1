package com.lorlenix.browser.activity;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import com.lorlenix.browser.R;

/**
 * Action mode of the saved-pages list: delete, open in background (both need a selection) and
 * edit (exactly one selected page).
 */
public class OffLineActionModel extends BaseActionMode {

    public OffLineActionModel(Activity activity) {
        super(activity);
    }

    @Override
    public int getMenuFromXmlRes() {
        return R.menu.offline_action_menu;
    }

    @Override
    public void setMenuItemState(Menu menu) {
        menu.findItem(R.id.offline_delete_offline).setEnabled(mSelectedCount > 0);
        menu.findItem(R.id.offline_open_url_background).setEnabled(mSelectedCount > 0);
        menu.findItem(R.id.offline_edit_offline).setEnabled(mSelectedCount == 1);
    }

    /** Re-reads the item titles, e.g. after a language change. */
    @Override
    public void updateMenuItemText() {
        if (mMenu == null) {
            return;
        }
        setTitle(R.id.offline_delete_offline, R.string.offline_delete);
        setTitle(R.id.offline_open_url_background, R.string.offline_open_background);
        setTitle(R.id.offline_edit_offline, R.string.offline_edit);
    }

    private void setTitle(int itemId, int titleId) {
        MenuItem item = mMenu.findItem(itemId);
        if (item != null) {
            item.setTitle(titleId);
        }
    }
}
