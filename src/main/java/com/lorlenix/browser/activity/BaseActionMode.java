/*
 * A base action-mode callback that inflates the menu resource a subclass names, lets the subclass
 * set item states each time the mode is prepared, and forwards item clicks and the end of the mode
 * to a ModeCallbackListener. Subclasses keep mSelectedCount and mIsSelectFolder current through
 * the protected setters. When the mode ends, the activity's screen orientation is reset to the
 * stored lock-screen mode before the listener is told.
 */
package com.lorlenix.browser.activity;

import android.app.Activity;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.lorlenix.browser.utils.PreferanceUtil;

public abstract class BaseActionMode implements ActionMode.Callback {

    /**
     * Must be set through setModeCallbackListener before any item is clicked or the mode ends,
     * because both callbacks use it without checking for null.
     */
    protected ModeCallbackListener mCallbackListener;

    protected Menu mMenu;

    protected int mSelectedCount;

    protected boolean mIsSelectFolder;

    private Activity mActivity;

    public BaseActionMode(Activity activity) {
        mActivity = activity;
    }

    public interface ModeCallbackListener {
        public void onMenuItemClick(MenuItem item);

        public void onDestroyActionMode();
    }

    protected void setModeCallbackListener(ModeCallbackListener callbackListener) {
        mCallbackListener = callbackListener;
    }

    /**
     * Applies the saved lock-screen mode as the activity's requested orientation.
     */
    private void setScreenOrientation() {
        int mode = PreferanceUtil.getLockScreenMode();
        mActivity.setRequestedOrientation(mode);
    }

    protected void setSelectedCount(int selectedCount) {
        mSelectedCount = selectedCount;
    }

    protected void setFolderSelect(boolean isSelectFolder) {
        mIsSelectFolder = isSelectFolder;
    }

    public abstract void setMenuItemState(Menu menu);

    public abstract void updateMenuItemText();

    public abstract int getMenuFromXmlRes();

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mActivity.getMenuInflater();
        inflater.inflate(getMenuFromXmlRes(), menu);
        if (menu != null) {
            mMenu = menu;
        }
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        setMenuItemState(menu);
        return true;
    }



    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        mCallbackListener.onMenuItemClick(item);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        setScreenOrientation();
        mCallbackListener.onDestroyActionMode();
    }


}
