/*
 * Lists the folders as move targets. A tap sets that folder as the parent of each non-folder
 * bookmark handed over beforehand through the static setMoveList, then returns RESULT_CODE_MOVED.
 * The caller must fill the static list before starting this screen; the list is read when a folder
 * is tapped and cleared after the move. Folder reads and bookmark updates run on plain threads,
 * and their results are posted through mHandler to the main thread, where mFolders and the adapter
 * are changed.
 */
package com.lorlenix.browser.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.NightModeHolder;
import com.lorlenix.browser.db.BookmarkDBProxy;
import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.model.data.BookMarkBean;
import com.lorlenix.browser.utils.FolderDialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the folder the bookmarks given to setMoveList go to: the top level or one of the
 * folders ("new folder" adds one). The current folder (extra BOOKMARK_SELECT_FOLDER) is marked.
 * After the move the result code is 123.
 */
public class BookMarkFolderActivity extends LYActivity {

    public enum ACTION {
        MOVE
    }

    public static final String BOOKMARK_ACTION_KEY = "BOOKMARK_ACTION_KEY";
    public static final String BOOKMARK_SELECT_FOLDER = "BOOKMARK_SELECT_FOLDER";
    public static final int RESULT_CODE_MOVED = 123;

    /**
     * Static, so it carries the selection from the calling screen into this one. setMoveList
     * copies the caller's list, so later changes to that list do not change what is moved.
     */
    private static List<Select> sMoveList = new ArrayList<Select>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BookMarkBean> mFolders = new ArrayList<BookMarkBean>();
    private int mSelectFolder;
    private FolderAdapter mAdapter;

    public static void setMoveList(List<Select> list) {
        // null resets to an empty list. moveTo then updates nothing but still returns the result
        // code.
        sMoveList = list == null ? new ArrayList<Select>() : new ArrayList<Select>(list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        NightModeHolder.getInstance().changeTheme(this, R.style.Theme_Browser_Dark_NoTitle);
        setContentView(R.layout.bookmark_folder);
        // Defaults to TOP_LEVEL (0) when the caller passes no folder, so the top-level row is
        // marked.
        mSelectFolder = getIntent().getIntExtra(BOOKMARK_SELECT_FOLDER, BrowserBookmarksPage.TOP_LEVEL);
        ((TextView) findViewById(R.id.app_bar_title)).setText(R.string.favorites_move_to);
        findViewById(R.id.app_bar_title_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.bookmark_folder_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FolderDialogUtil.getInstance(BookMarkFolderActivity.this).showNewFolderDialog(
                        BookMarkFolderActivity.this, new FolderDialogUtil.FolderCallBack() {
                            @Override
                            public void onFolder(int folderId, String title) {
                                // Reloads the whole list so the new folder shows; the id and title
                                // from the callback are not used.
                                loadFolders();
                            }
                        });
            }
        });
        ListView list = (ListView) findViewById(R.id.bookmark_folder_list);
        mAdapter = new FolderAdapter();
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the built-in top-level entry, so tapping it moves bookmarks to id 0,
                // out of any folder.
                moveTo(mAdapter.getItem(position).getId());
            }
        });
        loadFolders();
    }

    private BookmarkDBProxy proxy() {
        return DBFacade.getInstance(this).getBookmarkDBHelper();
    }

    private void loadFolders() {
        new Thread() {
            @Override
            public void run() {
                // Read on the worker thread. The result is applied only in the posted runnable, so
                // mFolders and the adapter change on the main thread.
                final List<BookMarkBean> folders = proxy().selectFolder();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The top level is not a stored folder, so a bean with id TOP_LEVEL is put
                        // first on each load.
                        BookMarkBean top = new BookMarkBean();
                        top.setId(BrowserBookmarksPage.TOP_LEVEL);
                        top.setTitle(getString(R.string.favorites_bookmarks));
                        // Cleared before adding, so a reload after a new folder does not duplicate
                        // rows.
                        mFolders.clear();
                        mFolders.add(top);
                        mFolders.addAll(folders);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    /** Gives each bookmark the folder as its parent, then returns 123. */
    private void moveTo(final int folderId) {
        // Taken on the main thread before the worker starts, so the worker iterates this list even
        // if the static field is replaced meanwhile.
        final List<Select> moves = sMoveList;
        new Thread() {
            @Override
            public void run() {
                for (Select select : moves) {
                    // Selected folders are skipped and keep their parent, so only plain bookmarks
                    // change folder.
                    if (select instanceof BookMarkBean && select.isFolder() != 1) {
                        BookMarkBean bean = (BookMarkBean) select;
                        bean.setParent(folderId);
                        proxy().updateById(bean);
                    }
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clears the static list so a later launch does not repeat this move.
                        setMoveList(null);
                        setResult(RESULT_CODE_MOVED);
                        finish();
                    }
                });
            }
        }.start();
    }

    private class FolderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mFolders.size();
        }

        @Override
        public BookMarkBean getItem(int position) {
            return mFolders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mFolders.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.bookmark_folder_item, parent, false);
            }
            BookMarkBean folder = getItem(position);
            ((TextView) convertView.findViewById(R.id.bookmark_folder_title)).setText(folder.getTitle());
            // Marks the row whose id equals the folder the bookmarks are in now.
            convertView.findViewById(R.id.bookmark_folder_current)
                    .setVisibility(folder.getId() == mSelectFolder ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
