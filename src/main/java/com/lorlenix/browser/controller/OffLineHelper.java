package com.lorlenix.browser.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.lorlenix.browser.R;
import com.lorlenix.browser.activity.OffLineEditActivity;
import com.lorlenix.browser.activity.OfflineWebActivity;
import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.db.OfflineDBProxy;
import com.lorlenix.browser.downloadtrace.DownloadPathSelectActivity;
import com.lorlenix.browser.model.OfflineItem;
import com.lorlenix.browser.model.data.OffLineBean;
import com.lorlenix.browser.utils.PreferanceUtil;
import com.lorlenix.browser.utils.Tools;
import com.lorlenix.browser.view.Tab;
import com.lorlenix.browser.view.adapter.OfflineWebAdapter;

import java.io.File;

/**
 * The work behind OfflineWebActivity's buttons: saving the current page as a web archive in the
 * offline folder with its row in OfflineDBProxy, choosing that folder, renaming a page and opening
 * the selected pages in background tabs. Database writes run off the main thread; the list and the
 * activity are touched on it.
 */
public class OffLineHelper {

    public static final String EXTRA_TITLE = "offline_title";
    public static final String EXTRA_SAVE_TIME = "offline_save_time";

    public static final int REQUEST_SETTING = 1;
    public static final int REQUEST_EDIT = 2;

    private static final int MAX_NAME_LENGTH = 40;

    private final OfflineWebActivity mActivity;
    private final Context mAppContext;
    private OfflineWebAdapter mOfflineWebAdapter;

    public OffLineHelper(OfflineWebActivity activity) {
        mActivity = activity;
        mAppContext = activity.getApplicationContext();
    }

    /**
     * The offline folder named by path (a plain path or a file: URI, as the folder chooser
     * returns it), made with its parents if missing. Null when path is empty or it cannot be made.
     */
    public File createFolder(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File folder = new File(path.startsWith("file:") ? Uri.parse(path).getPath() : path);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        return folder;
    }

    public void setmOfflineWebAdapter(OfflineWebAdapter adapter) {
        mOfflineWebAdapter = adapter;
    }

    /** Opens the folder chooser on the current offline folder; it returns RESULT_OK with the folder. */
    public void toSetting() {
        Intent intent = new Intent(mActivity, DownloadPathSelectActivity.class);
        File folder = createFolder(PreferanceUtil.getSettingOfflinePath());
        if (folder != null) {
            intent.setData(Uri.fromFile(folder));
        }
        mActivity.startActivityForResult(intent, REQUEST_SETTING);
    }

    /**
     * Opens each selected page in a background tab: the saved file, or the original address when
     * the file is gone.
     */
    public void OpenBackground() {
        for (OfflineItem item : mOfflineWebAdapter.getSelectedItems()) {
            OffLineBean bean = item.mOffLineBean;
            String url = mActivity.fileIsExists(bean.getmLocalPath())
                    ? OfflineWebActivity.FILE_PATH + bean.getmLocalPath() : bean.getmUrl();
            Controller.getInstance().openTabInBackground(url, true);
        }
    }

    /** Opens the rename screen for the (first) selected page; it comes back through saveEdit. */
    public void startOffLineWebActivity() {
        for (OfflineItem item : mOfflineWebAdapter.getSelectedItems()) {
            Intent intent = new Intent(mActivity, OffLineEditActivity.class);
            intent.putExtra(EXTRA_TITLE, item.mOffLineBean.getmTitle());
            intent.putExtra(EXTRA_SAVE_TIME, item.mOffLineBean.getmSaveTime());
            mActivity.startActivityForResult(intent, REQUEST_EDIT);
            return;
        }
    }

    /** Stores the edited title of the page the edit screen was opened for (found by save time). */
    public void saveEdit(Intent data) {
        if (data == null || TextUtils.isEmpty(data.getStringExtra(EXTRA_TITLE))) {
            return;
        }
        String title = data.getStringExtra(EXTRA_TITLE);
        long saveTime = data.getLongExtra(EXTRA_SAVE_TIME, 0);
        for (OfflineItem item : mOfflineWebAdapter.mData) {
            final OffLineBean bean = item.mOffLineBean;
            if (bean.getmSaveTime() == saveTime) {
                bean.setmTitle(title);
                final OffLineBean edited = copyOf(bean);
                new Thread() {
                    @Override
                    public void run() {
                        getProxy().updateByOffline(edited, edited.getmSaveTime());
                    }
                }.start();
                mActivity.mUpdateUIHandler.sendEmptyMessage(OfflineWebActivity.REFESH_UI);
                return;
            }
        }
    }

    /**
     * Saves the current tab's page with the WebView's own web-archive call into the offline folder,
     * then stores its row (title, address, file, icon, save time) and reloads the list. The add
     * item is enabled again when this finishes, saved or not.
     */
    public void addOfflineWeb() {
        Controller controller = Controller.getInstance();
        Tab tab = controller.getCurrentTab();
        WebView webView = tab == null || controller.isNavigationTab() ? null : tab.getWebView();
        final String url = tab == null ? null : tab.getUrl();
        if (webView == null || TextUtils.isEmpty(url)) {
            addFinished(R.string.offline_save_failed);
            return;
        }
        File folder = Tools.isExistSDCard() ? createFolder(PreferanceUtil.getSettingOfflinePath()) : null;
        if (folder == null) {
            addFinished(R.string.offline_no_storage);
            return;
        }
        String title = tab.getTitle();
        final OffLineBean bean = new OffLineBean();
        bean.setmTitle(TextUtils.isEmpty(title) ? url : title);
        bean.setmUrl(url);
        bean.setmIcon(tab.getIcon());
        bean.setmSaveTime(System.currentTimeMillis());
        String path = new File(folder, fileName(bean.getmTitle(), bean.getmSaveTime())).getAbsolutePath();
        bean.setmLocalPath(path);
        webView.saveWebArchive(path);
        new Thread() {
            @Override
            public void run() {
                final boolean saved = getProxy().insert(bean) != null;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mOfflineWebAdapter != null) {
                            mOfflineWebAdapter.loadData();
                        }
                        addFinished(saved ? R.string.offline_saved : R.string.offline_save_failed);
                    }
                });
            }
        }.start();
    }

    private void addFinished(int messageId) {
        Tools.showShortToast(mActivity, messageId);
        mActivity.setAddTag(true);
    }

    /** A file name from the title (characters a file system refuses become '_') and the save time. */
    private static String fileName(String title, long time) {
        String name = title.replaceAll("[\\\\/:*?\"<>|\\s]+", "_");
        if (name.length() > MAX_NAME_LENGTH) {
            name = name.substring(0, MAX_NAME_LENGTH);
        }
        return name + "_" + time + OfflineWebActivity.MNT;
    }

    private static OffLineBean copyOf(OffLineBean bean) {
        OffLineBean copy = new OffLineBean();
        copy.setmId(bean.getmId());
        copy.setmTitle(bean.getmTitle());
        copy.setmUrl(bean.getmUrl());
        copy.setmLocalPath(bean.getmLocalPath());
        copy.setmIcon(bean.getmIcon());
        copy.setmSaveTime(bean.getmSaveTime());
        copy.setmFileSize(bean.getmFileSize());
        copy.setmExtraInfo(bean.getmExtraInfo());
        copy.setmOperation(bean.getmOperation());
        return copy;
    }

    private OfflineDBProxy getProxy() {
        return DBFacade.getInstance(mAppContext).getOfflineDBProxyHelper();
    }
}
