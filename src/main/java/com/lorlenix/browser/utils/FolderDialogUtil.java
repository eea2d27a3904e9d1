package com.lorlenix.browser.utils;

import android.content.Context;

import com.lorlenix.browser.R;
import com.lorlenix.browser.db.BookmarkDBProxy;
import com.lorlenix.browser.model.data.BookMarkBean;

/**
 * Bookmark folders. addDefaultFolder, run at every start, creates the default folder at the top
 * level when no folder of that name exists yet.
 */
public class FolderDialogUtil {

    private static FolderDialogUtil sInstance;
    private Context mContext;

    public static FolderDialogUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FolderDialogUtil(context.getApplicationContext());
        }
        return sInstance;
    }

    private FolderDialogUtil(Context context) {
        mContext = context;
    }

    public void addDefaultFolder() {
        String title = mContext.getString(R.string.default_bookmark_folder);
        BookmarkDBProxy proxy = BookmarkDBProxy.getInstance(mContext);
        BookMarkBean folder = proxy.selectFOlderByTitle(title);
        if (folder != null && folder.isFolder() == 1) {
            return;
        }
        BookMarkBean bean = new BookMarkBean();
        bean.setTitle(title);
        bean.setIsFolder(1);
        bean.setParent(0);
        proxy.insert(bean);
    }
}
