/*
 * Builds and tracks the browser's dialogs. Fixed-layout confirm dialogs go through
 * showConfirmDialog, which fills a ConfirmDialog and shows it at once; its positive button runs
 * the caller's LYDialogListener and then dismisses. Dialogs raised by web pages (geolocation,
 * window.alert, confirm and prompt) open over the activity held weakly by setDialogActivity and
 * are added to sDialogs, so dismissAllDialog can close them together. Home-page dialogs are
 * registered separately through trackNavigationDialog. The search engine list reads its table on a
 * worker thread and posts the dialog to the main looper, and a few dialogs are kept in static
 * fields so they can be queried or closed later.
 */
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

    /**
     * Overwritten by each showOpenFileDialog call and not cleared anywhere here, so it may refer
     * to a dialog that has already closed; check isShowing() before relying on it.
     */
    private static Dialog sOpenFileDialog;

    /** The last "open downloaded file" dialog, or null before the first. */
    public static Dialog getOpenFileDialog() {
        return sOpenFileDialog;
    }

    /** Offers to open a finished download. */
    public static void showOpenFileDialog(Context context, LYDialogListener listener) {
        // Keeps the returned dialog so getOpenFileDialog can hand it out later.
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
        // updateInfo is used as the message text exactly as given, not looked up as a string
        // resource.
        showConfirmDialog(context, R.string.dialog_upgrade_title, updateInfo, R.string.dialog_upgrade, listener);
    }

    /** Asks before a download and its file are deleted. */
    public static void showDeleteDownloadDialog(Context context, String title, LYDialogListener listener) {
        // The download's title is passed as the format argument of the message resource.
        showConfirmDialog(context, R.string.dialog_delete_download_title,
                context.getString(R.string.dialog_delete_download_message, title), R.string.download_action_delete, listener);
    }

    /** Asks before the selected saved pages and their files are deleted. */
    public static void showDeleteOfflineDialog(android.app.Activity activity, LYDialogListener listener) {
        showConfirmDialog(activity, R.string.offline_dialog_delete_title,
                activity.getString(R.string.offline_dialog_delete_message), R.string.offline_delete, listener);
    }

    /** Asks before every saved page and its file is deleted. */
    public static void showEmptyOfflineDialog(android.app.Activity activity, LYDialogListener listener) {
        showConfirmDialog(activity, R.string.offline_dialog_empty_title,
                activity.getString(R.string.offline_dialog_empty_message), R.string.offline_empty_all, listener);
    }

    /** A saved page's file is gone: offers its original address instead. */
    public static void showOfflineOpenNewUrlDialog(android.app.Activity activity, LYDialogListener listener) {
        showConfirmDialog(activity, R.string.offline_dialog_missing_title,
                activity.getString(R.string.offline_dialog_missing_message), R.string.offline_dialog_open, listener);
    }
    /**
     * Refers to a duplicate-site dialog only between showDuplicateDialog and
     * dismissDuplicateDialog.
     */
    private static Dialog sDuplicateDialog;

    /** The site is among the online apps already: asks before it is added again. */
    public static void showDuplicateDialog(Context context, LYDialogListener listener) {
        // Each call replaces the reference, so only the most recent duplicate dialog can be closed
        // by dismissDuplicateDialog.
        sDuplicateDialog = showConfirmDialog(context, R.string.dialog_duplicate_title,
                context.getString(R.string.dialog_duplicate_message), R.string.dialog_confirm, listener);
    }

    /**
     * Dismisses only a dialog still on screen, then drops the reference either way, so a second
     * call, or a call before any dialog, does nothing.
     */
    public static void dismissDuplicateDialog() {
        if (sDuplicateDialog != null && sDuplicateDialog.isShowing()) {
            sDuplicateDialog.dismiss();
        }
        sDuplicateDialog = null;
    }

    /**
     * Shared by every confirm dialog. The setters write into the views initView found,
     * createDialog builds the Dialog, and it is shown immediately and returned so callers can keep
     * a handle on it.
     */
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

    /**
     * Layout-backed dialog with title, message, positive and negative buttons; mContentView,
     * mDialog and mLYPositiveListener are inherited from LYBaseDialog rather than declared here.
     */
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
            // Runs the caller's listener first with the tapped view, then dismisses; because it
            // uses dismiss rather than cancel, no cancel listener fires on a positive choice.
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
                    // cancel() rather than dismiss(), so any cancel listener on the dialog runs
                    // before it closes; the caller's LYDialogListener is not told about Cancel.
                    mDialog.cancel();
                }
            };
        }

        @Override
        public void initView() {
            mTitle = (TextView) mContentView.findViewById(R.id.dialog_confirm_title);
            mMessage = (TextView) mContentView.findViewById(R.id.dialog_confirm_message);
            mPositive = (TextView) mContentView.findViewById(R.id.dialog_confirm_positive);
            // These attach the listeners built in initClickListener; had that not run yet, null
            // would be attached and the buttons would do nothing.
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

        /**
         * textId is a string resource id; the listener is read only when the positive button is
         * tapped, so the last one set is the one called.
         */
        void setPositiveButton(int textId, LYDialogListener listener) {
            mPositive.setText(textId);
            mLYPositiveListener = listener;
        }
    }

    /**
     * Weak so this static field does not keep a destroyed activity in memory; the referent may be
     * cleared at any time.
     */
    private static java.lang.ref.WeakReference<android.app.Activity> sActivity;
    /**
     * Page dialogs added by track; emptied only by dismissAllDialog.
     */
    private static final java.util.List<Dialog> sDialogs = new java.util.ArrayList<Dialog>();
    /**
     * Home-page dialogs registered by trackNavigationDialog; emptied by dimissNavigationDialog.
     */
    private static final java.util.List<Dialog> sNavigationDialogs = new java.util.ArrayList<Dialog>();
    /**
     * The current geolocation prompt, which is also an entry in sDialogs.
     */
    private static Dialog sGeolocationDialog;

    /** The browser activity the page dialogs open over (Controller sets it). */
    public static void setDialogActivity(android.app.Activity activity) {
        // Each call wraps the new activity and simply replaces the previous reference.
        sActivity = new java.lang.ref.WeakReference<android.app.Activity>(activity);
    }

    private static android.app.Activity dialogActivity() {
        // Null when no activity was ever set, when it has been garbage collected, or when it is
        // finishing; the JS dialogs then answer at once without showing anything.
        android.app.Activity activity = sActivity == null ? null : sActivity.get();
        return activity == null || activity.isFinishing() ? null : activity;
    }

    /** A dialog opened over the home page, closed by dimissNavigationDialog. */
    public static void trackNavigationDialog(Dialog dialog) {
        sNavigationDialogs.add(dialog);
    }

    public static void dimissNavigationDialog() {
        dismissAll(sNavigationDialogs);
    }

    /** Closes the page dialogs still open, e.g. when another link arrives. */
    public static void dismissAllDialog() {
        dismissAll(sDialogs);
    }

    private static void dismissAll(java.util.List<Dialog> dialogs) {
        // Iterates over a copy so that a dismiss callback that changes the list cannot break the
        // loop; dialogs already closed are skipped, then clear() drops every entry, shown or not.
        for (Dialog dialog : new java.util.ArrayList<Dialog>(dialogs)) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialogs.clear();
    }

    /**
     * Registers a dialog for dismissAllDialog and returns it, so it can wrap a builder's show()
     * call inline.
     */
    private static Dialog track(Dialog dialog) {
        sDialogs.add(dialog);
        return dialog;
    }

    /** A page asks for the location: allow or refuse, remembered for the origin. */
    public static void showGeolocationDialog(android.app.Activity activity, final String origin,
            final android.webkit.GeolocationPermissions.Callback callback) {
        // Closes any earlier location prompt first, so at most one is held in sGeolocationDialog.
        dismissGeolocationDialog();
        sGeolocationDialog = track(new android.app.AlertDialog.Builder(activity)
                .setTitle(R.string.geolocation_title)
                .setMessage(activity.getString(R.string.geolocation_message, origin))
                .setPositiveButton(R.string.geolocation_allow, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        // allow=true, retain=true: the origin is granted and WebView remembers the
                        // grant.
                        callback.invoke(origin, true, true);
                    }
                })
                .setNegativeButton(R.string.geolocation_refuse, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        // allow=false, retain=false: refused for this request only, so the page
                        // may ask again. No cancel listener is set, so closing the dialog without
                        // a button answers neither way.
                        callback.invoke(origin, false, false);
                    }
                })
                .show());
    }

    /**
     * Leaves sDialogs untouched; the dismissed dialog stays in that list until dismissAllDialog
     * clears it.
     */
    public static void dismissGeolocationDialog() {
        if (sGeolocationDialog != null && sGeolocationDialog.isShowing()) {
            sGeolocationDialog.dismiss();
        }
        sGeolocationDialog = null;
    }

    /** window.alert: OK confirms the result; closing it any other way does too. */
    public static void showJsAlertDialog(String title, String message, final android.webkit.JsResult result) {
        android.app.Activity activity = dialogActivity();
        if (activity == null) {
            // With no live activity the page's alert is cancelled immediately, so its script is
            // not left waiting for an answer.
            result.cancel();
            return;
        }
        track(new android.app.AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        result.confirm();
                    }
                })
                .setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(android.content.DialogInterface dialog) {
                        // Back or a touch outside also confirms, since an alert has only one
                        // outcome.
                        result.confirm();
                    }
                })
                .show());
    }

    /** window.confirm: OK confirms, Cancel or closing cancels. */
    public static void showJsConfirmDialog(String title, String message, final android.webkit.JsResult result) {
        android.app.Activity activity = dialogActivity();
        if (activity == null) {
            result.cancel();
            return;
        }
        track(new android.app.AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        result.confirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        // Both the Cancel button and closing the dialog report false to the page's
                        // confirm().
                        result.cancel();
                    }
                })
                .setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(android.content.DialogInterface dialog) {
                        result.cancel();
                    }
                })
                .show());
    }

    /** window.prompt: OK returns the edited value, Cancel or closing cancels. */
    public static void showJsPromptDialog(String title, String message, String value,
            final android.webkit.JsPromptResult result) {
        android.app.Activity activity = dialogActivity();
        if (activity == null) {
            result.cancel();
            return;
        }
        final android.widget.EditText input = new android.widget.EditText(activity);
        // The field starts with the page's default value; OK returns whatever text it holds at
        // that moment, which may be empty.
        input.setText(value);
        track(new android.app.AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        result.confirm(input.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        result.cancel();
                    }
                })
                .setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(android.content.DialogInterface dialog) {
                        result.cancel();
                    }
                })
                .show());
    }

    /**
     * Lists the search engines (in the order searches pick them) with the chosen one checked;
     * a choice goes to listener.onItemClick(position). The table is read off the main thread.
     */
    public static void showSearchEngineDialog(final Context context, final LYDialogListener listener) {
        // Created on the calling thread but bound to the main looper, so the worker thread below
        // can post UI work to it.
        final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final java.util.List<String> titles = new java.util.ArrayList<String>();
                com.lorlenix.browser.db.SearchEngineDBProxy proxy =
                        com.lorlenix.browser.db.DBFacade.getInstance(context).getSearchEngineDBHelper();
                // Sorted by COLUMN_SORT and then COLUMN_ID, both ascending; the id orders engines
                // that share a sort value.
                android.database.Cursor cursor = context.getContentResolver().query(
                        com.lorlenix.browser.db.DBConstants.URI_SEARCHENGINE, null, null, null,
                        com.lorlenix.browser.db.DBConstants.COLUMN_SORT + com.lorlenix.browser.db.DBConstants.ASC + ", "
                                + com.lorlenix.browser.db.DBConstants.COLUMN_ID + com.lorlenix.browser.db.DBConstants.ASC);
                // A null cursor leaves titles empty, in which case no dialog is shown.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Each row becomes a bean through the proxy only to read its title;
                        // position i in titles is row i of the query.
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
                        // Clamps the stored position to the last entry: with 3 engines and a
                        // stored position of 5, item 2 is checked. A stored -1 stays -1, which the
                        // single-choice list treats as nothing checked.
                        int checked = Math.min(SettingUtil.getSearchEnginePosition(), titles.size() - 1);
                        new android.app.AlertDialog.Builder(context)
                                .setTitle(R.string.search_engine_choose)
                                .setSingleChoiceItems(titles.toArray(new String[titles.size()]), checked,
                                        new android.content.DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(android.content.DialogInterface dialog, int which) {
                                                // Dismisses first, then passes the tapped index,
                                                // which is the engine's position in the query order.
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
        // Tapping either button closes the dialog, and each listener is given a null view; Back
        // closes it without calling either listener.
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
}
