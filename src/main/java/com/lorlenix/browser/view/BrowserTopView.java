/*
 * Runs the address bar at the top of a browser page: it builds the input field, its buttons and a
 * load-progress bar, and registers with OperationManager so operation status changes reach
 * onOperationStatusChange. Each status sets the text, visibility and drawable level of the
 * buttons. The level then serves as the button's mode, which the click handlers read back to pick
 * an action. The bookmark button checks and changes the bookmark database by URL. The theme
 * helpers swap day and night resources based on NightModeHolder. A configuration change
 * re-inflates the layout, rebinds every view field and asks for the current status again.
 */
package com.lorlenix.browser.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.zxing.activity.CaptureActivity;
import com.lorlenix.browser.BrowserActivity;
import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.controller.NightModeHolder;
import com.lorlenix.browser.controller.OperationFacade.WebPageInfo;
import com.lorlenix.browser.controller.OperationManager;
import com.lorlenix.browser.controller.ui.PhoneUi;
import com.lorlenix.browser.controller.ui.UI;
import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.extended.dialog.LYDialogListener;
import com.lorlenix.browser.model.EOperationStatus;
import com.lorlenix.browser.model.data.BookMarkBean;
import com.lorlenix.browser.support.ConfigController;
import com.lorlenix.browser.utils.AndroidUtils;
import com.lorlenix.browser.utils.DialogUtil;
import com.lorlenix.browser.utils.LYStatistics;
import com.lorlenix.browser.utils.SettingUtil;
import com.lorlenix.browser.utils.Tools;
import com.lorlenix.browser.widget.BrowserUrlInputView;

public class BrowserTopView extends BrowserBaseView {

    /**
     * Used by both the fade-in and the fade-out of the bookmark button.
     */
    private static final int FADE_DURATION_MILLIS = 300;
    /**
     * Not a real drawable level; setLockIcon treats it as "hide the icon".
     */
    private static final int LEVLE_LOCK_ICON_INVALID = -1;
    private static final int LEVEL_LOCK_ICON_SECURE = 0;
    private static final int LEVEL_LOCK_ICON_MIXED = 1;
    /**
     * Levels of the bookmark button's level-list drawable: SAVE shows the page as bookmarked,
     * UNSAVE as not bookmarked.
     */
    private static final int LEVEL_BOOKMARK_SAVE = 0;
    private static final int LEVEL_BOOKMARK_UNSAVE = 1;

    /**
     * Levels of mTabOperator's drawable; handleTabSwitcherClick reads the current level back to
     * choose scan, go, cancel or search.
     */
    private static final int LEVEL_TAB_SCAN = 0;
    private static final int LEVEL_TAB_GO = 1;
    private static final int LEVEL_TAB_CANCLE = 2;
    private static final int LEVEL_TAB_SEARCH = 3;

    /**
     * Levels of mUrlOperator's drawable; handleUrlOperatorClick reads them back to choose stop,
     * clear or reload.
     */
    private static final int LEVEL_URL_STOP = 0;
    private static final int LEVEL_URL_CLEAR = 1;
    private static final int LEVEL_URL_REFRESH = 2;

    /**
     * Only its background is touched, by changeUrlInputViewBgTheme.
     */
    private RelativeLayout mEditField;

    private ImageView mBookmarkBtn;
    private ImageView mUrlOperator;
    private ImageView mTabOperator;
    private ImageView mSearchEngineBtn;
    /**
     * Bound to the secure-icon view and driven by setLockIcon with the lock levels.
     */
    private ImageView mFavIcon;
    private BrowserUrlInputView mUrlInputView;

    /**
     * Kept across configuration changes: it is detached from the old root and added to the newly
     * inflated one.
     */
    private ProgressBar mProgressBar;

    /**
     * Uses mView and mInflater, so both must be set by the time this body runs. initTopView must
     * come before setPromptView, which dereferences mUrlInputView. All view fields are bound
     * before the instance is handed to OperationManager.
     */
    public BrowserTopView(Context context, View webPageUi) {
        super(context);

        initTopProgressBar();
        initTopView();
        setPromptView(webPageUi);

        OperationManager.getInstance().setBrowserTop(this);
        preMenuContainer(webPageUi);
        updateSearchEngineIcon();
    }

    /**
     * Inflated with no parent; only the ProgressBar found inside is kept, and addProgressBar
     * attaches it.
     */
    private void initTopProgressBar() {
        mProgressBar = (ProgressBar) mInflater.inflate(
                R.layout.webpage_load_progress, null).findViewById(
                R.id.progressbar);
        addProgressBar();
    }

    private void addProgressBar() {
        if (mProgressBar != null) {
            // Full width, with the height taken from a dimension resource, pinned to the bottom of
            // the RelativeLayout root and lifted by the bottom-margin dimension.
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, mContext
                            .getResources().getDimensionPixelOffset(
                                    R.dimen.top_view_progress_height));

            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.bottomMargin = mContext.getResources()
                    .getDimensionPixelOffset(R.dimen.top_view_progress_margin_bottom);
            mView.addView(mProgressBar, params);
        }
    }

    private void initTopView() {
        mEditField = (RelativeLayout) mView.findViewById(R.id.top_view_input_parent);
        mSearchEngineBtn = (ImageView) mView.findViewById(R.id.top_view_search_engine);
        mBookmarkBtn = (ImageView) mView.findViewById(R.id.top_view_bookmark);
        mUrlInputView = (BrowserUrlInputView) mView.findViewById(R.id.top_view_inputview);
        mTabOperator = (ImageView) mView.findViewById(R.id.top_view_operator);
        mUrlOperator = (ImageView) mView.findViewById(R.id.top_view_url_operator);
        mFavIcon = (ImageView) mView.findViewById(R.id.top_view_url_secure);

        mSearchEngineBtn.setOnClickListener(mListener);
        mBookmarkBtn.setOnClickListener(mListener);
        mTabOperator.setOnClickListener(mListener);
        mUrlOperator.setOnClickListener(mListener);
    }

    /**
     * Links the two views both ways: the drop-down gets the input view's callback, and the input
     * view gets the drop-down as its prompt view. webPageUi must contain drop_down_view, because
     * the result is used without a null check.
     */
    public void setPromptView(View webPageUi) {
        final DropDownView dropDownView = (DropDownView) webPageUi.findViewById(R.id.drop_down_view);
        dropDownView.setActivity(Controller.getInstance().getActivity());
        dropDownView.setUrlInputViewCallBack(mUrlInputView.getUrlInputViewCallBack());
        mUrlInputView.setPromptView(dropDownView);
    }

    @Override
    protected void preMenuContainer(View webPageUi) {
        super.preMenuContainer(webPageUi);

        mMenuContainer
                .setOnTopMenuChangeListener(mOnMenuChangeListener);
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void onDestory() {
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    /**
     * The chosen level decides the argument of tabGoSearch on the next click: SEARCH passes true,
     * and GO passes false.
     */
    @Override
    public void onInputTextIsSearchChange(boolean isSearch) {
        if (isSearch) {
            mTabOperator.setImageLevel(LEVEL_TAB_SEARCH);
        } else {
            mTabOperator.setImageLevel(LEVEL_TAB_GO);
        }
    }

    /**
     * Example: ON_LOAD puts the title or a loading text in the field, shows the stop button and
     * the scan level, disables the bookmark button and hides the search-engine icon. After the
     * switch, every status, including unlisted ones, is also forwarded to the drop-down.
     */
    @Override
    public void onOperationStatusChange(EOperationStatus operationStatus,
            WebPageInfo tabInfo) {
        switch (operationStatus) {
            case EDIT:
                editedStateChange();
                mSearchEngineBtn.setVisibility(View.VISIBLE);
                break;
            case EDIT_EMPTY:
                editNullStateChange();
                mSearchEngineBtn.setVisibility(View.VISIBLE);
                break;
            case NORMAL:
                normalUrlTextChange(tabInfo);
                normalStateChange();
                updateBookmarkBtn();
                // 返回普通状态，隐藏搜索引擎logo
                mSearchEngineBtn.setVisibility(View.GONE);
                break;
            case ON_LOAD:
                openUrlTextChange(tabInfo);
                openUrlStateChange();
                updateBookmarkBtn();
                // 开始加载，隐藏搜索引擎logo
                mSearchEngineBtn.setVisibility(View.GONE);
                break;
            case HIGHLIGHTED:
                hignlightUrlTextChange(tabInfo);
                hignlightStateChange();
                // 输入地址状态，显示搜索引擎logo
                mSearchEngineBtn.setVisibility(View.VISIBLE);
                break;
            default:
                break;

        }
        handlerFastSearch(operationStatus);
    }

    /**
     * Looks the drop-down up in the current activity on each call rather than keeping a reference.
     * It does nothing when there is no activity or no such view.
     */
    private void handlerFastSearch(EOperationStatus operationStatus) {
        Activity activity = Controller.getInstance().getActivity();
        if (activity != null) {
            DropDownView dropDownView = (DropDownView) activity
                    .findViewById(R.id.drop_down_view);
            if (dropDownView != null) {
                dropDownView.handlerFastSearch(operationStatus);
            }
        }
    }

    /**
     * Leaves mFavIcon alone and asks Controller to update the security state instead. The stop
     * level set here is what makes a click on mUrlOperator call stopLoading.
     */
    private void openUrlStateChange() {
        Controller.getInstance().onUpdatedSecurityState();
        mBookmarkBtn.setVisibility(View.VISIBLE);
        setUrlOperatorImage(View.VISIBLE, LEVEL_URL_STOP);
        mTabOperator.setImageLevel(LEVEL_TAB_SCAN);
    }

    /**
     * Falls back to the localized loading string while the page has no usable title yet.
     */
    private void openUrlTextChange(WebPageInfo tabInfo) {
        if (hasPageTitle(tabInfo)) {
            mUrlInputView.setText(tabInfo.getTitle());
        } else {
            String loadingText = mContext.getResources().getString(R.string.title_bar_loading);

            mUrlInputView.setText(loadingText);
        }
    }

    /**
     * With empty input there is nothing to clear, so the URL operator is hidden outright. The
     * CANCLE level makes a click on the tab operator call tabGoSearch(false).
     */
    private void editNullStateChange() {
        mFavIcon.setVisibility(View.GONE);
        mBookmarkBtn.setVisibility(View.GONE);
        if (AndroidUtils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE) {
        }
        mUrlOperator.setVisibility(View.GONE);
        mTabOperator.setImageLevel(LEVEL_TAB_CANCLE);
    }

    /**
     * Input has text: the URL operator becomes a clear button and the tab operator a search
     * button.
     */
    private void editedStateChange() {
        mFavIcon.setVisibility(View.GONE);
        mBookmarkBtn.setVisibility(View.GONE);
        setUrlOperatorImage(View.VISIBLE, LEVEL_URL_CLEAR);
        mTabOperator.setImageLevel(LEVEL_TAB_SEARCH);
    }

    /**
     * Shows the URL rather than the title and selects it all, so the first keystroke replaces it.
     * tabInfo must not be null.
     */
    private void hignlightUrlTextChange(WebPageInfo tabInfo) {
        // show the url in the edit text and select it
        mUrlInputView.setText(tabInfo.getUrl());
        mUrlInputView.selectAll();

        LYStatistics.onEvent("search_bar_click", "1");

        // when it is navigation tab, add statistics
        if (Controller.getInstance().isNavigationTab()) {
            LYStatistics.onEvent(mContext, "onlineapp_website");
        }
    }

    /**
     * Same buttons as the edit state, except that the tab operator shows GO instead of SEARCH.
     */
    private void hignlightStateChange() {
        mFavIcon.setVisibility(View.GONE);
        mBookmarkBtn.setVisibility(View.GONE);
        if (AndroidUtils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE) {

        }
        setUrlOperatorImage(View.VISIBLE, LEVEL_URL_CLEAR);
        mTabOperator.setImageLevel(LEVEL_TAB_GO);

    }

    /**
     * In landscape with blank input text nothing changes. Otherwise a navigation tab hides the
     * icon, bookmark and URL operator, and any other page gets the bookmark button and a reload
     * button.
     */
    private void normalStateChange() {
        if (AndroidUtils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE
                && mUrlInputView.checkBlankSpace(mUrlInputView.getText().toString())) {

        } else {
            if (isNavigationTab()) {
                mFavIcon.setVisibility(View.GONE);
                mBookmarkBtn.setVisibility(View.GONE);
                mUrlOperator.setVisibility(View.GONE);
                mTabOperator.setImageLevel(LEVEL_TAB_SCAN);
            } else {
                Controller.getInstance().onUpdatedSecurityState();
                mBookmarkBtn.setVisibility(View.VISIBLE);
                setUrlOperatorImage(View.VISIBLE, LEVEL_URL_REFRESH);
                mTabOperator.setImageLevel(LEVEL_TAB_SCAN);
            }
        }
    }

    /**
     * A navigation tab shows an empty field; any other page shows its title, or its URL when the
     * title is null or empty.
     */
    private void normalUrlTextChange(WebPageInfo tabInfo) {
        if (isNavigationTab()) {
            mUrlInputView.setText("");
        } else {
            if (hasPageTitle(tabInfo)) {
                mUrlInputView.setText(tabInfo.getTitle());
            } else {
                mUrlInputView.setText(tabInfo.getUrl());
            }
        }
    }

    /**
     * TextUtils.isEmpty already covers null, so only a non-empty title counts. For example, ""
     * gives false but " " gives true.
     */
    private boolean hasPageTitle(WebPageInfo tabInfo) {
        String title = tabInfo.getTitle();
        if (title != null && !TextUtils.isEmpty(title)) {
            return true;
        }
        return false;
    }

    /**
     * The level stored on the drawable is the only record of this button's mode;
     * handleUrlOperatorClick reads it back.
     */
    private void setUrlOperatorImage(int visible, int level) {
        mUrlOperator.setVisibility(visible);
        mUrlOperator.setImageLevel(level);
    }

    /**
     * On a navigation tab the bar is reset; the bookmark button is then re-checked against the
     * database.
     */
    @Override
    public void onResume() {
        updateUrlInputView();
        updateBookmarkBtn();
    }

    public void updateSearchEngineIcon() {
        SettingUtil.updateSearchEngineIcon(mContext, mSearchEngineBtn);
    }

    private void updateUrlInputView() {
        if (Controller.getInstance().isNavigationTab()) {
            restoreTopBarState();
        }
    }

    /**
     * Reads the status from OperationManager rather than taking it as an argument. ON_LOAD
     * disables the button. NORMAL enables it and picks the level, which is UNSAVE on a navigation
     * tab and otherwise comes from a database lookup of the tab's URL. Any other status leaves the
     * button as it is.
     */
    private void updateBookmarkBtn() {

        EOperationStatus curStatus =
                OperationManager.getInstance().getOperationStatus();
        if (EOperationStatus.ON_LOAD == curStatus) {
            mBookmarkBtn.setEnabled(false);
        } else if (EOperationStatus.NORMAL == curStatus) {
            mBookmarkBtn.setEnabled(true);

            if (isNavigationTab()) {
                mBookmarkBtn.setImageLevel(LEVEL_BOOKMARK_UNSAVE);
            } else {
                WebPageInfo tabInfo = getWebPageInfo();
                if (isBookmark(tabInfo.getUrl())) {
                    mBookmarkBtn.setImageLevel(LEVEL_BOOKMARK_SAVE);
                } else {
                    mBookmarkBtn.setImageLevel(LEVEL_BOOKMARK_UNSAVE);
                }
            }
        }
    }

    /**
     * Runs after the database change, so isBookmark already reflects the new state. Save fades in;
     * delete fades out.
     */
    private void updateBookmarkBtnWithAnimation() {
        WebPageInfo tabInfo = getWebPageInfo();

        if (isBookmark(tabInfo.getUrl())) {
            saveBtnWithFadeIn();
        } else {
            unSaveBtnWithFadeOut();
        }
    }

    /**
     * The saved level is set first, so the new icon fades from alpha 0 to 1 over 300 ms.
     */
    private void saveBtnWithFadeIn() {
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(FADE_DURATION_MILLIS);
        mBookmarkBtn.setImageLevel(LEVEL_BOOKMARK_SAVE);
        mBookmarkBtn.startAnimation(animation);
    }

    /**
     * The saved icon fades from 1 to 0, and the level switch is left to the listener. Because
     * fillAfter is not set, the view returns to full opacity when the animation ends and then
     * shows the unsaved icon.
     */
    private void unSaveBtnWithFadeOut() {
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(FADE_DURATION_MILLIS);
        animation.setAnimationListener(mBookmarkBtnFadeOutListener);
        mBookmarkBtn.startAnimation(animation);
    }

    /**
     * Only onAnimationEnd does work; it completes the fade-out started by unSaveBtnWithFadeOut.
     */
    private Animation.AnimationListener mBookmarkBtnFadeOutListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // call this method after this animation end.
            mBookmarkBtn.setImageLevel(LEVEL_BOOKMARK_UNSAVE);
        }
    };

    /**
     * Order matters: the database is changed first, so the animation step reads the updated
     * bookmark state.
     */
    private void bookmarkSwitcherClick() {
        saveOrDeleteBookmark();
        updateBookmarkBtnWithAnimation();
    }

    private boolean isNavigationTab() {
        return Controller.getInstance().isNavigationTab();
    }

    /**
     * Toggles by URL alone. If the URL is already stored, that row is deleted and a toast shown;
     * otherwise the page is inserted. A failed insert leaves no bookmark, so the next step takes
     * the fade-out path.
     */
    private void saveOrDeleteBookmark() {
        WebPageInfo tabInfo = getWebPageInfo();

        String url = tabInfo.getUrl();
        String title = tabInfo.getTitle();
        Bitmap favicon = tabInfo.getIcon();

        // if the page is already bookmarked, remove the bookmark
        if (isBookmark(url)) {
            DBFacade.getInstance(mContext).getBookmarkDBHelper().delete(url);

            Tools.showShortToast(mContext, mContext.getString(R.string.bookmark_delete));

            LYStatistics.onEvent(mContext, "changtab_remove");
        } else {
            savePageToBookmark(url, title, favicon);
        }
    }

    private WebPageInfo getWebPageInfo() {
        return OperationManager.getInstance().getTabInfo();
    }

    /**
     * Database existence check by URL, made on every click and on every bookmark-button refresh on
     * a normal page.
     */
    private boolean isBookmark(String url) {
        return DBFacade.getInstance(mContext).getBookmarkDBHelper().isExit(url);
    }

    /**
     * The insert returns a Uri; null is treated as failure and reported with the failure toast.
     */
    private void savePageToBookmark(String url, String title, Bitmap favicon) {
        BookMarkBean bookmarkBean = new BookMarkBean();
        bookmarkBean.setTitle(title);
        bookmarkBean.setUrl(url);
        bookmarkBean.setIcon(favicon);

        Uri uri = DBFacade.getInstance(mContext).getBookmarkDBHelper().insert(bookmarkBean);

        if (uri != null) {
            Tools.showShortToast(mContext, mContext.getString(R.string.bookmark_add_success));

            LYStatistics.onEvent(mContext, "changtab_add");
        } else {
            Tools.showShortToast(mContext, mContext.getString(R.string.bookmark_add_failed));
        }
    }

    /**
     * One listener serves all four buttons and dispatches on the view id.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.top_view_operator) {
                handleTabSwitcherClick();
            } else if (id == R.id.top_view_url_operator) {
                handleUrlOperatorClick();
            } else if (id == R.id.top_view_bookmark) {
                bookmarkSwitcherClick();
            } else if (id == R.id.top_view_search_engine) {
                LYStatistics.onEvent("changtab_search_engine_click");
                DialogUtil.showSearchEngineDialog(mContext, lySearchEngineListener);
            }
        }
    };

    /**
     * The mode comes from the drawable level set by setUrlOperatorImage. Level 0 (loading) stops
     * the load, 1 (editing) clears the text, and 2 (normal page) reloads. Any other level does
     * nothing.
     */
    private void handleUrlOperatorClick() {
        int level = mUrlOperator.getDrawable().getLevel();
        switch (level) {
            case LEVEL_URL_STOP:
                Controller.getInstance().stopLoading();
                break;
            case LEVEL_URL_CLEAR:
                mUrlInputView.setText("");

                LYStatistics.onEvent(mContext, "search_clear_words");
                break;
            case LEVEL_URL_REFRESH:
                Controller.getInstance().reLoad();
                break;

            default:
                break;
        }
    }

    /**
     * GO and CANCLE both finish input with isSearch false and differ only in the statistics event.
     * SEARCH passes true.
     */
    private void handleTabSwitcherClick() {
        int level = mTabOperator.getDrawable().getLevel();
        switch (level) {
            case LEVEL_TAB_SCAN:
                startScan();
                break;
            case LEVEL_TAB_GO:
                tabGoSearch(false);

                LYStatistics.onEvent(mContext, "search_click", "10");
                break;
            case LEVEL_TAB_CANCLE:
                tabGoSearch(false);
                break;
            case LEVEL_TAB_SEARCH:
                tabGoSearch(true);

                LYStatistics.onEvent(mContext, "search_click", "00");
                break;

            default:
                break;
        }
    }

    /**
     * Starts the scanner from the controller's activity with REQUESTCODE_SCAN, so the result is
     * delivered to that activity, not to this view.
     */
    private void startScan() {
        Activity activity = Controller.getInstance().getActivity();

        Intent intent = new Intent();
        intent.setClass(activity, CaptureActivity.class);
        activity.startActivityForResult(intent, BrowserActivity.REQUESTCODE_SCAN);

        LYStatistics.onEvent("scan_click", "1");
    }

    private void tabGoSearch(boolean isSearch) {
        mUrlInputView.finishInputBySearchBtn(isSearch);
    }

    /**
     * Resets the input view and hides the URL operator and the icon; the bookmark button and tab
     * operator keep their state.
     */
    @Override
    public void restoreTopBarState() {
        mUrlInputView.restoreState();
        mUrlOperator.setVisibility(View.GONE);
        mFavIcon.setVisibility(View.GONE);
    }

    @Override
    public boolean isSuggestListViewShow() {
        return mUrlInputView.isSuggestListShow();
    }

    @Override
    public void hideSuggestListView() {
        mUrlInputView.clearFocusAndHideList();
    }

    @Override
    public void showSuggestListView() {
        mUrlInputView.showSuggestList();
    }

    @Override
    public boolean requestUrlInputViewFocus() {
        return mUrlInputView.requestUrlInputViewFocus();
    }

    /**
     * Changes only visibility; the bookmark level is not refreshed here.
     */
    @Override
    public void needShowBookmarkBtn(boolean isNavigationTab) {
        if (isNavigationTab) {
            mBookmarkBtn.setVisibility(View.GONE);
        } else {
            mBookmarkBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Order matters. The reused progress bar must leave the old root before inflateLayout replaces
     * mView, because a view with a parent cannot be added again. initTopView then rebinds every
     * field to the new views, and the drop-down is linked to the new input view. Finally the
     * operation status is re-sent so the new views get their state.
     */
    @Override
    public void onConfgurationChanged(Configuration newConfig) {
        mView.removeView(mProgressBar);
        inflateLayout();
        addProgressBar();
        initCommonView();
        initTopView();
        // The webPageUi given to the constructor is not stored, so the activity's decor view is
        // searched for the drop-down instead.
        setPromptView(Controller.getInstance().getActivity().getWindow().getDecorView());
        super.onConfgurationChanged(newConfig);

        OperationManager.getInstance().onOperationStatusChange();

        // The current resource configuration is compared with newConfig. Only on a language change
        // is the hint reloaded from resources and the theme reapplied.
        Resources res = mContext.getResources();
        if (ConfigController.getInstance().isChangedLanguage(res.getConfiguration(), newConfig)) {
            mUrlInputView.setHint(R.string.top_view_inputview_hint);
            changeTheme();
        }
    }

    /**
     * Maps a secure page to level 0 and a mixed or bad-certificate page to level 1. Any other
     * state, including null, becomes LEVLE_LOCK_ICON_INVALID, which hides the icon.
     */
    @Override
    public void updateLockIconImage(PageState.SecurityState securityState) {
        int level = LEVLE_LOCK_ICON_INVALID;
        if (securityState == PageState.SecurityState.SECURITY_STATE_SECURE) {
            level = LEVEL_LOCK_ICON_SECURE;
        } else if (securityState == PageState.SecurityState.SECURITY_STATE_MIXED
                || securityState == PageState.SecurityState.SECURITY_STATE_BAD_CERTIFICATE) {
            level = LEVEL_LOCK_ICON_MIXED;
        }

        setLockIcon(level);
    }

    /**
     * Does nothing while mFavIcon is unbound. A valid level is applied before the icon is made
     * visible.
     */
    private void setLockIcon(int level) {
        if (mFavIcon != null) {
            if (level == LEVLE_LOCK_ICON_INVALID) {
                mFavIcon.setVisibility(View.GONE);
            } else {
                mFavIcon.setImageLevel(level);
                mFavIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setBottomBarVisible(boolean visible) {
    }

    /**
     * Inflated with no parent. It replaces mView, so the view fields still point at the old tree
     * until initTopView runs.
     */
    @Override
    protected void inflateLayout() {
        mView = (RelativeLayout) mInflater.inflate(R.layout.top_view, null);
    }

    @Override
    protected void initCommonView() {
        if (AndroidUtils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE) {
        }
    }

    /**
     * Passes the text straight to the input view.
     */
    public void setShortcutInputText(String url) {
        mUrlInputView.setShortcutInputText(url);
    }

    // 选择搜索引擎
    private LYDialogListener lySearchEngineListener = new LYDialogListener() {
        // Saves the chosen index as the search-engine position. The icon is not updated here; that
        // needs updateSearchEngineIcon.
        @Override
        public void onItemClick(int which) {
            LYStatistics.onEvent(mContext, "settings_searchengine_change", String.valueOf(which));
            SettingUtil.saveSearchEnginePosition(which);
        }
    };

    /**
     * Each helper reads the night-mode flag at call time and picks the day or night resource, so
     * calling this again after a mode switch restyles the whole bar. It uses the bound fields, so
     * initTopView must have run.
     */
    @Override
    public void changeTheme() {
        changeTopBarBgTheme();
        changeUrlInputViewBgTheme();
        changeInputTextColorTheme();
        changeHintTextColorTheme();
        changeBookmarkTheme();
        changeTabOperatorTheme();
        changeSecureTheme();
        changeUrlBtnTheme();
        changeBtnBgTheme(mBookmarkBtn);
        changeBtnBgTheme(mTabOperator);
        changeBtnAlphaTheme();
        changeProgressTheme();
    }

    private void changeTopBarBgTheme() {
        int bgColor = getResColorById(R.color.search_bg);
        if (isNightModeOn()) {
            bgColor = getResColorById(R.color.navigation_page_bg_dark);
        }
        mView.setBackgroundColor(bgColor);
    }

    /**
     * The day theme uses a drawable and the night theme a color resource; setBackgroundResource
     * accepts either.
     */
    private void changeUrlInputViewBgTheme() {
        int bg = R.drawable.top_view_inputview_bg;
        if (isNightModeOn()) {
            bg = R.color.navigation_menu_bg_dark;
        }
        mEditField.setBackgroundResource(bg);
    }

    private void changeInputTextColorTheme() {
        int color = getResColorById(R.color.view_look_item_press);
        if (isNightModeOn()) {
            color = getResColorById(R.color.secondry_text_color_dark);
        }
        mUrlInputView.setTextColor(color);
    }

    /**
     * The current text is saved in temp, cleared, and restored after the hint color changes, so
     * the user's input is kept.
     */
    private void changeHintTextColorTheme() {
        String temp = mUrlInputView.getText().toString();
        mUrlInputView.setText("");
        int color = getResColorById(R.color.url_inputview_hint_color);
        if (isNightModeOn()) {
            color = getResColorById(R.color.secondry_text_color_dark);
        }
        mUrlInputView.setHintTextColor(color);
        mUrlInputView.setText(temp);
    }

    private void changeBookmarkTheme() {
        int drawable = R.drawable.bookmark_switcher_level_list;
        if (isNightModeOn()) {
            drawable = R.drawable.bookmark_switcher_level_list_dark;
        }
        mBookmarkBtn.setImageResource(drawable);
    }

    private void changeTabOperatorTheme() {
        int drawable = R.drawable.top_view_operator_level_list;
        if (isNightModeOn()) {
            drawable = R.drawable.top_view_operator_level_list_dark;
        }
        mTabOperator.setImageResource(drawable);
    }

    private void changeSecureTheme() {
        int drawable = R.drawable.top_view_secure;
        if (isNightModeOn()) {
            drawable = R.drawable.top_view_secure_dark;
        }
        mFavIcon.setImageResource(drawable);
    }

    private void changeUrlBtnTheme() {
        int drawable = R.drawable.top_view_url_operator_level_list;
        if (isNightModeOn()) {
            drawable = R.drawable.top_view_url_operator_level_list_dark;
        }
        mUrlOperator.setImageResource(drawable);
    }

    private void changeBtnBgTheme(View view) {
        int bgId = R.drawable.top_view_bookmark_bg_selector;
        if (isNightModeOn()) {
            bgId = R.drawable.top_view_bookmark_bg_selector_dark;
        }
        view.setBackgroundResource(bgId);
    }

    /**
     * Only the search-engine button is dimmed, to half opacity at night.
     */
    private void changeBtnAlphaTheme() {
        float alpha = 1.0f;
        if (isNightModeOn()) {
            alpha = 0.5f;
        }
        mSearchEngineBtn.setAlpha(alpha);
    }

    /**
     * Replaces the progress drawable outright, so the bar's day and night looks come only from
     * these two resources.
     */
    private void changeProgressTheme() {
        Drawable drawable = getResDrawableById(R.drawable.webview_progress_bg);
        if (isNightModeOn()) {
            drawable = getResDrawableById(R.drawable.webview_progress_bg_dark);
        }
        mProgressBar.setProgressDrawable(drawable);
    }

    private boolean isNightModeOn() {
        return NightModeHolder.getInstance().isNightModeOn();
    }

    private int getResColorById(int id) {
        return mContext.getResources().getColor(id);
    }

    private ColorStateList getResColorsById(int id) {
        return mContext.getResources().getColorStateList(id);
    }

    private Drawable getResDrawableById(int id) {
        return mContext.getResources().getDrawable(id);
    }

    /**
     * After the root's visibility changes, a PhoneUi recomputes its center-view margin. Other UI
     * types are left untouched.
     */
    public void setVisibility(int visible) {
        if (mView != null) {
            mView.setVisibility(visible);
        }
        UI ui = Controller.getInstance().getUi();
        if (ui instanceof PhoneUi) {
            ((PhoneUi) ui).setCenterViewMargin();
        }
    }
}
