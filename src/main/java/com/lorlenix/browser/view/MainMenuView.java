/*
 * Builds the browser's main menu, a ViewPager whose only page is a GridView of cells built from
 * parallel resource arrays, and turns taps on those cells into browser actions. The constructor
 * inflates the views, builds the BottomMenuItem list and its adapter, then applies the day or
 * night theme, and onConfgurationChanged repeats those three steps. A cell's index in the resource
 * arrays is also its action id, matched against the constants in the click switch. Every action in
 * that switch ends by dismissing the menu through OperationFacade.
 */
package com.lorlenix.browser.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lorlenix.browser.R;
import com.lorlenix.browser.activity.DownloadActivity;
import com.lorlenix.browser.activity.SettingActivity;
import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.controller.INightModeView;
import com.lorlenix.browser.controller.NightModeHolder;
import com.lorlenix.browser.controller.OperationFacade;
import com.lorlenix.browser.controller.ui.UI;
import com.lorlenix.browser.extended.share.ShareManager;
import com.lorlenix.browser.model.BottomMenuItem;
import com.lorlenix.browser.utils.IntelligenceNoImageUtil;
import com.lorlenix.browser.utils.LYStatistics;
import com.lorlenix.browser.utils.PreferanceUtil;
import com.lorlenix.browser.utils.Tools;
import com.lorlenix.browser.view.adapter.TabMenuGridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Main menu
 */
public class MainMenuView implements INightModeView {
    /**
     * Cell positions in the menu resource arrays. getCustomMenuItems stores each index as the item
     * id and the click switch compares ids against these values, so reordering the arrays changes
     * which action a cell runs.
     */
    private static final int ADD_BOOKMARKS = 1;
    private static final int FAVORITE = 0;
    private static final int DOWNLOAD = 2;
    private static final int REFRESH = 3;
    private static final int NIGHT_MODE = 4;
    private static final int NO_IMAGE_MODE = 5;
    private static final int SHARE = 6;
    private static final int SETTING = 7;

    /**
     * showDownloadPage casts this to Activity, so the menu must be built with an Activity context.
     */
    private android.content.Context mContext;
    private View mView;
    private ViewPager mMainmenuViewPager;
    private TabMenuGridAdapter mTabMenuCustomGridAdapter;
    private List<BottomMenuItem> mMenuCustomItems;
    private List<View> mMenuViews;
    private GridView mCustomGridView;

    private UI mUI;

    /**
     * The order matters: initView creates the grid that initData attaches its adapter to, and
     * changeTheme needs both the pager and that adapter.
     */
    public MainMenuView(Context context) {
        mContext = context;
        initView();
        initData();
        changeTheme();
    }

    private void initView() {
        initMenuView();
        mUI = Controller.getInstance().getUi();
    }

    private void initMenuView() {
        // Inflated without a parent, so the root is not attached here; the caller places it by way
        // of getView.
        mView = LayoutInflater.from(mContext).inflate(R.layout.main_menu, null);
        mMainmenuViewPager = (ViewPager) mView.findViewById(R.id.menu_menu_viewpager);

        // The grid is inflated on its own and becomes the single page handed to the pager below.
        mCustomGridView = (GridView) LayoutInflater.from(mContext).inflate(R.layout.main_menu_gridview,null);

        mMenuViews = new ArrayList<View>();
        mMenuViews.add(mCustomGridView);
        mMainmenuViewPager.setAdapter(new TabMenuViewPagerAdapter(mMenuViews));
    }

    private void initData() {
        iniCustomData();
    }

    /**
     * The pager's grid shows this same list, and the click listener indexes it by position, so
     * position i is the item built from array index i.
     */
    private void iniCustomData() {
        mMenuCustomItems = getCustomMenuItems();
        mTabMenuCustomGridAdapter = new TabMenuGridAdapter(mContext, mMenuCustomItems);
        mCustomGridView.setAdapter(mTabMenuCustomGridAdapter);
        mCustomGridView.setOnItemClickListener(mCustomItemClickListener);
    }

    // Load the corresponding menu items,according to resources from array config files
    private List<BottomMenuItem> getCustomMenuItems() {
        // The loop count comes from the default icon array, so both text arrays need at least that
        // many entries or the loop throws ArrayIndexOutOfBoundsException.
        String[] menuCustomDefaultText = mContext.getResources().getStringArray(R.array.menu_custom_default_text);
        String[] menuCustomSelectedText = mContext.getResources().getStringArray(R.array.menu_custom_selected_text);

        // Each TypedArray is recycled after the loop, once every resource id has been read.
        TypedArray menuCustomDefaultIcon = mContext.getResources().obtainTypedArray(R.array.menu_custom_default_icon);
        TypedArray menuCustomSelectedIcon = mContext.getResources().obtainTypedArray(R.array.menu_custom_selected_icon);
        TypedArray menuCustomUnabledIcon = mContext.getResources().obtainTypedArray(R.array.menu_custom_unabled_icon);

        TypedArray menuCustomDefaultIconDark = mContext.getResources().obtainTypedArray(R.array.menu_custom_default_icon_dark);
        TypedArray menuCustomSelectedIconDark = mContext.getResources().obtainTypedArray(R.array.menu_custom_selected_icon_dark);
        TypedArray menuCustomUnabledIconDark = mContext.getResources().obtainTypedArray(R.array.menu_custom_unabled_icon_dark);

        int size = menuCustomDefaultIcon.length();

        List<BottomMenuItem> menuItems = new ArrayList<BottomMenuItem>();
        // make these MenuItem to Set View of  Gridview's Item
        for (int i = 0; i < size; i++) {
            BottomMenuItem menuItem = new BottomMenuItem();
            menuItem.setItemId(i);
            menuItem.setDefaultText(menuCustomDefaultText[i]);
            menuItem.setSelectedText(menuCustomSelectedText[i]);

            // getResourceId(i, 0) yields 0 when an entry is missing or is not a resource
            // reference.
            menuItem.setDefaultIconId(menuCustomDefaultIcon.getResourceId(i, 0));
            menuItem.setSelectedIconId(menuCustomSelectedIcon.getResourceId(i, 0));
            menuItem.setUnabledIconId(menuCustomUnabledIcon.getResourceId(i, 0));

            menuItem.setDefaultIconIdDark(menuCustomDefaultIconDark.getResourceId(i, 0));
            menuItem.setSelectedIconIdDark(menuCustomSelectedIconDark.getResourceId(i, 0));
            menuItem.setUnabledIconIdDark(menuCustomUnabledIconDark.getResourceId(i, 0));

            // The double negation leaves the item selected exactly when images load:
            // getLoadImageAble true gives noLoadImageAble false, and setSelected(true).
            if (i == NO_IMAGE_MODE) {
                // Set the initial status
            	boolean noLoadImageAble = !PreferanceUtil.getLoadImageAble();
                // Selected when images are loaded
            	menuItem.setSelected(!noLoadImageAble);
            }else if (i == NIGHT_MODE) {
                // Set night mode
                boolean nightMode = PreferanceUtil.isNightModeOn();
                menuItem.setSelected(nightMode);
            }else if (i != SHARE) {
            	menuItem.setSelected(false);
            }

            // Set enable
            BottomMenuItem item =  handlerCustomMenuItemEnable(i, menuItem);
            // The helper changes and returns the same instance it was given.
            menuItems.add(item);
        }
        menuCustomDefaultIcon.recycle();
        menuCustomSelectedIcon.recycle();
        menuCustomUnabledIcon.recycle();
        menuCustomDefaultIconDark.recycle();
        menuCustomSelectedIconDark.recycle();
        menuCustomUnabledIconDark.recycle();
        return menuItems;
    }

    // Set the item's(Add bookmark/Refresh)state for different page
    private BottomMenuItem handlerCustomMenuItemEnable(int i, BottomMenuItem item) {
        // Refresh and Add bookmark are marked focus-unabled while the current tab is the
        // navigation tab, and every other item is marked enabled. This state is computed only when
        // the items are rebuilt, which happens in the constructor and in onConfgurationChanged.
        if (i == REFRESH || i == ADD_BOOKMARKS) {
            boolean isNavigationTab = Controller.getInstance().isNavigationTab();
            item.setFocusUnabled(isNavigationTab);
        } else {
            item.setFocusUnabled(false);
        }
        return item;
    }

    // Click the Listener
    private AdapterView.OnItemClickListener mCustomItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Items were built with id equal to their index, so switching on the id here is the
            // same as switching on the position.
            BottomMenuItem menuItemCustom = mMenuCustomItems.get(position);
            int itemId = menuItemCustom.getItemId();

            switch (itemId) {
                case NO_IMAGE_MODE:
                    // Set no image mode
                    IntelligenceNoImageUtil.getInstance().setloadImageMode();
                    dismissMenu();
                    break;

                case NIGHT_MODE:
                    // set night mode
                    NightModeHolder.getInstance().setNightMode(mContext);
                    dismissMenu();
                    break;

                case FAVORITE:
                    // Open bookmark
                	LYStatistics.onEvent("mainmenu_bookmark");
                    Controller.getInstance().goFavoritesPage();
                    dismissMenu();
                    break;
                case DOWNLOAD:
                    // Open record download
                	LYStatistics.onEvent("mainmenu_download");
                    showDownloadPage();
                    dismissMenu();
                    break;
                case REFRESH:
                    // refresh web page
                	LYStatistics.onEvent("mainmenu_refresh");
                    Controller.getInstance().reLoad();
                    dismissMenu();
                    break;
                case ADD_BOOKMARKS:
                    // Add bookmark
                	LYStatistics.onEvent("bookmark_add_show");
                    Controller.getInstance().showAddBookmrkPage(mContext);
                    dismissMenu();
                    break;
                // Clears the settings red-point flag first, then has the bottom bar redraw its red
                // points.
                case SETTING: {
                    LYStatistics.onEvent("mainmenu_settings");
                    showSettingPage();
                    PreferanceUtil.setSettingRed(false);
                    Controller.getInstance().getUi().getBrowserBottomView().refreshBtnRedPoint();
                    dismissMenu();
                    break;
                }
                // The statistics event carries "1" when the share comes from the navigation tab
                // and "0" otherwise.
                case SHARE: {
                    if (Controller.getInstance().isNavigationTab()) {
                        LYStatistics.onEvent("share_click", "1");
                    } else {
                        LYStatistics.onEvent("share_click", "0");
                    }
                    ShareManager shareManager = ShareManager.getInstance(Controller.getInstance().getActivity());
                    shareManager.showShareDialog(shareManager.createShareInfo());

                    // As with settings, the share red-point flag is cleared before the bottom bar
                    // redraws its red points.
                    PreferanceUtil.setShareRed(false);
                    Controller.getInstance().getUi().getBrowserBottomView().refreshBtnRedPoint();
                    dismissMenu();
                    break;
                }
            }
        }
    };

    private void dismissMenu() {
        OperationFacade.getInstance().dismissMenu();
    }

    private void showDownloadPage() {
        // Started through mContext cast to Activity, while the settings page below starts through
        // the Controller's activity.
        Intent in = new Intent();
        in.setClass(mContext, DownloadActivity.class);
        ((Activity) mContext).startActivity(in);
    }

    /**
     * Show the Setting page
     */
    private void showSettingPage() {
        Intent preferenceIntent = new Intent();
        preferenceIntent.setClass(mContext, SettingActivity.class);
        Controller.getInstance().getActivity().startActivity(preferenceIntent);
    }

    private void setLongScreemBrightness(View view) {
        String text;
        TabMenuGridAdapter.ViewsHolder holder = (TabMenuGridAdapter.ViewsHolder) view.getTag();
        if (holder != null) {
            BottomMenuItem item = (BottomMenuItem) holder.mMenuIcon.getTag();

            boolean isKeepOn = PreferanceUtil.isKeepScreenOn();
            if (isKeepOn) {
            	LYStatistics.onEvent("mainmenu_screenlight","0");
                Controller.getInstance().closeLongScreemBrightness();
                PreferanceUtil.saveBoolean("key_long_screem_brightness",
                		false);
                holder.mMenuIcon.setImageResource(item.getDefaultIconId());
                text = mContext.getResources().getString(R.string.close_long_screem_brightness);
            } else {
            	LYStatistics.onEvent("mainmenu_screenlight","1");
                Controller.getInstance().openLongScreemBrightness();
                PreferanceUtil.saveBoolean("key_long_screem_brightness",
                		true);
                holder.mMenuIcon.setImageResource(item.getSelectedIconId());
                text = mContext.getResources().getString(R.string.open_long_screem_brightness);
            }
            Tools.showShortToast(mContext, text);
            NavigationPageManager.getInstance(mContext).getNavigationPage().setKeepScreenOn(!isKeepOn);
        }
    }

    /**
     * Shows the quit confirmation dialog when the prompt preference is on, otherwise quits
     * straight away.
     */
    protected void handlerQuitbrowser() {
        if (PreferanceUtil.getEnableQuitBrowserPrompt()) {
            Controller.getInstance().showQuitBrowserDialog();
        } else {
            Controller.getInstance().quitBrowser();
        }
    }

    private String getStringFromResourceId(int id) {
        return mContext.getResources().getString(id);
    }

    // Viewpager Paging
    public static class TabMenuViewPagerAdapter extends PagerAdapter {
        private List<View> mMenuViews;

        public TabMenuViewPagerAdapter(List<View> menuViews) {
            mMenuViews = menuViews;
        }

        /**
         * Adds the page view to the container and returns that same view as the key that
         * isViewFromObject later compares.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mMenuViews.get(position));
            return mMenuViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view at that position, undoing instantiateItem.
            container.removeView(mMenuViews.get(position));
        }

        @Override
        public int getCount() {
            return mMenuViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check, which holds because instantiateItem returns the view itself as
            // the key.
            return view == object;
        }
    }

    /**
     * External access
     */
    public View getView() {
        return mView;
    }

    /**
     * initView inflates a new root view and pager, so a view obtained earlier from getView no
     * longer shows this menu and callers must fetch getView again. initData then re-reads the
     * image and night mode preferences and the navigation tab state.
     */
    public void onConfgurationChanged(Configuration newConfig) {
        initView();
        // refresh interface
        initData();
        changeTheme();
    }

    @Override
    public void changeTheme() {
    	changeMenuBgTheme();
        changeMenuTextColorTheme();
    }

    // Change menu background
    private void changeMenuBgTheme() {
    	// These are color resource ids, which setBackgroundResource resolves.
    	int bgColor = R.color.white;
        if (isNightModeOn()) {
        	bgColor = R.color.navigation_page_bg_dark;
        }
        mMainmenuViewPager.setBackgroundResource(bgColor);
    }

    // Change menu's text color
    private void changeMenuTextColorTheme() {
    	// No text color is set here; the grid is told to rebind its cells through the adapter, and
    	// that rebind is the only way a theme change reaches the cell text.
    	mTabMenuCustomGridAdapter.notifyDataSetChanged();
    }

	/**
	 * Reads the global NightModeHolder state, whereas the night mode cell's selected flag comes
	 * from PreferanceUtil.isNightModeOn.
	 */
	private boolean isNightModeOn() {
		return NightModeHolder.getInstance().isNightModeOn();
	}
}
