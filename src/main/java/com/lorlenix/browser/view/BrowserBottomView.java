/*
 * Turns button taps into TabController calls and keeps the buttons in step with what is pushed
 * back to it. The constructor runs in a fixed order: the base class inflates the bar and finds its
 * buttons, the listeners are attached, the menu layer is found or added, the bar registers with
 * OperationManager, and then the red point and theme are applied. After that, OperationManager
 * pushes state through setTabsCount, setGobackable and setForwardable. mMenuContainer is never
 * null once construction ends, and it holds whichever of the two menus is open.
 */
package com.lorlenix.browser.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.controller.NightModeHolder;
import com.lorlenix.browser.controller.OperationManager;
import com.lorlenix.browser.controller.TabController;
import com.lorlenix.browser.utils.PreferanceUtil;

/**
 * The portrait toolbar: back, forward, menu, home and the tab list with the tab count. It is the
 * bar OperationManager drives in portrait, so it registers itself there. The main menu and the
 * tab list open in the shared menu layer.
 */
public class BrowserBottomView extends BrowserBaseView {

    /**
     * These are set by initCommonView during super(), so they must stay without initializers: an
     * initializer would run after super() returns and overwrite the found views with null.
     */
    private TextView mBackBtn;
    private TextView mForwardBtn;
    private TextView mMenuBtn;
    private TextView mHomeBtn;
    private TextView mTabsBtn;
    private View mMenuRedPoint;
    /**
     * Null until the main menu is first opened; it holds the most recently built menu so
     * changeTheme can restyle it.
     */
    private MainMenuView mMainMenuView;

    public BrowserBottomView(Context context, View container) {
        super(context);
        // mListener is set only once super() has returned, so the buttons get it here.
        mBackBtn.setOnClickListener(mListener);
        mForwardBtn.setOnClickListener(mListener);
        mMenuBtn.setOnClickListener(mListener);
        mHomeBtn.setOnClickListener(mListener);
        mTabsBtn.setOnClickListener(mListener);
        preMenuContainer(container);
        // Registration comes only after preMenuContainer, so any call OperationManager makes on
        // this bar, such as isShowMenu or dismissMenu, already finds the menu layer.
        OperationManager.getInstance().setBrowserBottom(this);
        refreshBtnRedPoint();
        changeTheme();
    }

    @Override
    protected void inflateLayout() {
        mView = (android.view.ViewGroup) mInflater.inflate(R.layout.browser_bottom_view, null);
    }

    @Override
    protected void initCommonView() {
        mBackBtn = (TextView) mView.findViewById(R.id.bottom_back);
        mForwardBtn = (TextView) mView.findViewById(R.id.bottom_forward);
        mMenuBtn = (TextView) mView.findViewById(R.id.bottom_menu);
        mHomeBtn = (TextView) mView.findViewById(R.id.bottom_home);
        mTabsBtn = (TextView) mView.findViewById(R.id.bottom_tabs);
        mMenuRedPoint = mView.findViewById(R.id.bottom_menu_red);
        // Both start disabled until setGobackable and setForwardable report otherwise for the
        // current tab.
        mBackBtn.setEnabled(false);
        mForwardBtn.setEnabled(false);
    }

    private TabController getTabController() {
        return TabController.getInstance(Controller.getInstance());
    }

    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The menu button toggles, so it must skip the dismissMenu below, which would close
            // the main menu before the toggle saw it open.
            if (id == R.id.bottom_menu) {
                toggleMainMenu();
                return;
            }
            // Any other button first closes an open menu.
            dismissMenu();
            TabController tabController = getTabController();
            if (id == R.id.bottom_back) {
                tabController.goBack();
                // Each navigation is followed by updateToolbarState so the bar can follow the
                // tab's new history.
                tabController.updateToolbarState();
            } else if (id == R.id.bottom_forward) {
                tabController.goForward();
                tabController.updateToolbarState();
            } else if (id == R.id.bottom_home) {
                tabController.goHome();
                tabController.updateToolbarState();
            } else if (id == R.id.bottom_tabs) {
                // The tab list goes into the same layer as the main menu, under its own type, so
                // getShowMenuType can tell the two apart.
                showMultiWindow(tabController);
            }
        }
    };

    private void toggleMainMenu() {
        // Only an open main menu is closed here; when nothing or the tab list is open, the else
        // branch shows the main menu.
        if (getShowMenuType() == MENU_TYPE_MAIN) {
            mMenuContainer.dismissWithAnimation();
        } else {
            // Built anew each time, so its items follow the current tab and settings.
            Activity activity = Controller.getInstance().getActivity();
            // The controller's activity is preferred when it has one; otherwise the bar's own
            // context is used.
            mMainMenuView = new MainMenuView(activity != null ? activity : mContext);
            mMenuContainer.show(mMainMenuView.getView(), MENU_TYPE_MAIN);
        }
    }

    private void showMultiWindow(TabController tabController) {
        mMenuContainer.show(tabController.getMultiTabView(), MENU_TYPE_MULTI_WINDOW);
    }

    @Override
    public void notifyMenuKey() {
        toggleMainMenu();
    }

    @Override
    public void setTabsCount(int count) {
        // The count is shown as its decimal text, so 3 tabs read "3".
        mTabsBtn.setText(String.valueOf(count));
    }

    @Override
    public void setGobackable(boolean isEnable) {
        mBackBtn.setEnabled(isEnable);
    }

    @Override
    public void setForwardable(boolean isEnable) {
        mForwardBtn.setEnabled(isEnable);
    }

    /**
     * The menu button carries a red point while any menu item still has one.
     */
    public void refreshBtnRedPoint() {
        boolean red = PreferanceUtil.getSettingRed() || PreferanceUtil.getShareRed()
                || PreferanceUtil.getNightModeRed();
        mMenuRedPoint.setVisibility(red ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        // The flags are read again on resume, since they may have changed while the screen was
        // paused.
        refreshBtnRedPoint();
    }

    @Override
    public void onConfgurationChanged(Configuration newConfig) {
        super.onConfgurationChanged(newConfig);
    }

    @Override
    public void changeTheme() {
        boolean night = NightModeHolder.getInstance().isNightModeOn();
        mView.setBackgroundResource(night ? R.color.navigation_page_bg_dark : R.color.white);
        int textColors = night ? R.color.bottom_bar_text_dark : R.color.bottom_bar_text;
        TextView[] buttons = {mBackBtn, mForwardBtn, mMenuBtn, mHomeBtn, mTabsBtn};
        for (TextView button : buttons) {
            button.setTextColor(mContext.getResources().getColorStateList(textColors));
        }
        if (mMainMenuView != null) {
            mMainMenuView.changeTheme();
        }
    }
}
