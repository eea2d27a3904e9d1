/*
 * A form page for adding a custom online app from a typed title and address, with an option to
 * also place it on the launcher. The constructor inflates the form and wires the save button, and
 * each tap on that button runs save(). save() rejects an empty field, then an address that fails
 * validation, and only then stores the entry, shows a toast and closes the hosting activity. The
 * refresh hooks from the base page do nothing here because the form holds no list data.
 */
package com.lorlenix.browser.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.lorlenix.browser.R;
import com.lorlenix.browser.utils.AddOnlineAppUtil;
import com.lorlenix.browser.utils.LYStatistics;
import com.lorlenix.browser.widget.LYValidatorEditText;

public class AddOnlineAppCustomPage extends AddOnlineAppBasePage {

    private View mView;

    private LYValidatorEditText mBookmarkAddress;

    private CheckBox mCheckBox;

    private Button mSaveBtn;

    private EditText mBookmarkTitle;

    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            save();
        }
    };

    private Activity mActivity;

    /**
     * Builds the form right away, so getView() returns a ready view as soon as the page exists.
     */
    public AddOnlineAppCustomPage(Activity activity) {
        super(activity);
        mActivity = activity;
        initView();
    }

    @Override
    public void setEmptyViewIfNoItem() {

    }


    @Override
    public void refreshData() {

    }

    /**
     * The layout is inflated with no parent, so the caller must attach the returned view itself.
     * The save button is the only control that gets a listener.
     */
    private void initView() {
        mView = mInflater.inflate(R.layout.add_online_app_custom, null);
        mBookmarkTitle = (EditText) mView.findViewById(R.id.bookmark_title);
        mBookmarkAddress = (LYValidatorEditText) mView.findViewById(R.id.bookmark_address);
        mCheckBox = (CheckBox) mView.findViewById(R.id.add_to_desktop);
        mSaveBtn = (Button) mView.findViewById(R.id.add_to_online_app);
        mSaveBtn.setOnClickListener(mClickListener);

    }


    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void refreshText(Configuration newconfig) {

    }

    /**
     * The checks run in order. An empty title or address only shows a toast. An invalid address
     * also moves focus to the address field. Only input that passes both checks is saved, after
     * which the activity finishes.
     */
    private void save() {
        if (checkTitleOrAddressNull())
            return;
        if (isUrlInvalid()) {
            mBookmarkAddress.requestFocus();
            return;
        }
        doSave();
        Toast.makeText(mActivity, R.string.add_to_onlineapp_success, Toast.LENGTH_SHORT).show();
        mActivity.finish();
    }

    /**
     * Trims both fields before testing, so input made only of spaces counts as empty. The title is
     * tested first, so at most one toast appears, for example the title message when both fields
     * are blank.
     */
    private boolean checkTitleOrAddressNull() {

        boolean result = false;

        String title = getInputTitle().trim();
        String address = getInputUrl().trim();

        if (TextUtils.isEmpty(title)) {
            Toast.makeText(mActivity, R.string.bookmark_needs_title, Toast.LENGTH_SHORT).show();
            result = true;

        } else if (TextUtils.isEmpty(address)) {
            Toast.makeText(mActivity, R.string.bookmark_needs_url, Toast.LENGTH_SHORT).show();
            result = true;
        }
        return result;
    }

    private String getInputTitle() {
        return mBookmarkTitle.getText().toString();
    }

    private String getInputUrl() {
        return mBookmarkAddress.getText().toString();
    }

    /**
     * An address counts as invalid only when the validator rejects it and it does not end in
     * ".mht". So "page.mht" is always accepted, while an empty address depends on testValidity().
     */
    private boolean isUrlInvalid() {
        String getUrl = mBookmarkAddress.getText().toString();
        return (TextUtils.isEmpty(getUrl) || !getUrl.endsWith(".mht")) && !mBookmarkAddress.testValidity();
    }

    /**
     * The untrimmed field text is what gets stored. The navigation entry is always sent. The
     * launcher entry and its statistics event are added only when the checkbox is ticked.
     */
    private void doSave() {
        AddOnlineAppUtil.sendBookmarkToNavigation(mActivity, getInputTitle(), getInputUrl());
        LYStatistics.onEvent(mActivity, "onlineapp_custom");
        if (mCheckBox.isChecked()) {
            AddOnlineAppUtil.sendBookmarkToLauncher(mActivity, getInputTitle(), getInputUrl());
            LYStatistics.onEvent(mActivity, "onlineapp_custom_desktop");
        }
    }

}
