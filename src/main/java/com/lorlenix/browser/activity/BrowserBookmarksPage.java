/*
 * Shows one folder's rows, or the top level, in a list, and keeps a multiselect state beside them.
 * mData holds the loaded beans and mChecked the ids of checked ones, so a check survives a reload
 * as long as its id is still loaded. Loads, deletes and edits use the bookmark database on plain
 * threads and post back through mMainHandler, where mData, mChecked and the adapter are changed.
 * Every change to the checks goes through onCheckChanged, which redraws the list and reports
 * CHECKED_NONE, CHECKED_PART or CHECKED_ALL to the host's callbacks. setCheckBoxVisibility turns
 * the checkboxes on or off and clears the checks when it turns them off.
 */
package com.lorlenix.browser.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.ICombinedCallBacks;
import com.lorlenix.browser.db.BookmarkDBProxy;
import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.model.data.BookMarkBean;
import com.lorlenix.browser.view.adapter.MultiCheckedRecord;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A list of bookmarks: folder 0 is the top level (folders, then bookmarks outside any folder),
 * any other id that folder's bookmarks. A tap opens a bookmark through the host, or the folder in
 * BookMarkChildActivity; a long press or the host's "edit" enters multiselect. The rows are read
 * off the main thread; each load posts 301 (UPDATE_UI_BY_HAS_DATA) to the host's handler.
 */
public class BrowserBookmarksPage extends BasePage {

    /**
     * For this id, refreshData calls selectAll instead of a folder query.
     */
    public static final int TOP_LEVEL = 0;

    private final Activity mActivity;
    private final ICombinedCallBacks mCallBacks;
    private final int mFolderId;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private final List<BookMarkBean> mData = new ArrayList<BookMarkBean>();
    /**
     * Holds ids, not positions or beans, so a check stays with its row when a reload rebuilds
     * mData from new bean objects.
     */
    private final Set<Integer> mChecked = new HashSet<Integer>();
    /**
     * True while checkboxes show. Taps then toggle checks instead of opening rows.
     */
    private boolean mSelection;

    private View mView;
    private ListView mListView;
    private View mEmptyView;
    private TextView mEmptyText;
    private final BookmarkAdapter mAdapter = new BookmarkAdapter();

    /** The host must be an ICombinedCallBacks. */
    public BrowserBookmarksPage(Activity activity, int folderId) {
        super(activity);
        mActivity = activity;
        // Cast in the constructor, so a host of another type fails at once with a
        // ClassCastException.
        mCallBacks = (ICombinedCallBacks) activity;
        mFolderId = folderId;
        // Inflated with no parent, so the layout params are set by hand below.
        mView = mInflater.inflate(R.layout.page_bookmarks, null);
        mView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mListView = (ListView) mView.findViewById(R.id.bookmark_list);
        mEmptyView = mView.findViewById(R.id.empty);
        mEmptyText = (TextView) mEmptyView.findViewById(R.id.empty_title);
        mEmptyText.setText(R.string.favorites_no_bookmark);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mItemClickListener);
        mListView.setOnItemLongClickListener(mItemLongClickListener);
        // Starts the first load at once. The list stays empty until the background read posts its
        // rows.
        refreshData();
    }

    private BookmarkDBProxy proxy() {
        return DBFacade.getInstance(mActivity).getBookmarkDBHelper();
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void setEmptyViewIfNoItem() {
        // Uses the data as last loaded, so if this is called before the first load finishes, it
        // shows the empty view.
        mEmptyView.setVisibility(hasItem() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void refreshData() {
        new Thread() {
            @Override
            public void run() {
                // Folder 5, for example, reads only the bookmarks whose folder is 5, while
                // TOP_LEVEL reads through selectAll.
                final List<BookMarkBean> list = mFolderId == TOP_LEVEL ? proxy().selectAll()
                        : proxy().selectBookMarkByFolderId(mFolderId);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mData.clear();
                        mData.addAll(list);
                        Set<Integer> ids = new HashSet<Integer>();
                        for (BookMarkBean bean : list) {
                            ids.add(bean.getId());
                        }
                        // Drops checks for rows that are gone, for example after a delete, so the
                        // count and select-all state match the list. Checks for rows still present
                        // are kept.
                        mChecked.retainAll(ids);
                        mAdapter.notifyDataSetChanged();
                        // The handler may be null. Only when it is set does the host hear that a
                        // load finished.
                        if (mUpdateFavoritesUIHandler != null) {
                            mUpdateFavoritesUIHandler.sendEmptyMessage(BookMarkChildActivity.UPDATE_UI_BY_HAS_DATA);
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public void refreshText(Configuration newconfig) {
        // Reads the empty-list message again so it follows the new configuration, then redraws the
        // rows.
        mEmptyText.setText(R.string.favorites_no_bookmark);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setCheckBoxVisibility(boolean isCheckBoxVisibility) {
        mSelection = isCheckBoxVisibility;
        // Leaving multiselect drops every check, so entering it again starts with none.
        if (!isCheckBoxVisibility) {
            mChecked.clear();
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void intoMultiselectMode() {
        // This only calls the host; mSelection is not set here. The long-press handler toggles the
        // row right after this call.
        mCallBacks.showActionMode();
    }

    @Override
    public int getSelectedCount() {
        return mChecked.size();
    }

    @Override
    public List<Select> getSelectedItems() {
        // Walks mData rather than mChecked, so the result follows list order and holds only loaded
        // beans.
        List<Select> selects = new ArrayList<Select>();
        for (BookMarkBean bean : mData) {
            if (mChecked.contains(bean.getId())) {
                selects.add(bean);
            }
        }
        return selects;
    }

    /**
     * The hosts drive their own bars (BookmarkChildMenuMode) through showActionMode; no platform
     * action mode is started for this page.
     */
    @Override
    public BaseActionMode createActionMode() {
        return null;
    }

    /** Deletes the selection off the main thread; a folder goes with its bookmarks. */
    @Override
    public void deleteItems(boolean selectFolder) {
        // Taken on the main thread before the worker starts, so later check changes do not alter
        // what is deleted.
        final List<Select> selects = getSelectedItems();
        new Thread() {
            @Override
            public void run() {
                for (Select select : selects) {
                    // A folder's bookmarks are deleted first, then the folder row itself by the
                    // delete call below.
                    if (select.isFolder() == 1) {
                        proxy().deleteFolderBookMarksById(select.getId());
                    }
                    // The cast holds because getSelectedItems returns only beans taken from mData.
                    proxy().delete((BookMarkBean) select);
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, R.string.bookmark_delete, Toast.LENGTH_SHORT).show();
                        if (mUpdateFavoritesUIHandler != null) {
                            // The host is told to return to its normal state, then the reload
                            // drops the deleted ids from mChecked.
                            mUpdateFavoritesUIHandler.sendEmptyMessage(BookMarkChildActivity.UPDATE_FAVORITES_PAGE_NORMAL_STATE);
                        }
                        refreshData();
                    }
                });
            }
        }.start();
    }

    @Override
    public void setSelectAll(boolean isSelectAll) {
        // Select all checks every loaded id. Either way, onCheckChanged reports the outcome, and
        // an empty list gives CHECKED_NONE even after select all.
        mChecked.clear();
        if (isSelectAll) {
            for (BookMarkBean bean : mData) {
                mChecked.add(bean.getId());
            }
        }
        onCheckChanged();
    }

    @Override
    public boolean isSelection() {
        return mSelection;
    }

    @Override
    public boolean hasItem() {
        return !mData.isEmpty();
    }

    /**
     * Edits a bookmark's title and address (a folder's title only) in a dialog; an empty title,
     * or an empty address, is refused with its message.
     */
    @Override
    public void edit(Select select) {
        if (select == null) {
            return;
        }
        final BookMarkBean bean = (BookMarkBean) select;
        // The folder flag is the int 1; any other value is treated as a bookmark.
        final boolean folder = bean.isFolder() == 1;
        View content = mInflater.inflate(R.layout.dialog_edit_bookmark, null);
        final EditText title = (EditText) content.findViewById(R.id.edit_bookmark_title);
        final EditText url = (EditText) content.findViewById(R.id.edit_bookmark_url);
        title.setText(bean.getTitle());
        // Filled even for a folder, though hidden; for a folder the field is ignored on save.
        url.setText(bean.getUrl());
        url.setVisibility(folder ? View.GONE : View.VISIBLE);
        final AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setTitle(folder ? R.string.favorites_edit_folder : R.string.favorites_edit_bookmark)
                .setView(content)
                .setPositiveButton(R.string.dialog_confirm, null)
                .setNegativeButton(R.string.dialog_cancel, null)
                .create();
        dialog.show();
        // Set after show, because the button exists only then. Replacing its click handler keeps
        // the dialog open when the input is refused; it closes only through the dismiss below.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newTitle = title.getText().toString().trim();
                String newUrl = url.getText().toString().trim();
                if (TextUtils.isEmpty(newTitle)) {
                    Toast.makeText(mActivity, R.string.bookmark_needs_title, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!folder && TextUtils.isEmpty(newUrl)) {
                    Toast.makeText(mActivity, R.string.bookmark_needs_url, Toast.LENGTH_SHORT).show();
                    return;
                }
                bean.setTitle(newTitle);
                if (!folder) {
                    bean.setUrl(newUrl);
                }
                // The update is not awaited, and the list is not reloaded here.
                new Thread() {
                    @Override
                    public void run() {
                        proxy().updateById(bean);
                    }
                }.start();
                dialog.dismiss();
            }
        });
    }

    private void onCheckChanged() {
        // With 3 loaded rows, for example, 0 checked gives CHECKED_NONE, 2 give CHECKED_PART and 3
        // give CHECKED_ALL. Comparing sizes works because checks come only from loaded ids, and
        // each reload trims the rest.
        MultiCheckedRecord.MultiCheckedState state = mChecked.isEmpty() ? MultiCheckedRecord.MultiCheckedState.CHECKED_NONE
                : mChecked.size() == mData.size() ? MultiCheckedRecord.MultiCheckedState.CHECKED_ALL
                : MultiCheckedRecord.MultiCheckedState.CHECKED_PART;
        mAdapter.notifyDataSetChanged();
        mCallBacks.onCheckedChange(state);
        mCallBacks.updateActionModeWhenCheckItem();
    }

    private void toggle(BookMarkBean bean) {
        // remove returns false when the id was not checked, so one call flips the row either way.
        if (!mChecked.remove(bean.getId())) {
            mChecked.add(bean.getId());
        }
        onCheckChanged();
    }

    private final AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes mData directly, since no header is added to this list.
            BookMarkBean bean = mData.get(position);
            if (mSelection) {
                toggle(bean);
            } else if (bean.isFolder() == 1) {
                Intent intent = new Intent(mActivity, BookMarkChildActivity.class);
                intent.putExtra(BookMarkChildActivity.FOLDERID, bean.getId());
                intent.putExtra(BookMarkChildActivity.FOLDERTITLE, bean.getTitle());
                // Started with FavoritesActivity.REQUEST_CODE_FOLDER, so the folder screen's
                // result returns to the host activity.
                mActivity.startActivityForResult(intent, FavoritesActivity.REQUEST_CODE_FOLDER);
            } else {
                mCallBacks.openUrl(bean.getUrl());
            }
        }
    };

    private final AdapterView.OnItemLongClickListener mItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (!mSelection) {
                intoMultiselectMode();
            }
            // Toggles even when the press started multiselect. Returning true keeps a normal click
            // from also firing.
            toggle(mData.get(position));
            return true;
        }
    };

    private class BookmarkAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public BookMarkBean getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mData.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.bookmark_list_item, parent, false);
            }
            final BookMarkBean bean = getItem(position);
            boolean folder = bean.isFolder() == 1;
            CheckBox check = (CheckBox) convertView.findViewById(R.id.bookmark_item_check);
            ImageView icon = (ImageView) convertView.findViewById(R.id.bookmark_item_icon);
            TextView title = (TextView) convertView.findViewById(R.id.bookmark_item_title);
            TextView url = (TextView) convertView.findViewById(R.id.bookmark_item_url);
            ImageButton add = (ImageButton) convertView.findViewById(R.id.bookmark_item_add);
            // Rows are recycled, so each view state is set on every call, not only when a row is
            // inflated.
            check.setVisibility(mSelection ? View.VISIBLE : View.GONE);
            check.setChecked(mChecked.contains(bean.getId()));
            if (folder) {
                icon.setImageResource(R.drawable.bookmark_folder_icon);
            } else if (bean.getIcon() != null) {
                icon.setImageBitmap(bean.getIcon());
            } else {
                icon.setImageResource(R.drawable.favorite_icon_default);
            }
            title.setText(bean.getTitle());
            url.setText(bean.getUrl());
            url.setVisibility(folder ? View.GONE : View.VISIBLE);
            // The add button shows only when the host was entered with FROM_WEBJS, and only for
            // bookmarks while multiselect is off.
            boolean fromWebJs = mCallBacks.EnterFavortiesType() == FavoritesActivity.EnterType.FROM_WEBJS;
            if (fromWebJs && !folder && !mSelection) {
                add.setVisibility(View.VISIBLE);
                mCallBacks.initAddOnlineAppBtn(bean.getUrl(), add);
                add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCallBacks.sendToOnlineApp(bean.getUrl(), bean.getTitle(), bean.getIcon());
                        // Redraws the rows after the send, so initAddOnlineAppBtn runs again for
                        // every shown button.
                        notifyDataSetChanged();
                    }
                });
            } else {
                add.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
