/*
 * Builds the download confirmation on LYBaseDialog. The base constructor inflates the layout,
 * creates both click listeners and then binds them, after which this constructor fills in the
 * suggested name. The positive button checks the name and the download folder before it enqueues
 * the task through DownloadDialogHelper.
 */
package com.lorlenix.browser.extended.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlenix.browser.R;
import com.lorlenix.browser.downloadtrace.Util;
import com.lorlenix.browser.extended.download.DownloadDialogHelper;
import com.lorlenix.browser.utils.DownloadUtils;
import com.lorlenix.browser.utils.PreferanceUtil;
import com.lorlenix.browser.utils.Tools;

/**
 * Asks before a page's file is downloaded: shows the guessed file name for the user to confirm or
 * change, then starts the download in the download folder.
 */
public class DownloadDialog extends LYBaseDialog {
    private final String mUrl;
    private TextView mTitle;
    private EditText mFileName;
    private View.OnClickListener mPositiveClick;
    private View.OnClickListener mNegativeClick;

    public DownloadDialog(Activity activity, String url, String fileName) {
        super(activity);
        mUrl = url;
        // mFileName already exists here because super() ran initView. mUrl is set after super(),
        // which works because it is read only when the button is clicked.
        mFileName.setText(fileName);
    }

    @Override
    public int inflate() {
        return R.layout.dialog_download;
    }

    @Override
    public void initClickListener() {
        mPositiveClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = mFileName.getText().toString().trim();
                // A name that checkBlankSpace flags keeps the dialog open and shows a toast.
                if (DownloadUtils.checkBlankSpace(name)) {
                    Tools.showShortToast(mContext, R.string.download_name_empty);
                    return;
                }
                DownloadDialogHelper helper = DownloadDialogHelper.getInstance();
                // The stored path may be a "file:" Uri, so it is turned into a plain path first. A
                // failed check shows its own toast, and the dialog still closes.
                if (helper.checkDownloadConditions(Util.translateDownloadPath(mContext, PreferanceUtil.getDownloadPath()))) {
                    helper.enqueueTask(mUrl, name, false);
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
        mTitle = (TextView) mContentView.findViewById(R.id.dialog_download_title);
        mFileName = (EditText) mContentView.findViewById(R.id.dialog_download_name);
        // mPositiveClick is already set here because initClickListener runs before initView.
        mContentView.findViewById(R.id.dialog_download_positive).setOnClickListener(mPositiveClick);
        mContentView.findViewById(R.id.dialog_download_negative).setOnClickListener(mNegativeClick);
    }

    @Override
    public void setTitle(int titleId) {
        mTitle.setText(titleId);
    }
}
