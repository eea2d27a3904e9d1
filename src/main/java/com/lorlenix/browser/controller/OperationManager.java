/*
 * Holds the browser's shared operation state and pushes changes to the registered bar views. That
 * state is the current EOperationStatus, one WebPageInfo for the current tab, and whether the URL
 * text counts as a search. Views are registered from outside through setBrowserTop and
 * setBrowserBottom, and most calls forward to the top bar, doing nothing when it is unset. Each
 * status write passes through checkStatus, and every accepted write calls onOperationStatusChange,
 * which hands the status and tab info to the top bar. getBrowserTop reads the UI's top bar, which
 * can differ from the registered mBrowserTop.
 */
package com.lorlenix.browser.controller;

import com.lorlenix.browser.BrowserApplication;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.lorlenix.browser.controller.ui.UI;
import com.lorlenix.browser.model.EOperationStatus;
import com.lorlenix.browser.utils.AndroidUtils;
import com.lorlenix.browser.utils.UrlUtils;
import com.lorlenix.browser.view.BrowserBaseView;
import com.lorlenix.browser.view.PageState;
import com.lorlenix.browser.view.Tab;

public class OperationManager {

    /**
     * Created eagerly and never replaced.
     */
    private static OperationManager sInstances = new OperationManager();
    /**
     * The last search classification of the input text, kept so onTextChanged notifies only when
     * it flips.
     */
    private boolean mIsSearchInUrl = false;// 是否是搜索内容
    private EOperationStatus mOperationStatus = EOperationStatus.NORMAL;// 默认
    /**
     * Never reassigned. setTabInfo changes it in place.
     */
    private OperationFacade.WebPageInfo mTabInfo = new OperationFacade.WebPageInfo();
    private BrowserBaseView mBrowserBottom;// 竖屏底部
    private BrowserBaseView mBrowserTop;// landscape 下tab上的top

    private OperationManager() {

    }

    public BrowserBaseView getBrowserTop() {
        BrowserBaseView top = null;
        UI ui = Controller.getInstance().getUi();
        if (ui!=null) {
            top = ui.getTopBarView();
        }
        return top;
    }

    public static OperationManager getInstance() {
        return sInstances;
    }

    public EOperationStatus getOperationStatus() {
        return mOperationStatus;
    }


    /**
     * An accepted status is stored and announced even when it equals the current one. For example,
     * NORMAL followed by NORMAL still notifies the top bar.
     */
    public void setOperationStatus(EOperationStatus status) {
        boolean isCheck = checkStatus(status);
        if (isCheck) {
            mOperationStatus = status;
            onOperationStatusChange();
        }
    }

    /**
     * Rejects null, and rejects EDIT while the status is already EDIT. Every other transition is
     * accepted.
     */
    private boolean checkStatus(final EOperationStatus status) {
        // 检测变更状态是否合理
        return status != null && !(EOperationStatus.EDIT == status && mOperationStatus == status);
    }

    public OperationFacade.WebPageInfo getTabInfo() {
        return mTabInfo;
    }


    /**
     * Package-private. With notifyChange false the new info reaches the top bar only on the next
     * accepted status change.
     */
    void setTabInfo(OperationFacade.WebPageInfo info, boolean notifyChange) {
        mTabInfo.setInfo(info);
        if (notifyChange) {
            onOperationStatusChange();
        }

    }


    /**
     * operation状态发生了变化
     */
    public void onOperationStatusChange() {
        if (mBrowserTop != null) {

            mBrowserTop.onOperationStatusChange(mOperationStatus, mTabInfo);
        }

    }


    /**
     * 文本输入变化
     */
    public void onTextChanged(String text) {
        // 搜索内容变化
        final boolean isSearchChanged = UrlUtils.isSearch(text);
        // Repeated calls with the same classification do nothing. Only a change between search and
        // non-search updates the field and tells the top bar.
        if (isSearchChanged != mIsSearchInUrl) {
            mIsSearchInUrl = isSearchChanged;
            if (mBrowserTop != null) {
                mBrowserTop.onInputTextIsSearchChange(isSearchChanged);
            }
        }
    }

    public void startSearch(String input) {
        // 处理搜索
        String searchUrl = UrlUtils.getBrowserSearchUrl(input);
        // A null or empty search URL loads nothing.
        if (!TextUtils.isEmpty(searchUrl)) {
            Controller.getInstance().loadUrl(searchUrl);
        }

    }

    public void setBrowserBottom(BrowserBaseView browserBottom) {
        mBrowserBottom = browserBottom;
    }


    public void setBrowserTop(BrowserBaseView browserTop) {
        mBrowserTop = browserTop;
    }

    // 横屏时获取顶部view，竖屏时获取底部view
    public BrowserBaseView getCurrentTabBrowseBaseView() {
        BrowserBaseView view;
        // Landscape uses the UI's top bar. Portrait, and any other orientation value, uses
        // mBrowserBottom, which is null until setBrowserBottom has been called.
        if (AndroidUtils.getScreenOrientation(BrowserApplication.getInstance()) == Configuration.ORIENTATION_LANDSCAPE) {
            view = getBrowserTop();
        } else {
            view = mBrowserBottom;
        }

        return view;

    }

    // 获取当前页面的浏览器顶部view
    public BrowserBaseView getLandscapeTopView(Tab tab) {
        // Needs a non-null tab.
        return tab.getBrowserTopView();
    }

    // 恢复
    public void restoreTopBarState() {
        if (mBrowserTop != null) {
            mBrowserTop.restoreTopBarState();
        }

    }

    public void needShowBookmarkBtn(boolean show) {
        if (mBrowserTop != null) {
            mBrowserTop.needShowBookmarkBtn(show);
        }
    }

    // suggestListView是否显示
    public boolean isSuggestListViewShow() {
        boolean isShow = false;
        if (mBrowserTop != null) {
            isShow = mBrowserTop.isSuggestListViewShow();
        }
        return isShow;
    }

    public void hideSuggestListView() {
        if (mBrowserTop != null) {
            mBrowserTop.hideSuggestListView();
        }
    }

    public void showSuggestListView() {
        if (mBrowserTop != null) {
            mBrowserTop.showSuggestListView();
        }
    }

    public boolean requestUrlInputViewFocus() {
        // Defaults to true when no top bar is registered, so callers treat a missing top bar as
        // focus granted.
        boolean success = true;
        if (mBrowserTop != null) {
            success = mBrowserTop.requestUrlInputViewFocus();
        }
        return success;
    }

    public void updateLockIconImage(PageState.SecurityState pageState) {
        if (mBrowserTop != null) {
            mBrowserTop.updateLockIconImage(pageState);
        }

    }
}
