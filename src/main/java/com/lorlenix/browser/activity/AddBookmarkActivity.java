/*
 * Collects a bookmark's title, address and folder from a form, checks the two texts, then writes
 * the bookmark on a background thread and closes once the write returns. The form starts filled
 * from the launching intent's extras. A folder pick comes back through a FolderDialogUtil callback
 * into mFolderId, and save reads that field when it builds the bean.
 */
package com.lorlenix.browser.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.NightModeHolder;
import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.model.data.BookMarkBean;
import com.lorlenix.browser.utils.FolderDialogUtil;

/**
 * The add-bookmark page (Controller.showAddBookmrkPage, extras "title" and "url" of the current
 * page): title, address and folder (FolderDialogUtil's dialogs; the top level by default). Saving
 * an address already bookmarked updates that bookmark. An empty title or address is refused with
 * its message.
 */
public class AddBookmarkActivity extends LYActivity {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";

    private EditText mTitle;
    private EditText mUrl;
    private TextView mFolder;
    /**
     * Parent id for the new bookmark. It stays TOP_LEVEL (0) until the folder dialog reports
     * another folder, so a bookmark saved without a choice lands at the top level.
     */
    private int mFolderId = BrowserBookmarksPage.TOP_LEVEL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView below, or the platform throws. The
        // layout's own app bar takes the place of the window title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        NightModeHolder.getInstance().changeTheme(this, R.style.Theme_Browser_Dark_NoTitle);
        setContentView(R.layout.add_bookmark);
        ((TextView) findViewById(R.id.app_bar_title)).setText(R.string.favorites_add_bookmark);
        mTitle = (EditText) findViewById(R.id.add_bookmark_title);
        mUrl = (EditText) findViewById(R.id.add_bookmark_url);
        mFolder = (TextView) findViewById(R.id.add_bookmark_folder);
        // A missing extra gives null, which setText shows as an empty field. The user must then
        // type the text before save accepts it.
        mTitle.setText(getIntent().getStringExtra(EXTRA_TITLE));
        mUrl.setText(getIntent().getStringExtra(EXTRA_URL));
        // This label matches the default mFolderId and changes only when the dialog reports a
        // folder.
        mFolder.setText(R.string.favorites_bookmarks);
        findViewById(R.id.app_bar_title_parent).setOnClickListener(mClickListener);
        mFolder.setOnClickListener(mClickListener);
        findViewById(R.id.add_bookmark_save).setOnClickListener(mClickListener);
    }

    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.app_bar_title_parent:
                finish();
                break;
            case R.id.add_bookmark_folder:
                FolderDialogUtil.getInstance(AddBookmarkActivity.this).showChooseFolderDialog(AddBookmarkActivity.this,
                        new FolderDialogUtil.FolderCallBack() {
                            @Override
                            public void onFolder(int folderId, String title) {
                                // Only the id is kept for saving; the title is just shown in the
                                // folder field.
                                mFolderId = folderId;
                                mFolder.setText(title);
                            }
                        });
                break;
            case R.id.add_bookmark_save:
                save();
                break;
            default:
                break;
            }
        }
    };

    private void save() {
        // Trimming makes input of only spaces count as empty, so "  " becomes "" and is refused
        // below with the matching message.
        String title = mTitle.getText().toString().trim();
        String url = mUrl.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, R.string.bookmark_needs_title, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, R.string.bookmark_needs_url, Toast.LENGTH_SHORT).show();
            return;
        }
        final BookMarkBean bean = new BookMarkBean();
        bean.setTitle(title);
        bean.setUrl(url);
        // The parent is read here on the main thread, so a folder chosen after tapping save has no
        // effect on this bookmark.
        bean.setParent(mFolderId);
        // Bound to the main looper, so the toast and finish run on the UI thread after the insert
        // has run on the worker thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                // The write runs off the main thread so the database does not block the UI. The
                // screen stays open until the write returns.
                DBFacade.getInstance(AddBookmarkActivity.this).getBookmarkDBHelper().insert(bean);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AddBookmarkActivity.this, R.string.bookmark_add_success, Toast.LENGTH_SHORT).show();
                        // Closing only after the insert means a quick return to the list finds the
                        // new row.
                        finish();
                    }
                });
            }
        }.start();
    }
}
