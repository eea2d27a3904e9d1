/*
 * Manages bookmark folders through BookmarkDBProxy and offers dialogs to pick or create one. A
 * single instance holds the application context. addDefaultFolder runs its lookup and insert on
 * the calling thread, while the dialogs read and write the database on a new thread and post the
 * result back to the main looper. showChooseFolderDialog lists the top level, every folder and a
 * "new folder" entry, and that last entry leads into showNewFolderDialog. Either path ends by
 * passing a folder id and title to the FolderCallBack, with 0 standing for the top level.
 */
package com.lorlenix.browser.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lorlenix.browser.R;
import com.lorlenix.browser.db.BookmarkDBProxy;
import com.lorlenix.browser.model.data.BookMarkBean;

import java.util.List;

/**
 * Bookmark folders. addDefaultFolder, run at every start, creates the default folder at the top
 * level when no folder of that name exists yet.
 */
public class FolderDialogUtil {

    /**
     * Created lazily by the first getInstance call; later calls ignore their context argument.
     */
    private static FolderDialogUtil sInstance;
    private Context mContext;

    public static FolderDialogUtil getInstance(Context context) {
        if (sInstance == null) {
            // Keeps the application context rather than the one passed in, so the static instance
            // cannot hold an activity alive.
            sInstance = new FolderDialogUtil(context.getApplicationContext());
        }
        return sInstance;
    }

    private FolderDialogUtil(Context context) {
        mContext = context;
    }

    /**
     * Looks the folder up by title only. If the match is a row that is not a folder (isFolder not
     * 1), a folder with that title is still inserted.
     */
    public void addDefaultFolder() {
        String title = mContext.getString(R.string.default_bookmark_folder);
        BookmarkDBProxy proxy = BookmarkDBProxy.getInstance(mContext);
        BookMarkBean folder = proxy.selectFolderByTitle(title);
        if (folder != null && folder.isFolder() == 1) {
            return;
        }
        BookMarkBean bean = new BookMarkBean();
        bean.setTitle(title);
        bean.setIsFolder(1);
        // Parent 0 places the folder at the top level.
        bean.setParent(0);
        proxy.insert(bean);
    }

    /** Told the folder chosen or created: its id (0 = top level) and title. */
    public interface FolderCallBack {
        void onFolder(int folderId, String title);
    }

    /** Lists the top level and the folders, plus "new folder"; the choice goes to the callback. */
    public void showChooseFolderDialog(final Activity activity, final FolderCallBack callBack) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                // Read on the worker thread; the list's order is the order the folders are shown
                // in.
                final List<BookMarkBean> folders = BookmarkDBProxy.getInstance(mContext).selectFolder();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Two slots beyond the folders: index 0 is the top level and the last is
                        // "new folder". With folders A and B the items are [top level, A, B, new
                        // folder], and tapping index 2 picks folders.get(1), which is B.
                        final String[] names = new String[folders.size() + 2];
                        names[0] = activity.getString(R.string.favorites_bookmarks);
                        for (int i = 0; i < folders.size(); i++) {
                            names[i + 1] = folders.get(i).getTitle();
                        }
                        names[names.length - 1] = activity.getString(R.string.favorites_new_folder);
                        new AlertDialog.Builder(activity).setTitle(R.string.favorites_choose_folder)
                                .setItems(names, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == 0) {
                                            callBack.onFolder(0, names[0]);
                                        } else if (which == names.length - 1) {
                                            // Opens the naming dialog; the callback is answered
                                            // from there, or not at all if that dialog is
                                            // cancelled.
                                            showNewFolderDialog(activity, callBack);
                                        } else {
                                            BookMarkBean folder = folders.get(which - 1);
                                            callBack.onFolder(folder.getId(), folder.getTitle());
                                        }
                                    }
                                }).show();
                    }
                });
            }
        }.start();
    }

    /**
     * Asks a name and adds the folder at the top level; an empty name or one a folder has already
     * is refused with its message.
     */
    public void showNewFolderDialog(final Activity activity, final FolderCallBack callBack) {
        final EditText input = new EditText(activity);
        input.setSingleLine(true);
        input.setHint(R.string.favorites_folder_name);
        // The buttons get null listeners, and the positive one is replaced after show(), because
        // getButton returns null before the dialog is shown; unlike the default handler, this
        // listener keeps the dialog open on an empty name.
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.favorites_new_folder)
                .setView(input).setPositiveButton(R.string.dialog_confirm, null)
                .setNegativeButton(R.string.dialog_cancel, null).create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a name made only of spaces counts as empty.
                final String title = input.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    Toast.makeText(activity, R.string.favorites_folder_needs_name, Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog.dismiss();
                final Handler handler = new Handler(Looper.getMainLooper());
                new Thread() {
                    @Override
                    public void run() {
                        BookmarkDBProxy proxy = BookmarkDBProxy.getInstance(mContext);
                        // Duplicate check by title, counting only rows that are folders; it and
                        // the insert run off the main thread.
                        BookMarkBean same = proxy.selectFolderByTitle(title);
                        // Stays -1 when a folder with this title exists or when the insert returns
                        // no uri; both cases show the favorites_folder_exists message below.
                        int id = -1;
                        if (same == null || same.isFolder() != 1) {
                            BookMarkBean folder = new BookMarkBean();
                            folder.setTitle(title);
                            folder.setIsFolder(1);
                            folder.setParent(0);
                            Uri uri = proxy.insert(folder);
                            if (uri != null) {
                                // parseId reads the new row's id from the last path segment of the
                                // returned uri.
                                id = (int) android.content.ContentUris.parseId(uri);
                            }
                        }
                        final int folderId = id;
                        // Back on the main thread, so the toast and the callback can touch the UI.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (folderId < 0) {
                                    Toast.makeText(activity, R.string.favorites_folder_exists, Toast.LENGTH_SHORT).show();
                                } else {
                                    callBack.onFolder(folderId, title);
                                }
                            }
                        });
                    }
                }.start();
            }
        });
    }
}
