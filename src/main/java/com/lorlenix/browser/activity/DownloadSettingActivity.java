/*
 * A download settings screen with two controls: a WLAN auto-download switch and an entry that
 * opens a folder picker for the download path. onCreate sets the theme and layout, then initView
 * binds the views and sends every tap to one shared click listener. The switch reads and writes
 * the boolean preference "key_wlan_auto_download". The path entry starts
 * DownloadPathSelectActivity for a result, and onActivityResult saves the folder it returns. A
 * language change in onConfigurationChanged re-applies the text labels.
 */
package com.lorlenix.browser.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.NightModeHolder;
import com.lorlenix.browser.downloadtrace.DownloadPathSelectActivity;
import com.lorlenix.browser.support.ConfigController;
import com.lorlenix.browser.support.PlatformUtils;
import com.lorlenix.browser.utils.PreferanceUtil;

import java.io.File;

public class DownloadSettingActivity extends LYActivity {
    /**
     * Request code for the path picker; onActivityResult ignores results that carry any other
     * code.
     */
    public static final int DOWNLOAD_TRACE_SELECT_ACTION = 1;

    private Context mContext;

    private View mAppBarBack;
    private TextView mAppBarTitle;
    private TextView mDownloadPath;
    private View mWlanAutoDownload;
    private TextView mWlanAutoDownloadTitle;
    private CheckBox mWlanAutoDownloadCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before content is added, so this runs before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        NightModeHolder.getInstance()
                .changeTheme(this, R.style.Theme_Browser_Dark_NoTitle);
        setContentView(R.layout.download_setting);
        // initView looks views up by id, so it must run after setContentView has inflated the
        // layout.
        initView();
    }


    public void initView() {
        mContext = this;

        mAppBarBack = findViewById(R.id.app_bar_title_parent);
        mAppBarTitle = (TextView) findViewById(R.id.app_bar_title);
        mAppBarTitle.setText(R.string.download_setting);
        mDownloadPath = (TextView) findViewById(R.id.download_path);
        mWlanAutoDownload = findViewById(R.id.wlan_auto_download);
        mWlanAutoDownloadTitle = (TextView) findViewById(R.id.wlan_auto_download_title);
        mWlanAutoDownloadCheckBox = (CheckBox) findViewById(R.id.wlan_auto_download_switch);
        boolean switchValue = getWlanAutoDownloadValue();
        // The switch starts from the stored preference, so it shows the saved value and not the
        // layout default.
        mWlanAutoDownloadCheckBox.setChecked(switchValue);

        mAppBarBack.setOnClickListener(mOnClickListener);
        mDownloadPath.setOnClickListener(mOnClickListener);
        mWlanAutoDownload.setOnClickListener(mOnClickListener);
        mWlanAutoDownloadCheckBox.setOnClickListener(mOnClickListener);
    }

    private boolean getWlanAutoDownloadValue() {
        return PreferanceUtil.getBoolean("key_wlan_auto_download");
    }


    /**
     * One listener serves all four views and dispatches on the view id; unknown ids do nothing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.app_bar_title_parent:
                    finish();
                    break;
                case R.id.download_path:
                    selectDownloadPath();
                    break;
                case R.id.wlan_auto_download:
                case R.id.wlan_auto_download_switch:
                    hanlderWlanAutoDownload();
                    break;
                default:
                    break;
            }
        }
    };

    private void selectDownloadPath() {
        if (!PlatformUtils.isStorageAvaliable()) {
            Toast.makeText(mContext, R.string.no_sdcard_exit, Toast.LENGTH_SHORT).show();
        } else {
            Intent selectDownPathIntent = new Intent();
            selectDownPathIntent.setClass(this, DownloadPathSelectActivity.class);
            // 检查setting里保存的downpath
            String curDPath = PreferanceUtil.getDownloadPath();
            // A saved path that is empty, missing on disk or not writable is treated as unset, so
            // the picker opens with no starting folder.
            if (!checkCurrentDirCanUse(curDPath)) {
                curDPath = null;
            }
            // Null and "" both lead here, so the intent carries no data Uri.
            if (TextUtils.isEmpty(curDPath)) {
                selectDownPathIntent.setData(null);
            } else {
                Uri uri = Uri.parse(curDPath);
                selectDownPathIntent.setData(uri);
            }
            startActivityForResult(selectDownPathIntent, DOWNLOAD_TRACE_SELECT_ACTION);
        }
    }

    private boolean checkCurrentDirCanUse(String currentDPath) {
        File f = null;
        if (!TextUtils.isEmpty(currentDPath)) {
            f = new File(currentDPath);
        }
        // For example, "" leaves f null and returns false, and so does a folder that exists but is
        // read-only.
        if (f == null || !f.exists() || !f.canWrite()) {
            return false;
        }
        return true;
    }

    private void hanlderWlanAutoDownload() {
        // The new value is derived from the stored preference, not from the checkbox. A tap on the
        // checkbox has already flipped it, so setChecked brings it back in line: a stored false
        // gives true, and true is both shown and saved.
        boolean isAutoDown = !getWlanAutoDownloadValue();
        mWlanAutoDownloadCheckBox.setChecked(isAutoDown);
        saveWlanAutoDownload(isAutoDown);
    }

    private void saveWlanAutoDownload(boolean isWlanAutoDownload) {
        PreferanceUtil.saveBoolean("key_wlan_auto_download", isWlanAutoDownload);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // DownloadPathSelectActivity returns the chosen folder as the data Uri.
        if (requestCode == DOWNLOAD_TRACE_SELECT_ACTION && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Only the path part of the returned Uri is stored, as a plain file path.
            PreferanceUtil.setSettingDownloadPath(data.getData().getPath());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Resources res = getResources();
        // Labels are refreshed only when the language changed; other configuration changes leave
        // the texts as they are.
        if (ConfigController.getInstance().isChangedLanguage(res.getConfiguration(), newConfig)) {
            refreshContent();
        }
    }

    private void refreshContent() {
        mAppBarTitle.setText(R.string.download_setting);
        // The path row shows the default path string resource, not the stored folder.
        mDownloadPath.setText(R.string.default_download_path);
        mWlanAutoDownloadTitle.setText(R.string.wlan_auto_download);
    }
}
