package com.lorlenix.browser.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.OperationFacade;
import com.lorlenix.browser.controller.ui.IBrowserBottom;
import com.lorlenix.browser.controller.ui.IBrowserTop;
import com.lorlenix.browser.model.EOperationStatus;
import com.lorlenix.browser.widget.MenuParentLayout;

/**
 * Base of the browser's top and bottom bars. OperationManager and OperationFacade talk to either
 * bar through this type, so every IBrowserTop and IBrowserBottom call has a body here that does
 * nothing; each bar overrides what it shows. The constructor inflates the bar (inflateLayout) and
 * prepares its common views (initCommonView); mView exists when a subclass constructor goes on.
 */
public abstract class BrowserBaseView implements IBrowserTop, IBrowserBottom {

    public static final int MENU_TYPE_NONE = MenuParentLayout.MENU_TYPE_NONE;
    public static final int MENU_TYPE_MAIN = 1;
    public static final int MENU_TYPE_MULTI_WINDOW = 2;

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected ViewGroup mView;
    /**
     * The layer menus open in, shared by the bars of one browser screen.
     */
    protected MenuParentLayout mMenuContainer;
    protected MenuParentLayout.OnMenuChangeListener mOnMenuChangeListener = new MenuParentLayout.OnMenuChangeListener() {
        @Override
        public void onMenuChange(int menuType, boolean show) {
        }
    };

    public BrowserBaseView(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        inflateLayout();
        initCommonView();
    }

    protected abstract void inflateLayout();

    protected abstract void initCommonView();

    /**
     * Finds the menu layer in the browser screen, or adds one over the whole screen when there is
     * none yet.
     */
    protected void preMenuContainer(View webPageUi) {
        View found = webPageUi.findViewById(R.id.menu_parent_layout);
        if (found instanceof MenuParentLayout) {
            mMenuContainer = (MenuParentLayout) found;
        } else {
            mMenuContainer = new MenuParentLayout(mContext);
            mMenuContainer.setId(R.id.menu_parent_layout);
            if (webPageUi instanceof ViewGroup) {
                ((ViewGroup) webPageUi).addView(mMenuContainer, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    public View getView() {
        return mView;
    }

    public void onDestory() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onConfgurationChanged(Configuration newConfig) {
        // An open menu was laid out for the old orientation.
        dismissMenu();
    }

    @Override
    public void changeTheme() {
    }

    public void setBottomBarVisible(boolean visible) {
    }

    // IBrowserTop

    @Override
    public boolean isSuggestListViewShow() {
        return false;
    }

    @Override
    public void hideSuggestListView() {
    }

    @Override
    public void showSuggestListView() {
    }

    @Override
    public void needShowBookmarkBtn(boolean needShowBookmark) {
    }

    @Override
    public void onInputTextIsSearchChange(boolean isSearch) {
    }

    @Override
    public void onOperationStatusChange(EOperationStatus status, OperationFacade.WebPageInfo info) {
    }

    @Override
    public boolean requestUrlInputViewFocus() {
        return false;
    }

    @Override
    public void restoreTopBarState() {
    }

    @Override
    public void updateLockIconImage(PageState.SecurityState securityState) {
    }

    // IBrowserBottom

    @Override
    public void setTabsCount(int count) {
    }

    /**
     * Closes whatever menu is open.
     */
    @Override
    public void dismissMenu() {
        if (mMenuContainer != null) {
            mMenuContainer.dismiss();
        }
    }

    /**
     * Closes the open menu only when it is of this type.
     */
    public void dissMenu(int menuType) {
        if (getShowMenuType() == menuType) {
            dismissMenu();
        }
    }

    public int getShowMenuType() {
        return mMenuContainer == null ? MENU_TYPE_NONE : mMenuContainer.getMenuType();
    }

    @Override
    public void setChooseLayoutVisible(boolean isVisible) {
    }

    @Override
    public boolean isShowMenu() {
        return mMenuContainer != null && mMenuContainer.isShowing();
    }

    @Override
    public void setGobackable(boolean isEnable) {
    }

    @Override
    public void setForwardable(boolean isEnable) {
    }

    @Override
    public void notifyMenuKey() {
    }
}
