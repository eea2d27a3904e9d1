package com.lorlenix.browser.extended.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * A dialog built from the layout that inflate() names. The constructor inflates it into
 * mContentView, then calls initClickListener() before initView(), so that initView can bind the
 * listeners; setters may be called before createDialog(). createDialog() applies changeTheme() and
 * returns the Dialog to show.
 */
public abstract class LYBaseDialog {
    protected Context mContext;
    protected View mContentView;
    protected Dialog mDialog;
    protected LYDialogListener mLYPositiveListener;

    public LYBaseDialog(Context context) {
        mContext = context;
        mContentView = LayoutInflater.from(context).inflate(inflate(), null);
        initClickListener();
        initView();
    }

    public abstract int inflate();

    public abstract void initClickListener();

    public abstract void initView();

    public abstract void setTitle(int titleId);

    /**
     * Restyles the views for the current theme; subclasses that know the theme override it.
     */
    public void changeTheme() {
    }

    public Dialog createDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(mContext);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(mContentView);
        }
        changeTheme();
        return mDialog;
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            mDialog.dismiss();
        }
    }
}
