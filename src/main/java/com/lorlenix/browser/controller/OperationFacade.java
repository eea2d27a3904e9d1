/*
 * Turns page-load events and toolbar requests into updates on the shared OperationManager
 * singleton. For load start, load progress and load completion it takes a snapshot of the current
 * tab's title, icon and URL as a WebPageInfo. It stores that snapshot as the tab info and then
 * sets the operation status. Tab info is stored with notifyChange false, so the top bar sees it
 * only when the status call that follows is accepted and fires onOperationStatusChange. The
 * remaining methods forward to the bar view that OperationManager picks for the current screen
 * orientation, or to the landscape top bar.
 */
package com.lorlenix.browser.controller;

import com.lorlenix.browser.BrowserApplication;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lorlenix.browser.R;
import com.lorlenix.browser.model.EOperationStatus;
import com.lorlenix.browser.view.BrowserBaseView;
import com.lorlenix.browser.view.PageState;
import com.lorlenix.browser.view.Tab;

public class OperationFacade {

    private OperationManager mOperationManager;

    /**
     * Created eagerly when the class loads. The constructor caches the OperationManager instance,
     * which is also created eagerly, so mOperationManager is set before any method runs.
     */
    private static OperationFacade sInstance = new OperationFacade();

    private OperationFacade() {
        mOperationManager = OperationManager.getInstance();
    }

    public static OperationFacade getInstance() {
        return sInstance;
    }


    /**
     * A mutable holder for one page's URL, title and icon. OperationManager keeps a single
     * instance and overwrites its fields through setInfo, so a reference taken from getTabInfo
     * always reflects the latest page.
     */
    public static class WebPageInfo {

        private String mUrl;// web页面的url地址
        private String mTitle;// we页面title
        private Bitmap mIcon;// 页面图标

        public WebPageInfo() {

        }

        public WebPageInfo(String url, String title) {
            this.mUrl = url;
            this.mTitle = title;
        }

        /**
         * Copies the three fields by assignment, so the Bitmap is shared rather than duplicated. A
         * null argument clears all three, and onGoHome relies on this to blank the tab info.
         */
        public void setInfo(WebPageInfo info) {
            if (info != null) {
                this.mUrl = info.mUrl;
                this.mTitle = info.mTitle;
                this.mIcon = info.mIcon;
            } else {
                this.mUrl = null;
                this.mTitle = null;
                this.mIcon = null;
            }
        }

        public String getUrl() {
            return mUrl;
        }

        public void setUrl(String url) {
            this.mUrl = url;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            this.mTitle = title;
        }

        public Bitmap getIcon() {
            return mIcon;
        }

        public void setIcon(Bitmap icon) {
            this.mIcon = icon;
        }

    }


    // 加载stat回调
    public void onLoadStart() {
        // Sets ON_LOAD without checking the current status, so starting a load also ends an
        // editing state such as EDIT_EMPTY.
        WebPageInfo info = createWebPageInfo();
        mOperationManager.setTabInfo(info, false);
        mOperationManager.setOperationStatus(EOperationStatus.ON_LOAD);
    }

    // 加载回调
    public void onLoad() {
        // While the navigation tab is current, neither the tab info nor the status changes.
        if (!Controller.getInstance().isNavigationTab()) {
            WebPageInfo info = createWebPageInfo();
            mOperationManager.setTabInfo(info, false);
            // Outside ON_LOAD and NORMAL, the tab info is still overwritten but the status is left
            // alone, so the top bar gets no notification and the user's input stays in place.
            if (notEditFocus()) {
                mOperationManager.setOperationStatus(EOperationStatus.ON_LOAD);
            }

        }
    }

    // 加载完成回调
    public void onLoadComplete() {
        // Always refreshes the tab info, but moves to NORMAL only from ON_LOAD or NORMAL. For
        // example, from EDIT_EMPTY the status stays EDIT_EMPTY.
        WebPageInfo info = createWebPageInfo();
        mOperationManager.setTabInfo(info, false);
        if (notEditFocus()) {
            mOperationManager.setOperationStatus(EOperationStatus.NORMAL);
        }
    }

    /**
     * With no current tab this returns a WebPageInfo whose fields are all null.
     */
    private WebPageInfo createWebPageInfo() {
        WebPageInfo mTabBaseInfo = new WebPageInfo();
        // 获取当前页面并设置title和图标
        Tab currentTab = Controller.getInstance().getCurrentTab();
        if (currentTab != null) {
            String title = currentTab.getTitle();
            Bitmap icon = currentTab.getIcon();
            String url = currentTab.getUrl();
            // A title that is empty or equals the bookmark_title_empty placeholder string is left
            // null, so the placeholder text never reaches the top bar.
            if (!TextUtils.isEmpty(title) && !title.equals(BrowserApplication.getInstance().getString(R.string.bookmark_title_empty))) {
                mTabBaseInfo.setTitle(Controller.getInstance().getCurrentTab().getTitle());
            }
            mTabBaseInfo.setIcon(icon);
            // 设置Url
            mTabBaseInfo.setUrl(url);
        }
        return mTabBaseInfo;
    }

    /**
     * Any status other than ON_LOAD or NORMAL counts as the user editing the URL bar.
     */
    private boolean notEditFocus() {
        // 在下面这两种状态下加载才会更新title
        return mOperationManager.getOperationStatus() == EOperationStatus.ON_LOAD
                || mOperationManager.getOperationStatus() == EOperationStatus.NORMAL;
    }


    // 回到首页.首页不需要创建WebPageInfo
    public void onGoHome() {
        mOperationManager.setTabInfo(null, false);
        mOperationManager.setOperationStatus(EOperationStatus.NORMAL);
    }


    // 设置前进和后退按钮是否可用，针对imageButton(GoBackBtn and GoForwardBtn)

    public void setGobackable(boolean isEnable) {
        // The view comes back null when the bottom bar is unset in portrait, or when there is no
        // UI in landscape; then there is no button to update.
        BrowserBaseView view = mOperationManager.getCurrentTabBrowseBaseView();
        if (view != null) {
            view.setGobackable(isEnable);
        }

    }

    /**
     * If the view is null, or the update throws any exception, the exception is caught and the
     * call has no effect.
     */
    public void setForwardable(boolean isEnable) {
        try {
            mOperationManager.getCurrentTabBrowseBaseView().setForwardable(isEnable);
        } catch (Exception e) {
        }

    }

    // 是否显示书签按钮
    public void needShowBookmarkBtn(boolean show) {
        mOperationManager.needShowBookmarkBtn(show);
    }


    // 更新横屏tabcounts
    public void setLandscapeTabsCount(int count, Tab tab) {
        // Needs a non-null tab. The count goes to that tab's own top view rather than to the
        // current orientation's view.
        mOperationManager.getLandscapeTopView(tab).setTabsCount(count);
    }

    // 更新竖屏tabcounts
    public void setPortraitTabsCount(int count) {
        BrowserBaseView view = mOperationManager.getCurrentTabBrowseBaseView();
        if (view != null) {
            view.setTabsCount(count);
        }
    }


    //android landscape下 对最高级菜单项按钮的驱动
    public void notifyMenuKey() {
        BrowserBaseView view = mOperationManager.getCurrentTabBrowseBaseView();
        if (view != null) {
            view.notifyMenuKey();
        }
    }

    //   横屏下dismissPopupWindow
    public void dismissMenu() {
        BrowserBaseView view = mOperationManager.getCurrentTabBrowseBaseView();
        if (view != null) {
            view.dismissMenu();
        }
    }


    //   横屏下dismissPopupWindow 指定类型
    public void dissMenu(int menuType) {
        // Unlike dismissMenu, this calls the view without a null check, so a bar view must exist
        // for the current orientation. The same holds for getShowMenuType and setBottomBarVisible.
        mOperationManager.getCurrentTabBrowseBaseView().dissMenu(menuType);
    }

    // landscape 下当前显示的Menu类型
    public int getShowMenuType() {
        return mOperationManager.getCurrentTabBrowseBaseView().getShowMenuType();
    }


    // landscape 下设置最底部bar是否显示
    public void setBottomBarVisible(boolean visible) {
        mOperationManager.getCurrentTabBrowseBaseView().setBottomBarVisible(visible);
    }


    public void startSearch(Context context, String input) {
        // 启动搜索
        mOperationManager.startSearch(input);

    }


    // Landscape下将TopBar回退到正常模式
    public void restoreTopBarState() {
        mOperationManager.restoreTopBarState();
    }

    // suggestion list显示的状态
    public boolean isSuggestListViewShow() {
        return mOperationManager.isSuggestListViewShow();
    }

    public void hideSuggestListView() {
        mOperationManager.hideSuggestListView();
    }

    // 进入搜索页面浮层
    public void goSuggetListSearchPage() {
        // Focus is requested first. Only when it is granted are the suggestions shown, the top bar
        // restored and EDIT_EMPTY set. If no top bar is registered, the focus request reports
        // success and the later steps run as no-ops.
        if (requestUrlInputViewFocus()) {
            showSuggestListView();
            restoreTopBarState();
            // The status is set last, so the notification sent to the top bar already sees the
            // suggestions shown and the bar restored.
            mOperationManager.setOperationStatus(EOperationStatus.EDIT_EMPTY);
        }
    }

    // 请求url输入焦点
    private boolean requestUrlInputViewFocus() {
        return mOperationManager.requestUrlInputViewFocus();
    }

    // 显示suggest list 浮层
    private void showSuggestListView() {
        mOperationManager.showSuggestListView();
    }


    // landscape 更新安全按钮
    public void updateLockIconToLatest(PageState.SecurityState pageState) {
        mOperationManager.updateLockIconImage(pageState);
    }


    // 获取UI中的TopBar view
    public BrowserBaseView getBrowserTop() {
        // Comes from Controller's UI, not from the top bar registered with OperationManager, and
        // is null when the UI is unset.
        return mOperationManager.getBrowserTop();
    }
}
