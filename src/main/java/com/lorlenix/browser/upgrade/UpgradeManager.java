package com.lorlenix.browser.upgrade;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.lorlenix.browser.R;
import com.lorlenix.browser.extended.dialog.LYDialogListener;
import com.lorlenix.browser.model.data.AppUpItem;
import com.lorlenix.browser.netinterface.NetInterfaceManager;
import com.lorlenix.browser.utils.DialogUtil;
import com.lorlenix.browser.utils.PreferanceUtil;

/**
 * The browser's "check for updates": asks the server for a newer version while the check dialog
 * shows, then offers the update; accepting installs an APK already downloaded for that version, or
 * downloads it (UpgradeDownloader), checks it and hands it to the installer (UpgradeHelper).
 * The same flow as the news library's UpgradeManager, on the browser's server and types.
 * The context must be an Activity: the dialogs are shown in it.
 */
public class UpgradeManager {

    private static UpgradeManager sInstance;
    private Context mContext;
    private UpgradeDialog mUpgradeDialog;

    public static UpgradeManager getInstance() {
        if (sInstance == null) {
            sInstance = new UpgradeManager();
        }
        return sInstance;
    }

    private UpgradeCallBack mUpgradeCallBack = new UpgradeCallBack() {

        @Override
        public void stateChanged(UpgradeState state) {
            switch (state) {
                case HAS_NEW_VERSION:
                    PreferanceUtil.setUpgradeFlag(true);
                    dismissDialog();
                    break;
                case HAS_NOT_NEW_VERSION:
                    PreferanceUtil.setUpgradeFlag(false);
                    setDialogComplete();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void update(int finishedSize, int totalSize) {
        }

        @Override
        public void error(int state) {
        }
    };

    /** Checks the server for a newer version, showing the check dialog meanwhile. */
    public void startUpgradeManual(Context context) {
        mContext = context;
        NetInterfaceManager.getInstance().requestAppUP(mUpgradeCallBack, mListener, mErrorListener);
        mUpgradeDialog = new UpgradeDialog(mContext);
        mUpgradeDialog.setTitle(R.string.upgrade_dialog_title);
        mUpgradeDialog.createDialog().show();
    }

    private void dismissDialog() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mUpgradeDialog != null && mUpgradeDialog.isShowing()) {
                    mUpgradeDialog.dismiss();
                }
            }
        });
    }

    private void setDialogComplete() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mUpgradeDialog != null) {
                    mUpgradeDialog.setCompeleteState();
                }
            }
        });
    }

    private Response.Listener<AppUpItem> mListener = new Response.Listener<AppUpItem>() {
        @Override
        public void onResponse(final AppUpItem item) {
            dismissDialog();
            if (item == null) {
                return;
            }
            DialogUtil.showUpgradeDialog(mContext, new LYDialogListener() {
                @Override
                public void onClick(View v) {
                    if (hasDownLastApp(item)) {
                        UpgradeHelper.installLocalApk(item);
                    } else {
                        UpgradeDownloader.getInstance().startUpgradeAppManual(mContext, item);
                    }
                }
            }, item.getUpdateInfo());
        }
    };

    private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // A "no new version" reply also ends here as a ParseError; the callback has then
            // already shown "latest version" in the dialog.
            if (error instanceof ParseError) {
                return;
            }
            dismissDialog();
            if (error instanceof ServerError || error instanceof TimeoutError
                    || error instanceof NetworkError) {
                Toast.makeText(mContext, R.string.no_network, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, R.string.upgrade_error, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /** True when an APK of the offered version (or newer) is already downloaded. */
    private boolean hasDownLastApp(AppUpItem item) {
        int localVersionCode = UpgradeHelper.searchUpgradeApk();
        return localVersionCode != 0 && item.getVersionCode() <= localVersionCode;
    }
}
