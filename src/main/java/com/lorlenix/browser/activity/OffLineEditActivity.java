package com.lorlenix.browser.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.OffLineHelper;

/**
 * Renames one saved page (started by OffLineHelper.startOffLineWebActivity): Save returns the
 * intent's extras with the new title under result code UPDATE_ACTION_MODE, which
 * OfflineWebActivity hands to OffLineHelper.saveEdit. An empty title is not saved.
 */
public class OffLineEditActivity extends Activity {

    private EditText mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.offline_edit);
        setContentView(R.layout.offline_edit_layout);
        mTitle = (EditText) findViewById(R.id.offline_edit_text);
        mTitle.setHint(R.string.offline_edit_title_hint);
        mTitle.setText(getIntent().getStringExtra(OffLineHelper.EXTRA_TITLE));
        findViewById(R.id.offline_edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = mTitle.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    return;
                }
                Intent data = new Intent(getIntent());
                data.setComponent(null);
                data.putExtra(OffLineHelper.EXTRA_TITLE, title);
                setResult(OfflineWebActivity.UPDATE_ACTION_MODE, data);
                finish();
            }
        });
    }
}
