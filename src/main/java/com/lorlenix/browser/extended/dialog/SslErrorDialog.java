/*
 * Builds the certificate warning on LYBaseDialog. One shared click listener, made in
 * initClickListener, picks the listener for a button by its view id; the setters store those
 * listeners, and the positive one is kept in the base field. The setters can run before or after
 * createDialog. Each call to createDialog applies the stored cancel listener and the night-mode
 * colours again.
 */
package com.lorlenix.browser.extended.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.NightModeHolder;

/**
 * The certificate warning: title, message and three buttons (go back, view certificate,
 * continue), each running its listener. cancel() (and the back key) runs the cancel listener;
 * dismiss() does not.
 */
public class SslErrorDialog extends LYBaseDialog {

    private TextView mTitle;
    private TextView mMessage;
    private TextView mNegative;
    private TextView mNeutral;
    private TextView mPositive;
    private LYDialogListener mNegativeListener;
    private LYDialogListener mNeutralListener;
    private DialogInterface.OnCancelListener mOnCancelListener;
    private View.OnClickListener mClickListener;

    public SslErrorDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int inflate() {
        return R.layout.dialog_ssl_error;
    }

    @Override
    public void initClickListener() {
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An id that matches no button, or a button whose setter was never called, leaves
                // listener null, so the click does nothing.
                LYDialogListener listener = null;
                int id = v.getId();
                if (id == R.id.ssl_dialog_negative) {
                    listener = mNegativeListener;
                } else if (id == R.id.ssl_dialog_neutral) {
                    listener = mNeutralListener;
                } else if (id == R.id.ssl_dialog_positive) {
                    listener = mLYPositiveListener;
                }
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
    }

    @Override
    public void initView() {
        mTitle = (TextView) mContentView.findViewById(R.id.ssl_dialog_title);
        mMessage = (TextView) mContentView.findViewById(R.id.ssl_dialog_message);
        mNegative = (TextView) mContentView.findViewById(R.id.ssl_dialog_negative);
        mNeutral = (TextView) mContentView.findViewById(R.id.ssl_dialog_neutral);
        mPositive = (TextView) mContentView.findViewById(R.id.ssl_dialog_positive);
        // All three buttons share the listener built in initClickListener, which already exists by
        // the time initView runs.
        mNegative.setOnClickListener(mClickListener);
        mNeutral.setOnClickListener(mClickListener);
        mPositive.setOnClickListener(mClickListener);
    }

    @Override
    public void setTitle(int titleId) {
        mTitle.setText(titleId);
    }

    public void setMessage(int messageId) {
        mMessage.setText(messageId);
    }

    public void setNegativeButton(int textId, LYDialogListener listener) {
        mNegative.setText(textId);
        mNegativeListener = listener;
    }

    public void setNeutualButton(int textId, LYDialogListener listener) {
        mNeutral.setText(textId);
        mNeutralListener = listener;
    }

    public void setPositiveButton(int textId, LYDialogListener listener) {
        mPositive.setText(textId);
        mLYPositiveListener = listener;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        // The listener is stored so that createDialog can attach it to a dialog built later, and
        // it is applied at once when the dialog already exists.
        mOnCancelListener = listener;
        if (mDialog != null) {
            mDialog.setOnCancelListener(listener);
        }
    }

    @Override
    public Dialog createDialog() {
        Dialog dialog = super.createDialog();
        // This runs after super.createDialog, so the stored listener, which may be null, replaces
        // whatever the dialog had.
        dialog.setOnCancelListener(mOnCancelListener);
        return dialog;
    }

    public void cancel() {
        if (mDialog != null) {
            // Dialog.cancel runs the cancel listener and dismisses the dialog; before createDialog
            // there is no dialog, so nothing happens.
            mDialog.cancel();
        }
    }

    @Override
    public void changeTheme() {
        // Night mode is read on each createDialog, so a switch between shows is picked up.
        boolean night = NightModeHolder.getInstance().isNightModeOn();
        mContentView.setBackgroundResource(night ? R.color.navigation_page_bg_dark : R.color.white);
        // Only the title and message are recoloured; the button text keeps its layout colour.
        int color = mContext.getResources().getColor(night ? R.color.secondry_text_color_dark : R.color.content_textcolor);
        mTitle.setTextColor(color);
        mMessage.setTextColor(color);
    }
}
