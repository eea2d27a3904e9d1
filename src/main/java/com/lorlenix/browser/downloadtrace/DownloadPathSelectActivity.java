/*
 * Lets the user browse the folders below the storage root and pick one for downloads. mCurrent is
 * the folder on screen. show() rebuilds two parallel lists: mFolders holds the File objects and
 * mAdapter holds their labels, so a tapped row's position picks the folder to open. A result is
 * returned only for a writable folder.
 */
package com.lorlenix.browser.downloadtrace;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlenix.browser.R;
import com.lorlenix.browser.support.PlatformUtils;
import com.lorlenix.browser.utils.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks a download folder on the storage. Starts in the folder of the intent's data (the current
 * download path) or at the storage root; a tap opens a sub-folder, ".." goes up (not above the
 * root), and the button returns the shown folder as the result's data (a file Uri, RESULT_OK).
 */
public class DownloadPathSelectActivity extends Activity {
    private File mRoot;
    private File mCurrent;
    /**
     * Uses the same indices as mAdapter's items, and index 0 is the parent whenever ".." is shown.
     */
    private final List<File> mFolders = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private TextView mCurrentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_path_select);
        // Without a storage root path, the file-system root is used.
        mRoot = new File(PlatformUtils.getStorageRootPath() == null ? "/" : PlatformUtils.getStorageRootPath());
        Uri data = getIntent().getData();
        File start = data == null || data.getPath() == null ? null : new File(data.getPath());
        // A start path that is missing, is a plain file or lies outside the root falls back to the
        // root.
        mCurrent = start != null && start.isDirectory() && isUnderRoot(start) ? start : mRoot;

        mCurrentView = (TextView) findViewById(R.id.download_path_current);
        ListView list = (ListView) findViewById(R.id.download_path_list);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                show(mFolders.get(position));
            }
        });
        findViewById(R.id.download_path_choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A folder that cannot be written shows a toast and keeps the activity open.
                if (!mCurrent.canWrite()) {
                    Tools.showShortToast(DownloadPathSelectActivity.this, R.string.download_toast_bad_dir);
                    return;
                }
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(mCurrent)));
                finish();
            }
        });
        show(mCurrent);
    }

    private boolean isUnderRoot(File dir) {
        String root = mRoot.getAbsolutePath();
        String path = dir.getAbsolutePath();
        // The separator test rejects a sibling that only shares the prefix. With root "/sdcard",
        // "/sdcard2" fails while "/sdcard/Music" passes, and a root of "/" accepts any absolute
        // path.
        return path.equals(root) || path.startsWith(root.endsWith("/") ? root : root + "/");
    }

    private void show(File dir) {
        mCurrent = dir;
        mCurrentView.setText(dir.getAbsolutePath());
        // Both lists are cleared together so that their positions stay aligned.
        mFolders.clear();
        mAdapter.clear();
        // The root gets no ".." row, so browsing cannot go above it.
        if (!dir.getAbsolutePath().equals(mRoot.getAbsolutePath()) && dir.getParentFile() != null) {
            mFolders.add(dir.getParentFile());
            mAdapter.add(getString(R.string.download_path_up));
        }
        List<File> children = new ArrayList<>();
        // listFiles gives null for a folder it cannot list, which then shows only the ".." row, or
        // nothing at the root.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory() && !f.isHidden()) {
                    children.add(f);
                }
            }
        }
        // File compares whole paths, case-sensitively on Unix-like systems, so among siblings
        // "Zed" sorts before "alpha".
        Collections.sort(children);
        for (File f : children) {
            mFolders.add(f);
            mAdapter.add(f.getName());
        }
        mAdapter.notifyDataSetChanged();
    }
}
