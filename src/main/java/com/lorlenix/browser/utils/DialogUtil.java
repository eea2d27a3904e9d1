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

    // --- favorites (BookMarkChildActivity) ---
    private static Dialog sDuplicateDialog;

    /** The site is among the online apps already: asks before it is added again. */
    public static void showDuplicateDialog(Context context, LYDialogListener listener) {
        sDuplicateDialog = showConfirmDialog(context, R.string.dialog_duplicate_title,
                context.getString(R.string.dialog_duplicate_message), R.string.dialog_confirm, listener);
    }

    public static void dismissDuplicateDialog() {
        if (sDuplicateDialog != null && sDuplicateDialog.isShowing()) {
            sDuplicateDialog.dismiss();
        }
        sDuplicateDialog = null;
    }
    // --- end favorites ---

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

    // --- shell-B: view dialogs ---

    /**
     * Lists the search engines (in the order searches pick them) with the chosen one checked;
     * a choice goes to listener.onItemClick(position). The table is read off the main thread.
     */
    public static void showSearchEngineDialog(final Context context, final LYDialogListener listener) {
        final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final java.util.List<String> titles = new java.util.ArrayList<String>();
                com.lorlenix.browser.db.SearchEngineDBProxy proxy =
                        com.lorlenix.browser.db.DBFacade.getInstance(context).getSearchEngineDBHelper();
                android.database.Cursor cursor = context.getContentResolver().query(
                        com.lorlenix.browser.db.DBConstants.URI_SEARCHENGINE, null, null, null,
                        com.lorlenix.browser.db.DBConstants.COLUMN_SORT + com.lorlenix.browser.db.DBConstants.ASC + ", "
                                + com.lorlenix.browser.db.DBConstants.COLUMN_ID + com.lorlenix.browser.db.DBConstants.ASC);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        titles.add(proxy.createBean(cursor).getTitle());
                    }
                    proxy.closeCursor(cursor);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (titles.isEmpty()) {
                            return;
                        }
                        int checked = Math.min(SettingUtil.getSearchEnginePosition(), titles.size() - 1);
                        new android.app.AlertDialog.Builder(context)
                                .setTitle(R.string.search_engine_choose)
                                .setSingleChoiceItems(titles.toArray(new String[titles.size()]), checked,
                                        new android.content.DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(android.content.DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                if (listener != null) {
                                                    listener.onItemClick(which);
                                                }
                                            }
                                        })
                                .show();
                    }
                });
            }
        }).start();
    }

    /**
     * Asks whether a file another app can show is opened there or downloaded.
     */
    public static void showOpenOrDownloadDiaglog(android.app.Activity activity, final LYDialogListener openListener,
            final LYDialogListener downloadListener) {
        new android.app.AlertDialog.Builder(activity)
                .setTitle(R.string.open_or_download_title)
                .setPositiveButton(R.string.dialog_open, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        if (openListener != null) {
                            openListener.onClick(null);
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_download, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        if (downloadListener != null) {
                            downloadListener.onClick(null);
                        }
                    }
                })
                .show();
    }

    /**
     * Closes the long-press menu of a page or of the home grid, if one is open.
     */
    public static void dimissWebViewPopupMenu() {
        com.lorlenix.browser.widget.PopupMenu.dismissShowing();
    }

    // --- end shell-B ---
}
