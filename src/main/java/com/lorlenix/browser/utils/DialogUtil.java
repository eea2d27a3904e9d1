package com.lorlenix.browser.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorlenix.browser.R;
import com.lorlenix.browser.extended.dialog.LYBaseDialog;
import com.lorlenix.browser.extended.dialog.LYDialogListener;

/**
 * The app's confirm dialogs: a title, a message, Cancel and a positive button whose listener
 * runs before the dialog closes.
 */
public class DialogUtil {

    private static Dialog sOpenFileDialog;

    /** The last "open downloaded file" dialog, or null before the first. */
    public static Dialog getOpenFileDialog() {
        return sOpenFileDialog;
    }

    /** Offers to open a finished download. */
    public static void showOpenFileDialog(Context context, LYDialogListener listener) {
        sOpenFileDialog = showConfirmDialog(context, R.string.dialog_open_file_title,
                context.getString(R.string.dialog_open_file_message), R.string.dialog_open, listener);
    }

    /** Asks before an ad's app is downloaded on mobile data. */
    public static void showDownloadAdNativeDialog(Context context, LYDialogListener listener) {
        showConfirmDialog(context, R.string.dialog_download_title,
                context.getString(R.string.dialog_download_mobile_message), R.string.dialog_download, listener);
    }

    /** Shows a new version's notes and offers the upgrade. */
    public static void showUpgradeDialog(Context context, LYDialogListener listener, String updateInfo) {
        showConfirmDialog(context, R.string.dialog_upgrade_title, updateInfo, R.string.dialog_upgrade, listener);
    }

    // --- downloads (DownloadActivity) ---
    /** Asks before a download and its file are deleted. */
    public static void showDeleteDownloadDialog(Context context, String title, LYDialogListener listener) {
        showConfirmDialog(context, R.string.dialog_delete_download_title,
                context.getString(R.string.dialog_delete_download_message, title), R.string.download_action_delete, listener);
    }
    // --- end downloads ---

    private static Dialog showConfirmDialog(Context context, int titleId, CharSequence message,
            int positiveId, LYDialogListener listener) {
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setTitle(titleId);
        confirmDialog.setMessage(message);
        confirmDialog.setPositiveButton(positiveId, listener);
        Dialog dialog = confirmDialog.createDialog();
        dialog.show();
        return dialog;
    }

    private static class ConfirmDialog extends LYBaseDialog {
        private TextView mTitle;
        private TextView mMessage;
        private TextView mPositive;
        private View.OnClickListener mPositiveClick;
        private View.OnClickListener mNegativeClick;

        ConfirmDialog(Context context) {
            super(context);
        }

        @Override
        public int inflate() {
            return R.layout.dialog_confirm;
        }

        @Override
        public void initClickListener() {
            mPositiveClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLYPositiveListener != null) {
                        mLYPositiveListener.onClick(v);
                    }
                    mDialog.dismiss();
                }
            };
            mNegativeClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.cancel();
                }
            };
        }

        @Override
        public void initView() {
            mTitle = (TextView) mContentView.findViewById(R.id.dialog_confirm_title);
            mMessage = (TextView) mContentView.findViewById(R.id.dialog_confirm_message);
            mPositive = (TextView) mContentView.findViewById(R.id.dialog_confirm_positive);
            mPositive.setOnClickListener(mPositiveClick);
            mContentView.findViewById(R.id.dialog_confirm_negative).setOnClickListener(mNegativeClick);
        }

        @Override
        public void setTitle(int titleId) {
            mTitle.setText(titleId);
        }

        void setMessage(CharSequence message) {
            mMessage.setText(message);
        }

        void setPositiveButton(int textId, LYDialogListener listener) {
            mPositive.setText(textId);
            mLYPositiveListener = listener;
        }
    }
}
