/*
 * A screen that lists the bookmarks in one folder, whose id and title arrive as intent extras. It
 * hosts a BrowserBookmarksPage and a BookmarkChildMenuMode, and one click listener sends every app
 * bar and bottom bar button either to the page or to activity actions. UI updates travel as
 * messages through mUpdateFavoritesUIHandler: 300 returns to normal state, 301 refreshes the empty
 * view and menu, and 302 reloads the page data after a database change reported by the registered
 * observer. Selection mode starts and ends through the ICombinedCallBacks methods. A move opens
 * the folder picker, and its result adjusts the cached bookmark count.
 */
package com.lorlenix.browser.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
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
import com.lorlenix.browser.extended.dialog.LYDialogListener;
import com.lorlenix.browser.model.data.BookMarkBean;
import com.lorlenix.browser.model.data.OnlineAppItem;
import com.lorlenix.browser.support.ConfigController;
import com.lorlenix.browser.utils.DialogUtil;
import com.lorlenix.browser.utils.OnlineAppItemManager;
import com.lorlenix.browser.view.OnlineAppTabCellObserver;
import com.lorlenix.browser.view.adapter.MultiCheckedRecord;

import java.util.List;

/**
 * 书签二级目录界面
 */
public class BookMarkChildActivity extends LYActivity implements ICombinedCallBacks {

    /**
     * Request code for the move screen. A result code of 123 (MOVE_RESULT_CODE) marks a finished
     * move.
     */
    private static final int BOOKMARKCHILD_REQUESTCODE = 122;

    /**
     * Intent extra keys read in getIntentData.
     */
    public static final String FOLDERID = "FOLDERID";

    public static final String FOLDERTITLE = "FOLDERTITLE";

    /**
     * Used when the intent carries no folder id.
     */
    private static final int DEFAULT_FOLDER_ID = -1;

    private int mFolderId = DEFAULT_FOLDER_ID;

    private BasePage mBookmarkPage;

    private String mTitle;

    private boolean mIsEditState;

    private boolean mIsSelectAll;

    private BookmarkChildMenuMode mMenuMode;

    public static final int RESULT_CODE_FROM_WEBJS = 0;
    /**
     * Set as the result in openUrl, after a bookmark has been opened in a new tab.
     */
    public static final int RESULT_CODE_FROM_FAVORITES = 1024;

    /**
     * Number of bookmarks in the folder, counted on the background thread and reduced after each
     * finished move.
     */
    private int mCount;

    /**
     * Size of the latest selection at the time of a click, used to adjust mCount when a move
     * completes.
     */
    private int mMoveCount;

    /**
     * Queries the folder's bookmarks away from the main thread and enables the normal bottom bar
     * menu only when at least one exists. It reads mMenuMode, so it is started only after initView
     * has created that object.
     */
    private Thread mThread = new Thread() {
        @Override
        public void run() {
            List<BookMarkBean> bookmarkList = DBFacade.getInstance(BookMarkChildActivity.this)
                    .getBookmarkDBHelper().selectBookMarkByFolderId(mFolderId);
            mCount = bookmarkList.size();
            if (bookmarkList.size() > 0) {
                mMenuMode.initBottomBarNomalMenuState(true);
            } else {
                mMenuMode.initBottomBarNomalMenuState(false);
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        NightModeHolder.getInstance().changeTheme(this, R.style.Theme_Browser_Dark_NoTitle);
        setContentView(R.layout.bookmark_child);
        getIntentData();
        initView();
        registerDBObServer();
    }

    /**
     * A missing folder id becomes -1, and a missing title is null.
     */
    private void getIntentData() {
        Intent mIntent = getIntent();
        mFolderId = mIntent.getIntExtra(FOLDERID, DEFAULT_FOLDER_ID);
        mTitle = mIntent.getStringExtra(FOLDERTITLE);
    }

    private void initView() {
        mBookmarkPage = createBookmarkPage();
        View view = mBookmarkPage.getView();
        LinearLayout listviewLayout = (LinearLayout) findViewById(R.id.bookmark_child_listview_layout);
        listviewLayout.addView(view);

        // The menu mode must exist before the count thread starts, because that thread calls it.
        mMenuMode = new BookmarkChildMenuMode(this, mBookmarkChildMenuModeClickListener);
        mMenuMode.onCreateMenuMode(findViewById(R.id.bookmark_child_layout));
        mMenuMode.setAppBarTitle(mTitle);
        mThread.start();

    }

    /**
     * Gives the page this activity's handler, so the page can post the 300–302 codes back here.
     */
    private BasePage createBookmarkPage() {
        BrowserBookmarksPage bookmarksPage = new BrowserBookmarksPage(this, mFolderId);
        bookmarksPage.setHandler(mUpdateFavoritesUIHandler);
        return bookmarksPage;
    }


    private View.OnClickListener mBookmarkChildMenuModeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the first selected item becomes `select`, used by edit, move and
            // open-in-background. When nothing is selected, `select` stays null and mMoveCount
            // keeps its earlier value.
            List<Select> selects = mBookmarkPage.getSelectedItems();
            Select select = null;
            if (selects != null && selects.size() > 0) {
                select = selects.get(0);
                mMoveCount = selects.size();
            }
            switch (v.getId()) {
            /* AppBar */
            case R.id.app_bar_title_parent:
                finish();
                break;
            case R.id.appbar_edit_back_layout:
                goback();
                break;
            case R.id.select_all:
                // Asks for the opposite of the current select-all flag, which onCheckedChange
                // keeps in step with the page.
                mBookmarkPage.setSelectAll(!mIsSelectAll);
                break;
            /* BottomBar */
            case R.id.bookmark_child_bottombar_nomal_layout:
                mBookmarkPage.intoMultiselectMode();
                break;
            case R.id.bookmark_bottombar_delete:
                mBookmarkPage.deleteItems(mMenuMode.mIsSelectFolder);
                break;
            case R.id.bookmark_bottombar_edit:
                mBookmarkPage.edit(select);
                // After edit or move, goback leaves multiselect when items are still selected, and
                // otherwise closes the screen.
                goback();
                break;
            case R.id.bookmark_bottombar_move:
                moveBookmark(selects, select);
                goback();
                break;
            case R.id.bookmark_bottombar_open_background:
                openTabInBackground(select);
                // Opening in the background also sends the page back to normal state through the
                // handler.
                mUpdateFavoritesUIHandler.sendEmptyMessage(UPDATE_FAVORITES_PAGE_NORMAL_STATE);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Codes 300 and 301 are public so pages can post them. Code 302 is posted only by
     * notifyFavoritesDBChange.
     */
    public static final int UPDATE_FAVORITES_PAGE_NORMAL_STATE = 300;
    public static final int UPDATE_UI_BY_HAS_DATA = 301;
    private static final int UPDATA_UI_BY_OPERATOR_DATA = 302;

    @SuppressLint("HandlerLeak")
    public Handler mUpdateFavoritesUIHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case UPDATE_FAVORITES_PAGE_NORMAL_STATE:
                    change2Normal();
                    break;
                case UPDATE_UI_BY_HAS_DATA:
                    updateFavoritesUI();
                    break;
                case UPDATA_UI_BY_OPERATOR_DATA:
                    onFavoritesDBChange();
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Back and the edit-back button first leave selection mode, and only a second press with
     * nothing selected finishes the activity.
     */
    private void goback() {
        if (mBookmarkPage.isSelection()) {
            change2Normal();
        } else {
            finish();
        }
    }

    private void change2Normal() {
        mMenuMode.changeAppBarState(true);
        mMenuMode.changeBottomBarState(true);
        updateNormalState();
    }

    private static final int MOVE_RESULT_CODE = 123;

    /**
     * The target list goes to the folder screen through a static setter before launch. The
     * starting folder is the first selected item's parent, or this folder when nothing is
     * selected.
     */
    private void moveBookmark(List<Select> selects, Select select) {
        Intent intent = new Intent(BookMarkChildActivity.this, BookMarkFolderActivity.class);
        BookMarkFolderActivity.setMoveList(selects);
        intent.putExtra("BOOKMARK_ACTION_KEY",
                BookMarkFolderActivity.ACTION.MOVE);
        intent.putExtra("BOOKMARK_SELECT_FOLDER", select == null ? mFolderId : select.getParent());
        startActivityForResult(intent, BOOKMARKCHILD_REQUESTCODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean moveComplete = requestCode == BOOKMARKCHILD_REQUESTCODE
                && resultCode == MOVE_RESULT_CODE;
        if (moveComplete) {
            if ((mCount - mMoveCount) <= 0) {
                mMenuMode.initBottomBarNomalMenuState(false);
            } else {
                mCount -= mMoveCount;
            }
        }
    }

    /**
     * The callback may arrive on any thread, so it only posts code 302, and the reload runs
     * through the handler.
     */
    private void registerDBObServer() {
        FavoritesDBObServer dBObServer = FavoritesDBObServer.getInstance();
        dBObServer.registerBookMarkChildDBobServer(new IFavoritesDBCallBack() {

            @Override
            public void notifyFavoritesDBChange() {
                BookMarkChildActivity.this.notifyFavoritesDBChange();
            }
        });
    }

    public void notifyFavoritesDBChange() {
        mUpdateFavoritesUIHandler.sendEmptyMessage(UPDATA_UI_BY_OPERATOR_DATA);
    }

    private void updateFavoritesUI() {
        mBookmarkPage.setEmptyViewIfNoItem();
        invalidateOptionsMenu();
    }

    private void onFavoritesDBChange() {
        mBookmarkPage.refreshData();
        updateFavoritesUI();
    }

    /**
     * Implement {@link ICombinedCallBacks}
     */
    @Override
    public void showActionMode() {
        // Selection starts at zero, so the title is filled with "0" before both bars switch to
        // edit state.
        mMenuMode.setSelectedNumText(getString(R.string.multiple_select_text, "0"));
        updateEditState();
        mMenuMode.changeAppBarState(false);
        mMenuMode.changeBottomBarState(false);
    }

    @Override
    public void exitActionMode() {

    }

    /**
     * Guarded by mIsEditState, so repeated calls do not toggle the checkboxes again.
     */
    private void updateEditState() {
        if (!mIsEditState) {
            mIsEditState = true;
            mBookmarkPage.setCheckBoxVisibility(true);
        }
    }

    /**
     * Leaving edit state closes any duplicate dialog, hides the checkboxes and clears the
     * select-all flag by treating the state as nothing checked.
     */
    private void updateNormalState() {
        if (mIsEditState) {
            dismissCurrentDialog();
            mIsEditState = false;
            mBookmarkPage.setCheckBoxVisibility(false);
            judgeIsSelectAll(MultiCheckedRecord.MultiCheckedState.CHECKED_NONE);
        }
    }

    private void judgeIsSelectAll(com.lorlenix.browser.view.adapter.MultiCheckedRecord.MultiCheckedState checkedType) {
        mIsSelectAll = (MultiCheckedRecord.MultiCheckedState.CHECKED_ALL == checkedType);
    }

    @Override
    public void updateActionModeWhenCheckItem() {
        // The title, folder flag and edit menu are refreshed only while the page reports a
        // selection.
        boolean unSelect = !mBookmarkPage.isSelection();
        if (!unSelect) {
            refreshActionModeTitle();
            setFolderSelect();
            mMenuMode.changeBottomBarEditMenuState();
        }
    }

    /**
     * The count is formatted into the title and also passed to the menu mode. The select-all
     * button shows "unselect all" only when every item is checked.
     */
    private void refreshActionModeTitle() {
        int count = mBookmarkPage.getSelectedCount();
        String title = getString(R.string.multiple_select_text, count + "");

        mMenuMode.setSelectedNumText(title);
        if (mIsSelectAll) {
            mMenuMode.setSelectAllBtnText(R.string.unselectAll);
        } else {
            mMenuMode.setSelectAllBtnText(R.string.selectAll);
        }
        mMenuMode.setSelectedCount(count);
    }

    /**
     * The flag is set to true at the first folder found (isFolder() == 1), and the loop stops
     * there. For example, [bookmark, folder] sets false and then true. An empty selection leaves
     * the flag as it was.
     */
    private void setFolderSelect() {
        List<Select> selects = mBookmarkPage.getSelectedItems();
        for (int i = 0; i < selects.size(); i++) {
            Select select = selects.get(i);
            // 1 marks a bookmark folder
            if (select.isFolder() == 1) {
                mMenuMode.setFolderSelect(true);
                break;
            } else {
                mMenuMode.setFolderSelect(false);
            }
        }

    }

    @Override
    public void onCheckedChange(com.lorlenix.browser.view.adapter.MultiCheckedRecord.MultiCheckedState checkedType) {
        judgeIsSelectAll(checkedType);
    }

    @Override
    public void openUrl(String url) {
        Controller controller = Controller.getInstance();
        controller.openTabInNewWindow(url, true);
        setResult(RESULT_CODE_FROM_FAVORITES);
        finish();
    }

    @Override
    public Uri sendToOnlineApp(String url, String title, Bitmap icon) {
        OnlineAppItemManager manager = OnlineAppItemManager.getInstance(this);
        final OnlineAppItem onlineAppItem = manager.createOnlineAppItem(title, url);
        Uri uri = null;
        if (isExistOnlineAppItem(url)) {
            DialogUtil.showDuplicateDialog(this, new LYDialogListener() {

                @Override
                public void onClick(View view) {
                    OnlineAppItemManager.getInstance(BookMarkChildActivity.this)
                            .sendToOnlineApp(onlineAppItem);
                }
            });
        } else {
            uri = manager.sendToOnlineApp(onlineAppItem);

            if (uri == null) {
                Toast.makeText(this, R.string.navigation_add_failed, Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(this, R.string.send_to_navigation, Toast.LENGTH_SHORT).show();
            }
        }
        return uri;
    }

    @Override
    public void openTabInBackground(Select select) {
        if (select != null) Controller.getInstance().openTabInBackground(select.getUrl(), true);
    }



    private boolean isExistOnlineAppItem(String url) {
        return DBFacade.getInstance(this).getOnlineAppDBHelper().isExit(url);
    }

    @Override
    public void initAddOnlineAppBtn(String url, ImageButton btn) {
    }

    @Override
    protected void onPause() {
        dismissCurrentDialog();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        FavoritesDBObServer.getInstance().unregisterChildDBObServer();
        OnlineAppTabCellObserver.getInstance().unregisterOnlineAppDBObserver();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshContent(newConfig);
    }

    /**
     * Only a language change redraws the texts: the selection title, the page's own texts and any
     * open dialog, which is closed.
     */
    private void refreshContent(Configuration newConfig) {
        Resources res = getResources();
        boolean changedLanguage = ConfigController.getInstance().isChangedLanguage(res.getConfiguration(), newConfig);
        if (changedLanguage) {
            /* 初始化AppBar */
            refreshActionModeTitle();
            /* 初始化PageView */
            if (mBookmarkPage != null) {
                mBookmarkPage.refreshText(newConfig);
            }
            dismissCurrentDialog();
        }

    }

    private void dismissCurrentDialog() {
        DialogUtil.dismissDuplicateDialog();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key release and always consumed, so goback decides between leaving
        // selection mode and finishing. Other keys go to the default handling.
        boolean result = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            goback();
            result = true;
            break;
        default:
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

	@Override
	public FavoritesActivity.EnterType EnterFavortiesType() {
		return null;
	}

}
