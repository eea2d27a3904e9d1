/*
 * Hosts a bookmarks page and a history page on one screen and is their ICombinedCallBacks host, so
 * their taps and selection changes come back into this class. Clicks from the tabs, the app bar
 * and the bottom bars all reach mClickListener, which dispatches by view id. Page and database
 * events arrive as mHandler messages. Selection mode starts in showActionMode and ends in
 * change2Normal. Database changes reported by FavoritesDBObServer reload both pages, and that
 * registration is dropped in onDestroy.
 */
package com.lorlenix.browser.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.controller.ICombinedCallBacks;
import com.lorlenix.browser.controller.NightModeHolder;
import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.model.data.OnlineAppItem;
import com.lorlenix.browser.utils.OnlineAppItemManager;
import com.lorlenix.browser.view.adapter.MultiCheckedRecord;

import java.util.List;

/**
 * Bookmarks and history. The bookmarks tab lists the folders and the top-level bookmarks with the
 * same edit bars as a folder's screen (select all, delete, edit, move, open in background); the
 * history tab lists today, yesterday and the week before, with "clear history"; the third entry opens
 * the saved pages (OfflineWebActivity). Opening an entry opens it in a new tab of the browser and
 * closes this screen. Entered from the menu, or from a
 * web page (EnterType.FROM_WEBJS, extra "enter_favorites_type"), where each bookmark offers to be
 * added to the home page's online apps.
 */
public class FavoritesActivity extends LYActivity implements ICombinedCallBacks {

    /**
     * Sent as a serializable extra under ENTER_FAVORITES_TYPE, and returned to the pages through
     * EnterFavortiesType.
     */
    public enum EnterType {
        FROM_MENU, FROM_WEBJS
    }

    public static final String ENTER_FAVORITES_TYPE = "enter_favorites_type";

    /** Request code of a folder's screen; its result 1024 means an entry was opened. */
    public static final int REQUEST_CODE_FOLDER = 121;
    /**
     * Request code of the move screen. Only its result MOVE_RESULT_CODE triggers a bookmark
     * reload.
     */
    private static final int REQUEST_CODE_MOVE = 122;
    private static final int MOVE_RESULT_CODE = 123;
    /**
     * Message sent when FavoritesDBObServer reports a change; it reloads both pages.
     */
    private static final int UPDATA_UI_BY_OPERATOR_DATA = 302;

    private EnterType mEnterType = EnterType.FROM_MENU;
    private BrowserBookmarksPage mBookmarkPage;
    private BrowserHistoryPage mHistoryPage;
    private BookmarkChildMenuMode mMenuMode;
    private View mBookmarkLayout;
    private View mHistoryLayout;
    /**
     * Whether every bookmark is checked, set from onCheckedChange. The select-all button toggles
     * against it, and change2Normal clears it.
     */
    private boolean mIsSelectAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        NightModeHolder.getInstance().changeTheme(this, R.style.Theme_Browser_Dark_NoTitle);
        setContentView(R.layout.activity_favorites);
        Object type = getIntent().getSerializableExtra(ENTER_FAVORITES_TYPE);
        // A missing extra, or one of another type, leaves FROM_MENU.
        if (type instanceof EnterType) {
            mEnterType = (EnterType) type;
        }
        mBookmarkLayout = findViewById(R.id.bookmark_child_layout);
        mHistoryLayout = findViewById(R.id.favorites_history_layout);

        mMenuMode = new BookmarkChildMenuMode(this, mClickListener);
        // The menu mode builds its bars inside the bookmark layout and sends their clicks to
        // mClickListener.
        mMenuMode.onCreateMenuMode(mBookmarkLayout);
        mMenuMode.setAppBarTitle(getString(R.string.favorites_bookmarks));
        // False because nothing is loaded yet. UPDATE_UI_BY_HAS_DATA later passes hasItem().
        mMenuMode.initBottomBarNomalMenuState(false);
        mBookmarkPage = new BrowserBookmarksPage(this, BrowserBookmarksPage.TOP_LEVEL);
        // The bookmark page reports selection and data state as messages to mHandler.
        mBookmarkPage.setHandler(mHandler);
        ((LinearLayout) findViewById(R.id.bookmark_child_listview_layout)).addView(mBookmarkPage.getView());

        // The history page casts this activity to ICombinedCallBacks, so a tapped history entry
        // reaches openUrl below.
        mHistoryPage = new BrowserHistoryPage(this);
        ((LinearLayout) mHistoryLayout).addView(mHistoryPage.getView(), 0);

        findViewById(R.id.favorites_tab_bookmark).setOnClickListener(mClickListener);
        findViewById(R.id.favorites_tab_history).setOnClickListener(mClickListener);
        findViewById(R.id.favorites_tab_offline).setOnClickListener(mClickListener);
        findViewById(R.id.history_clear).setOnClickListener(mClickListener);
        // The screen opens on the bookmarks tab.
        showBookmarks(true);

        FavoritesDBObServer.getInstance().registerFavoritesDBObServer(new IFavoritesDBCallBack() {
            @Override
            public void notifyFavoritesDBChange() {
                // Sends a message instead of reloading here, so the reload runs on the handler's
                // thread whichever thread reports the change.
                mHandler.sendEmptyMessage(UPDATA_UI_BY_OPERATOR_DATA);
            }
        });
    }

    public BrowserBookmarksPage getBookmarkPage() {
        return mBookmarkPage;
    }

    public BrowserHistoryPage getHistoryPage() {
        return mHistoryPage;
    }

    private void showBookmarks(boolean bookmarks) {
        // Leaving the bookmarks tab while items are checked first ends selection mode, so the
        // hidden page does not stay in edit state.
        if (!bookmarks && mBookmarkPage.isSelection()) {
            change2Normal();
        }
        mBookmarkLayout.setVisibility(bookmarks ? View.VISIBLE : View.GONE);
        mHistoryLayout.setVisibility(bookmarks ? View.GONE : View.VISIBLE);
        findViewById(R.id.favorites_tab_bookmark).setSelected(bookmarks);
        findViewById(R.id.favorites_tab_history).setSelected(!bookmarks);
    }

    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Read on every click. select is the first selected item, or null when nothing is
            // selected; edit, move and open in background act on it.
            List<Select> selects = mBookmarkPage.getSelectedItems();
            Select select = selects.isEmpty() ? null : selects.get(0);
            switch (v.getId()) {
            case R.id.favorites_tab_bookmark:
                showBookmarks(true);
                break;
            case R.id.favorites_tab_history:
                showBookmarks(false);
                break;
            case R.id.favorites_tab_offline:
                // Saved pages open in the browser, so this screen closes behind it.
                startActivity(new Intent(FavoritesActivity.this, OfflineWebActivity.class));
                finish();
                break;
            case R.id.history_clear:
                mHistoryPage.clearHistory();
                break;
            case R.id.app_bar_title_parent:
                finish();
                break;
            case R.id.appbar_edit_back_layout:
                change2Normal();
                break;
            case R.id.select_all:
                // Example: with every item checked, mIsSelectAll is true, so this asks the page to
                // uncheck all.
                mBookmarkPage.setSelectAll(!mIsSelectAll);
                break;
            case R.id.bookmark_child_bottombar_nomal_layout:
                mBookmarkPage.intoMultiselectMode();
                break;
            case R.id.bookmark_bottombar_delete:
                mBookmarkPage.deleteItems(mMenuMode.mIsSelectFolder);
                break;
            case R.id.bookmark_bottombar_edit:
                mBookmarkPage.edit(select);
                // Each bottom-bar action ends selection mode after it acts.
                change2Normal();
                break;
            case R.id.bookmark_bottombar_move:
                if (select != null) {
                    // The whole selection goes over through a static setter, and the first item's
                    // parent folder is passed as the start folder.
                    BookMarkFolderActivity.setMoveList(selects);
                    Intent intent = new Intent(FavoritesActivity.this, BookMarkFolderActivity.class);
                    intent.putExtra("BOOKMARK_ACTION_KEY", BookMarkFolderActivity.ACTION.MOVE);
                    intent.putExtra("BOOKMARK_SELECT_FOLDER", select.getParent());
                    startActivityForResult(intent, REQUEST_CODE_MOVE);
                }
                change2Normal();
                break;
            case R.id.bookmark_bottombar_open_background:
                if (select != null) {
                    // Only the first selected bookmark is opened in the background.
                    openTabInBackground(select);
                }
                change2Normal();
                break;
            default:
                break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case BookMarkChildActivity.UPDATE_FAVORITES_PAGE_NORMAL_STATE:
                change2Normal();
                break;
            case BookMarkChildActivity.UPDATE_UI_BY_HAS_DATA:
                mBookmarkPage.setEmptyViewIfNoItem();
                // The bottom bar's normal state follows whether the page now has items.
                mMenuMode.initBottomBarNomalMenuState(mBookmarkPage.hasItem());
                break;
            case UPDATA_UI_BY_OPERATOR_DATA:
                mBookmarkPage.refreshData();
                mHistoryPage.refreshData();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Returns both bars to normal, hides the check boxes and clears the select-all flag. It is
     * reached from the edit back button, the back key, a tab switch, the bar actions and a handler
     * message.
     */
    private void change2Normal() {
        mMenuMode.changeAppBarState(true);
        mMenuMode.changeBottomBarState(true);
        mBookmarkPage.setCheckBoxVisibility(false);
        mIsSelectAll = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FOLDER && resultCode == BookMarkChildActivity.RESULT_CODE_FROM_FAVORITES) {
            // An entry of the folder was opened in the browser.
            setResult(BookMarkChildActivity.RESULT_CODE_FROM_FAVORITES);
            finish();
        } else if (requestCode == REQUEST_CODE_MOVE && resultCode == MOVE_RESULT_CODE) {
            // A move changes folder contents, so the bookmarks reload.
            mBookmarkPage.refreshData();
        }
    }

    // ICombinedCallBacks

    @Override
    public void showActionMode() {
        // Selection starts with a count of "0" and the select-all label.
        mMenuMode.setSelectedNumText(getString(R.string.multiple_select_text, "0"));
        mMenuMode.setSelectAllBtnText(R.string.selectAll);
        mBookmarkPage.setCheckBoxVisibility(true);
        mMenuMode.changeAppBarState(false);
        mMenuMode.changeBottomBarState(false);
    }

    @Override
    public void exitActionMode() {
        change2Normal();
    }

    @Override
    public void updateActionModeWhenCheckItem() {
        // Ignored outside selection mode.
        if (!mBookmarkPage.isSelection()) {
            return;
        }
        int count = mBookmarkPage.getSelectedCount();
        mMenuMode.setSelectedNumText(getString(R.string.multiple_select_text, String.valueOf(count)));
        mMenuMode.setSelectAllBtnText(mIsSelectAll ? R.string.unselectAll : R.string.selectAll);
        mMenuMode.setSelectedCount(count);
        boolean folder = false;
        for (Select select : mBookmarkPage.getSelectedItems()) {
            // Any selected folder sets the flag. Example: two bookmarks and one folder give count
            // 3 and folder true.
            folder |= select.isFolder() == 1;
        }
        mMenuMode.setFolderSelect(folder);
        mMenuMode.changeBottomBarEditMenuState();
    }

    @Override
    public void onCheckedChange(MultiCheckedRecord.MultiCheckedState checkedType) {
        // Only a fully checked state counts as select-all; a partial selection or no selection
        // clears it.
        mIsSelectAll = checkedType == MultiCheckedRecord.MultiCheckedState.CHECKED_ALL;
    }

    @Override
    public void openUrl(String url) {
        // Opens the URL in a new tab. The result tells the caller that an entry was opened, and
        // this screen then closes.
        Controller.getInstance().openTabInNewWindow(url, true);
        setResult(BookMarkChildActivity.RESULT_CODE_FROM_FAVORITES);
        finish();
    }

    @Override
    public Uri sendToOnlineApp(String url, String title, Bitmap icon) {
        // A URL already among the online apps is refused with a toast and a null result.
        if (DBFacade.getInstance(this).getOnlineAppDBHelper().isExit(url)) {
            Toast.makeText(this, R.string.already_add_to_onlineapp, Toast.LENGTH_SHORT).show();
            return null;
        }
        OnlineAppItemManager manager = OnlineAppItemManager.getInstance(this);
        OnlineAppItem item = manager.createOnlineAppItem(title, url);
        item.setIcon(icon);
        Uri uri = manager.sendToOnlineApp(item);
        // A null uri means the add failed, and the toast says which case it was.
        Toast.makeText(this, uri == null ? R.string.navigation_add_failed : R.string.add_to_onlineapp_success,
                Toast.LENGTH_SHORT).show();
        return uri;
    }

    @Override
    public void openTabInBackground(Select select) {
        // Opens the bookmark without closing this screen, unlike openUrl.
        Controller.getInstance().openTabInBackground(select.getUrl(), true);
    }

    @Override
    public void initAddOnlineAppBtn(String url, ImageButton btn) {
        boolean added = DBFacade.getInstance(this).getOnlineAppDBHelper().isExit(url);
        btn.setImageResource(added ? R.drawable.favorites_added_icon : R.drawable.favorites_add_icon);
        // An existing online app shows the added icon and disables the button, so it cannot be
        // added twice.
        btn.setEnabled(!added);
    }

    @Override
    public EnterType EnterFavortiesType() {
        return mEnterType;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back while items are checked leaves selection mode instead of closing; returning true
        // consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && mBookmarkPage.isSelection()) {
            change2Normal();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Empties the favorites slot, so the singleton stops holding this activity's callback.
        FavoritesDBObServer.getInstance().unregisterFavoritesDBObServer();
        super.onDestroy();
    }
}
