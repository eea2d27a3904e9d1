/*
 * Keeps the browser's ordered tab list and its current tab, and switches what the center container
 * or fragment area shows as tabs are created, activated, replaced and destroyed. New tabs come
 * from TabFactory, or are built directly as news tabs, and are inserted into mTabs; setActiveTab
 * then swaps the view or fragment, pauses the other tabs and refreshes the top bar, the toolbar
 * and the tab counts through OperationFacade. Going back and forward across tabs works by linking
 * tabs through back and forward references and by parking replaced tabs in mBehindTabs instead of
 * destroying them. One shared instance is used: initContainer must run before any tab is shown,
 * and onDestroy drops the instance. Page actions, JavaScript dialogs, geolocation prompts and home
 * page data are passed on to the current tab, DialogUtil or NavigationTabHolder.
 */
package com.lorlenix.browser.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.lorlenix.browser.BrowserActivity;
import com.lorlenix.browser.BrowserApplication;
import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.ui.UI;
import com.lorlenix.browser.fragments.BaseFragment;
import com.lorlenix.browser.fragments.BrowserFragment;
import com.lorlenix.browser.model.CreateTabParameter;
import com.lorlenix.browser.model.ETabType;
import com.lorlenix.browser.model.WeatherBean;
import com.lorlenix.browser.model.data.BannerBean;
import com.lorlenix.browser.model.data.WebSiteBean;
import com.lorlenix.browser.utils.AndroidUtils;
import com.lorlenix.browser.utils.DialogUtil;
import com.lorlenix.browser.utils.Log;
import com.lorlenix.browser.utils.NewsListNightModeViewObserver;
import com.lorlenix.browser.utils.PreferanceUtil;
import com.lorlenix.browser.utils.Tools;
import com.lorlenix.browser.view.LYWebView;
import com.lorlenix.browser.view.MultiWindowView;
import com.lorlenix.browser.view.NavigationPageManager;
import com.lorlenix.browser.view.NavigationTab;
import com.lorlenix.browser.view.NavigationTabHolder;
import com.lorlenix.browser.view.NewsTab;
import com.lorlenix.browser.view.PageState;
import com.lorlenix.browser.view.Tab;
import com.lorlenix.browser.view.WebTab;
import com.news.sdk.fragment.DetailFragment;

import java.util.ArrayList;
import java.util.List;

public class TabController {

    private static final String TAG = "TabController";

    /**
     * The shared instance returned by getInstance. destoryTabController sets it back to null, so
     * the next getInstance call builds a fresh controller.
     */
    private static TabController mTabController;

    private final Controller mController;
    /**
     * Tabs in the order the tab switcher shows them. Positions passed to the create and insert
     * methods index into this list. removeAllTabs sets it to null, which is why most methods test
     * it before use.
     */
    private ArrayList<Tab> mTabs = new ArrayList<Tab>();
    /**
     * Tabs taken out of mTabs but not destroyed. Removing a tab without destroying it parks the
     * tab here, so it can still act as a back or forward target. A tab appears here at most once.
     */
    private ArrayList<Tab> mBehindTabs = new ArrayList<Tab>();

    /**
     * Upper bound on mTabs.size(), read from a resource; canAddTab compares against it.
     */
    private int mMaxTabCount;

    /**
     * The tab being shown. setActiveTab and goBrowserFragment change it. removeTab never does, so
     * callers that remove the current tab must activate another one.
     */
    private Tab mCurrentTab;

    /**
     * Browser fragment fetched from the controller at the start of every setActiveTab; the
     * news-detail fragment switching shows or hides this fragment.
     */
    private BaseFragment mBaseFragment;

    private static final String ACTIVITY_RESULT = "result";

    /**
     * Position sentinel meaning "append to the end of mTabs" rather than insert at an index.
     */
    private static final int DEFAULT_POSITION = -1;

    /**
     * Center layout that holds the view of the current non-fragment tab; set by initContainer.
     */
    private ViewGroup mTabContainer;

    private ViewGroup.LayoutParams mTabParams;

    /**
     * When true, onGeolocationPermissionsShowPrompt shows no dialog. gobackAndUpdateTab sets it.
     */
    private boolean misDismissGeolocation = false;

    private UI mUi;

    private TabController(Controller controller) {
        mController = controller;
        mMaxTabCount = controller.getContext().getResources().getInteger(R.integer.maxTabCount);
        mTabParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The UI comes from Controller.getInstance(), not from the controller passed in.
        mUi = Controller.getInstance().getUi();
    }

    /**
     * Lazy singleton. The controller argument is used only when the instance is first built; later
     * calls return the existing instance unchanged.
     */
    public static TabController getInstance(Controller controller) {
        if (mTabController == null) {
            mTabController = new TabController(controller);
        }
        return mTabController;
    }

    /**
     * Must be called before any tab is activated, because replaceFrontView adds views to
     * mTabContainer.
     */
    public void initContainer(Controller controller, Intent intent) {
        mTabContainer = controller.getUi().getCenterLayout();
        initView(intent);
    }

    /**
     * The first tab is activated before the search page opens, so the search page appears over a
     * home tab.
     */
    private void initView(Intent intent) {
        Tab tab = initTab(intent);
        needRestoreTopBarState();
        setActiveTab(tab);
        if (isGoSearchPage(intent)) {
            OperationFacade.getInstance().goSuggetListSearchPage();
        }
    }

    /**
     * Intent data exactly equal to "go_search_page" gives a home tab, as does an intent with no
     * data; any other data string becomes the URL of a new web tab.
     */
    private Tab initTab(Intent intent) {
        Tab tab;
        if (isGoSearchPage(intent)) {
            tab = createHomeTab();
        } else if (intent == null || intent.getData() == null) {
            tab = createHomeTab();
        } else {
            String url = intent.getData().toString();
            tab = createWebTabFromOut(intent, url);
            Log.i(TAG, "initTab get url from intent: " + url);
        }
        return tab;
    }

    public Tab createHomeTab() {
        return createPreHomeTab(DEFAULT_POSITION);
    }

    private boolean isGoSearchPage(Intent intent) {
        boolean result = false;
        String url = null;
        if (intent != null && intent.getData() != null) {
            url = intent.getData().toString();
            Log.i(TAG, "isGoSearchPage: " + url);
            result = isGoSearchPage(url);
        }
        return result;
    }

    private boolean isGoSearchPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Exact, case-sensitive match on the whole data string.
        return url.equals("go_search_page");
    }

    /**
     * Enables or disables automatic image loading for the WebView of every tab.
     * 
     * @param loadImageAble
     */
    public void setTabLoadsImagesAble(boolean loadImageAble) {
        // Tabs without a WebView are skipped.
        if (mTabs == null) {
            return;
        }
        Tab tab;
        WebView webView;
        for (int i = 0; i < mTabs.size(); i++) {
            tab = mTabs.get(i);
            webView = tab.getWebView();
            if (webView != null) {
                webView.getSettings().setLoadsImagesAutomatically(loadImageAble);
            }
        }
    }

    /**
     * A position of -1 appends the navigation tab. Any other position inserts it there and shifts
     * later tabs right, so the position must lie between 0 and mTabs.size(). The tab is not
     * activated here.
     */
    public Tab createPreHomeTab(int position) {
        CreateTabParameter createTabParameter = new CreateTabParameter();
        createTabParameter.setTabType(ETabType.TYPE_NAVIGATION);
        NavigationTab tab = TabFactory.getInstance().createNavigationTab(this, createTabParameter);
        if (mTabs == null) {
            mTabs = new ArrayList<Tab>();
        }
        if (position == DEFAULT_POSITION) {
            mTabs.add(tab);
        } else {
            mTabs.add(position, tab);
        }
        updateTabNumbers();
        return tab;
    }

    /**
     * Unlike the other create methods, this one activates the new news tab at once, and records
     * the current tab as the one to return to.
     */
    public Tab createNewsTab(int position, Bundle b) {
        CreateTabParameter createTabParameter = new CreateTabParameter();
        createTabParameter.setTabType(ETabType.TYPE_NEWSVIEW);
        NewsTab tab = new NewsTab(this, b);
        if (mTabs == null) {
            mTabs = new ArrayList<Tab>();
        }
        if (position == DEFAULT_POSITION) {
            mTabs.add(tab);
        } else {
            mTabs.add(position, tab);
        }
        // FROM_CREATE_TAB means going back from this tab destroys it and reactivates its back tab
        // (see goBackByFromType).
        tab.setFrom(Tab.TabWebFromType.FROM_CREATE_TAB);
        // Read before setActiveTab below, so the back tab is the tab shown before this one.
        tab.setBackTab(mCurrentTab);
        setActiveTab(tab);
        updateTabNumbers();
        return tab;
    }

    public Tab createNewsTab(Bundle b) {
        return createNewsTab(DEFAULT_POSITION, b);
    }

    /**
     * The "back_to_navigation" extra or a web-search action marks the tab FROM_NAVIGATION, so
     * going back replaces it with a home tab. Anything else is FROM_OUT, which is handled the same
     * way on back.
     */
    private Tab createWebTabFromOut(Intent intent, String url) {
        CreateTabParameter createTabParameter = new CreateTabParameter();
        createTabParameter.setUrl(url);
        createTabParameter.setTabType(ETabType.TYPE_WEBVIEW);
        Tab tab = createTab(createTabParameter);
        Boolean fromSearchWidget = intent.getBooleanExtra("back_to_navigation", false);
        String action = intent.getAction();
        if (fromSearchWidget == true || Intent.ACTION_WEB_SEARCH.equals(action)) {
            tab.setFrom(Tab.TabWebFromType.FROM_NAVIGATION);
        } else {
            tab.setFrom(Tab.TabWebFromType.FROM_OUT);
        }
        return tab;
    }

    public Tab createTab(CreateTabParameter createTabParameter) {
        return createTab(createTabParameter, DEFAULT_POSITION);
    }

    public Tab createWebTab(String url) {
        return createWebTab(url, DEFAULT_POSITION);
    }

    public Tab createWebTab(String url, int position) {
        CreateTabParameter createTabParameter = new CreateTabParameter();
        createTabParameter.setUrl(url);
        createTabParameter.setTabType(ETabType.TYPE_WEBVIEW);
        Tab tab;
        if (position == DEFAULT_POSITION) {
            tab = createTab(createTabParameter);
        } else {
            tab = createTab(createTabParameter, position);
        }
        return tab;
    }

    /**
     * Creates an appended web tab whose back target is the current tab, without activating it;
     * createFrontTab adds the activation.
     */
    public Tab createSubWebTab(String url) {
        CreateTabParameter createTabParameter = new CreateTabParameter();
        createTabParameter.setUrl(url);
        createTabParameter.setTabType(ETabType.TYPE_WEBVIEW);
        Tab tab = createTab(createTabParameter);
        tab.setFrom(Tab.TabWebFromType.FROM_CREATE_TAB);
        tab.setBackTab(mCurrentTab);
        return tab;
    }

    /**
     * The same append-or-insert rule on position as createPreHomeTab. The tab counts are
     * refreshed, but the tab is not activated.
     */
    public Tab createTab(CreateTabParameter createTabParameter, int position) {
        Tab tab = TabFactory.getInstance().createTab(this, createTabParameter);
        if (mTabs == null) {
            mTabs = new ArrayList<Tab>();
        }
        if (position == DEFAULT_POSITION) {
            mTabs.add(tab);
        } else {
            mTabs.add(position, tab);
        }
        updateTabNumbers();
        return tab;
    }

    /**
     * Does nothing when the tab at that position is already current. The position must be a valid
     * index, and mCurrentTab must be non-null for the equals call.
     */
    public void setActiveTab(int position) {
        if (mTabs != null) {
            Tab tab = mTabs.get(position);
            if (!mCurrentTab.equals(tab)) {
                setActiveTab(tab);
            }
        }
    }

    /**
     * The order of steps matters. The browser fragment is fetched first because the view swap
     * reads mBaseFragment. replaceFrontView runs while mCurrentTab still holds the previous tab,
     * since it checks whether that tab was a news tab. setActivable needs the new current tab.
     * News tabs skip the top bar and toolbar refresh because their content is a fragment. A null
     * tab returns false and changes nothing.
     */
    public boolean setActiveTab(Tab tab) {
        boolean result = true;
        if (null == tab) {
            result = false;
        } else {
            setBrowserFragment();
            hideSuggestListView();
            replaceFrontView(tab);
            setCurrentState(tab);
            setActivable();
            if (ETabType.TYPE_NEWSVIEW != mCurrentTab.getTabType()) {
                updateTopBarState();
                updateToolbarState();
                needRefreshHotSite();
                onUpdatedSecurityState();
                mUi.updateFullScreenViewVisibility();
                showTopBar();
                updateTopBar();
            }
        }
        return result;
    }

    private void updateTopBar() {
        if (null != mCurrentTab) {
            // Web tabs show the controller's top view; navigation and news tabs hide it.
            if (ETabType.TYPE_NAVIGATION != mCurrentTab.getTabType()
                    && ETabType.TYPE_NEWSVIEW != mCurrentTab.getTabType()) {
                Controller.getInstance().showTopView();
            } else {
                Controller.getInstance().hideTopView();
            }
        }
    }

    public void showTopBar() {
        // The type check guarantees the cast to WebTab succeeds.
        if (null != mCurrentTab && ETabType.TYPE_WEBVIEW == mCurrentTab.getTabType()) {
            WebTab mWebTab = (WebTab) mCurrentTab;
            mWebTab.showHeader();
        }
    }

    public void hideTopBar() {
        if (null != mCurrentTab && ETabType.TYPE_WEBVIEW == mCurrentTab.getTabType()) {
            WebTab mWebTab = (WebTab) mCurrentTab;
            mWebTab.showProgressBar();
        }
    }

    /**
     * Returns the first tab in list order that reports itself as a child tab, or null.
     */
    public Tab getChildTab() {
        if (mTabs != null) {
            for (Tab tab : mTabs) {
                if (tab.isChildTab()) {
                    return tab;
                }
            }
        }
        return null;
    }

    /**
     * Every tab, the current one included, is paused and marked inactive first; then only the
     * current tab is marked active and resumed. mCurrentTab must be set beforehand.
     */
    public void setActivable() {
        if (mTabs != null) {
            for (Tab tab : mTabs) {
                tab.setActive(false);
                tab.onPause();
            }
            mCurrentTab.setActive(true);
            mCurrentTab.onResume();
        }
    }

    private void hideSuggestListView() {
        if (isShowSuggestListview()) {
            OperationFacade.getInstance().hideSuggestListView();
        }
    }

    private boolean isShowSuggestListview() {
        return OperationFacade.getInstance().isSuggestListViewShow();
    }

    /**
     * A tab whose getView returns a View goes into the container, replacing whatever was there. If
     * the previous tab was a news tab, its detail fragment is first hidden, not removed, and the
     * browser fragment is shown again. Any other view object is handled as a fragment.
     */
    private void replaceFrontView(Tab tab) {
        if (tab != null) {
            Object getTabView = tab.getView();
            if (getTabView instanceof View) {
                if (null != mCurrentTab && mCurrentTab.getTabType() == ETabType.TYPE_NEWSVIEW) {
                    goBrowserFragment(false);
                }
                clearTabContainer();
                mTabContainer.addView((View) getTabView, mTabParams);
            } else {
                replaceFragment(tab);
            }
        }
    }

    /**
     * When the browser fragment is on screen, the tab's detail fragment is shown over it.
     * Otherwise goBrowserFragment(true) runs against mCurrentTab, which at this point is still the
     * previous tab.
     */
    private void replaceFragment(Tab tab) {
        if (mBaseFragment != null) {
            DetailFragment detailFragment = (DetailFragment) tab.getView();
            if (inBrowserFragment() && detailFragment != null) {
                goNewsDetilFragment(detailFragment);
            } else if (detailFragment != null) {
                goBrowserFragment(true);
            }
        }
    }

    /**
     * The fragment is added to content_root only on its first show, with a tag built from its hash
     * code; later calls just show it. commitAllowingStateLoss lets the commit go through even
     * after the activity has saved its state.
     */
    protected void goNewsDetilFragment(Fragment showFragment) {
        FragmentTransaction transaction = getFragmentTransaction();
        transaction.setCustomAnimations(R.anim.animator_enter,
                R.anim.animator_exit);
        if (!showFragment.isAdded()) {
            transaction.add(R.id.content_root, showFragment, "goNewsDetilFragment_" + showFragment.hashCode());
        }
        transaction.show(showFragment).commitAllowingStateLoss();
    }

    /**
     * Applies only when the current tab's view is a fragment. With remove set, the detail fragment
     * is removed, the current tab is destroyed and dropped from the list, and its back tab becomes
     * current. That back tab is read after removeTab, which leaves mCurrentTab untouched. Its view
     * is put back if the container is empty. Without remove, the fragment is only hidden, so the
     * news tab keeps its state.
     */
    public void goBrowserFragment(boolean remove) {
        Object object = mCurrentTab.getView();
        if (!(object instanceof View)) {
            DetailFragment detailFragment = (DetailFragment) object;
            FragmentTransaction transaction = getFragmentTransaction();
            transaction.setCustomAnimations(R.anim.animator_enter,
                    R.anim.animator_exit);
            if (remove) {
                transaction.remove(detailFragment);
                transaction.show(mBaseFragment).commitAllowingStateLoss();
                removeTab(mCurrentTab);
                updateTabNumbers();
                setCurrentState(mCurrentTab.getBackTab());
                addCurrentTabView();
            } else {
                transaction.hide(detailFragment).show(mBaseFragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * Refills the container only when it is empty, so a view already present is not replaced.
     */
    private void addCurrentTabView() {
        if (mTabContainer.getChildCount() == 0) {
            clearTabContainer();
            Object getTabView = mCurrentTab.getView();
            if (getTabView instanceof View) {
                mTabContainer.addView((View) getTabView, mTabParams);
            }
        }
    }

    private FragmentTransaction getFragmentTransaction() {
        // The activity must be a FragmentActivity, because the support fragment manager is taken
        // from it.
        FragmentActivity fa = ((FragmentActivity) mController.getActivity());
        FragmentManager fragmentManager = fa.getSupportFragmentManager();
        return fragmentManager.beginTransaction();
    }

    private boolean inBrowserFragment() {
        return mBaseFragment instanceof BrowserFragment;
    }

    private void setBrowserFragment() {
        mBaseFragment = mController.getBrowserFragment();
    }

    private void setCurrentState(Tab tab) {
        mCurrentTab = tab;
    }

    public Tab getCurrentTab() {
        return mCurrentTab;
    }

    public List<Tab> getTabs() {
        return mTabs;
    }

    /**
     * whether the controller's current tab is marked to hide the top bar.
     */
    public boolean isCurrentTabHideTopBar() {
        // Reads the current tab from the Controller singleton, not from mCurrentTab.
        Tab tab = Controller.getInstance().getCurrentTab();
        return (tab != null && tab.isHideTopBarTab()) ? true : false;
    }

    public ETabType getCurrentTabType() {
        // Defaults to the navigation type when no tab is current.
        ETabType tabType = ETabType.TYPE_NAVIGATION;
        if (mCurrentTab != null) {
            tabType = mCurrentTab.getTabType();
        }
        return tabType;
    }

    private void updateTopBarState() {
        needShowBookmarkBtn();
        needHideProgressBar();
        needRestoreTopBarState();
    }

    private void clearTabContainer() {
        if (mTabContainer.getChildCount() > 0) {
            mTabContainer.removeAllViews();
        }
    }

    private void needShowBookmarkBtn() {
        boolean isNavigationTab = mController.isNavigationTab();
        OperationFacade.getInstance().needShowBookmarkBtn(isNavigationTab);
    }

    private void hideProgressBar() {
        mController.getUi().getTopBarView().getProgressBar()
                .setVisibility(View.GONE);
    }

    private void showProgressBar() {
        mController.getUi().getTopBarView().getProgressBar()
                .setVisibility(View.VISIBLE);
    }

    private void needHideProgressBar() {
        ETabType tabType = mCurrentTab.getTabType();
        // Navigation tabs always hide the bar. A web tab hides it when its LYWebView reports
        // progress 100 and shows it at any other value, such as 40. Other tab types leave the bar
        // as it is.
        if (ETabType.TYPE_NAVIGATION == tabType) {
            mController.getUi().hideProgressBar();
        } else if (ETabType.TYPE_WEBVIEW == tabType) {
            if (mCurrentTab.getWebView() instanceof LYWebView) {
                int n = ((LYWebView) mCurrentTab.getWebView()).getProgress();
                if (100 == n) {
                    mController.getUi().hideProgressBar();
                } else {
                    mController.getUi().showProgressBar();
                }
            }
        }
    }

    /**
     * The flag is stored on the tab even in full-screen mode, but the bars change only outside
     * full-screen mode and only when the tab is active. Tabs that are not WebTab are ignored.
     */
    public void handleTopBar(Tab tab, boolean isHideTopBarTab) {
        if (tab != null && tab instanceof WebTab) {
            ((WebTab) tab).setIsHideTopBarTab(isHideTopBarTab);
            if (PreferanceUtil.isFullScreenMode()) {
                return;
            }
            if (tab.isActive()) {
                UI ui = Controller.getInstance().getUi();
                if (isHideTopBarTab) {
                    ui.hideProgressBar();
                    ui.hideTopBar();
                } else {
                    ui.showTopBar();
                }
            }
        }
    }

    private void needRestoreTopBarState() {
        boolean isNavigationTab = mController.isNavigationTab();
        if (isNavigationTab) {
            OperationFacade.getInstance().restoreTopBarState();
        }
    }

    private void needRefreshHotSite() {
        boolean isNavigationTab = mController.isNavigationTab();
        if (isNavigationTab) {
            // Refreshes the home page's hot sites only when the controller reports a navigation
            // tab.
            NavigationPageManager.getInstance(getActivity()).needRefreshHotSite();
        }
    }

    /**
     * Both flags come from the cross-tab rules in canGoForward and canGoBack, not only from the
     * WebView history.
     */
    public void updateToolbarState() {
        boolean isForwardable = canGoForward();
        boolean isGobackable = canGoBack();
        OperationFacade.getInstance().setForwardable(isForwardable);
        OperationFacade.getInstance().setGobackable(isGobackable);
    }

    /**
     * Returns the index of mCurrentTab by equality. It returns 0 both when the list is null and
     * when the tab is not in the list, so 0 cannot tell those cases from the first slot.
     */
    public int getCurrentPosition() {
        if (mTabs != null) {
            for (int i = 0; i < mTabs.size(); i++) {
                if (mCurrentTab.equals(mTabs.get(i))) {
                    return i;
                }
            }
            return 0;
        }
        return 0;
    }

    public void setLastTabActive() {
        Tab tab = obtainTab();
        setActiveTab(tab);
        OperationFacade.getInstance().onLoadComplete();
    }

    /**
     * Picks the last tab in the list; with no tabs, a home tab is created and appended.
     */
    private Tab obtainTab() {
        Tab tab;
        if (mTabs != null && mTabs.size() > 0) {
            tab = mTabs.get(mTabs.size() - 1);
        } else {
            tab = createHomeTab();
        }
        return tab;
    }

    public boolean removeTab(Tab tab) {
        return removeTab(tab, true, true);
    }

    /**
     * Acts only on a tab that is in mTabs, and returns true when that tab was the current one.
     * isClearTab drops it from mTabs. isOnDestroy destroys it, after removing a web tab's view
     * from the container and dropping the tab from mBehindTabs. Otherwise the tab is paused and
     * parked in mBehindTabs, so it can still serve as a back or forward target. mCurrentTab is not
     * reassigned.
     */
    public boolean removeTab(Tab tab, boolean isClearTab, boolean isOnDestroy) {
        boolean isCurrentTab = false;
        if (mTabs != null && mTabs.contains(tab)) {
            if (mCurrentTab.equals(tab)) {
                isCurrentTab = true;
            }
            if (isClearTab) {
                mTabs.remove(tab);
            }
            if (isOnDestroy) {
                if (mBehindTabs.contains(tab)) {
                    mBehindTabs.remove(tab);
                }
                if (tab.getTabType() == ETabType.TYPE_WEBVIEW) {
                    View view = (View) tab.getView();
                    if (view != null) {
                        mTabContainer.removeView(view);
                    }
                }
                tab.onPause();
                tab.destory();
            } else {
                tab.onPause();
                if (!mBehindTabs.contains(tab)) {
                    mBehindTabs.add(tab);
                }
            }
        }
        return isCurrentTab;
    }

    public void removeAllTabs() {
        if (mTabs != null) {
            int tabsSize = mTabs.size();
            // isClearTab is false, so mTabs keeps its size during the loop and the indices stay
            // valid; the list is cleared once, afterwards.
            for (int i = 0; i < tabsSize; i++) {
                Tab tab = mTabs.get(i);
                removeTab(tab, false, true);
            }
            if (mBehindTabs != null) {
                int behindSize = mBehindTabs.size();
                for (int i = 0; i < behindSize; i++) {
                    Tab tab = mBehindTabs.get(i);
                    if (tab != null) {
                        tab.onPause();
                        tab.destory();
                    }
                }
                mBehindTabs.clear();
                Log.v(TAG, " removeAllTabs ");
                // After this, mTabs is null, and methods that test it, such as canAddTab, treat
                // the browser as having no tabs.
                mCurrentTab = null;
                mTabs.clear();
                mTabs = null;
            }
        }
    }

    public void removeEmptyTab() {
        Tab tab = getCurrentTab();
        if (tab != null) {
            // A tab counts as empty when its WebView history has no entries; getWebView must be
            // non-null here. The empty tab is destroyed and its back tab activated.
            if (tab.getWebView().copyBackForwardList().getSize() == 0) {
                Tab parentTab = tab.getBackTab();
                removeTab(tab);
                setActiveTab(parentTab);
                updateTabNumbers();
            }
        }
    }

    public void goHome() {
        if (mCurrentTab != null) {
            ETabType tabType = mCurrentTab.getTabType();
            // On the home tab, Home first closes any popup, then tries to open the news view, and
            // switches pages only if that did not happen.
            if (tabType == ETabType.TYPE_NAVIGATION) {
                NavigationPageManager.getInstance(getContext()).getNavigationPage().closePopWindow();
                if (((NavigationTab) mCurrentTab).openNewsView()) {

                } else if (((NavigationTab) mCurrentTab).canSwitchPage()) {
                    ((NavigationTab) mCurrentTab).switchPage();
                }
            } else {
                // A child tab keeps its place and a new home tab is opened, subject to the tab
                // limit.
                if (mCurrentTab.isChildTab()) {
                    createNewHomeTab();
                } else {
                    // Any other tab is parked rather than destroyed, and the new home tab is
                    // appended with it as forward target, so forward can return to the page.
                    removeTab(mCurrentTab, true, false);
                    Tab tab = createHomeTab();
                    tab.setForwardTab(mCurrentTab);
                    setActiveTab(tab);
                    Controller.getInstance().backupState();
                    NewsListNightModeViewObserver.getInstance().notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * At the limit, only a toast is shown and no tab is created.
     */
    public void createNewHomeTab() {
        if (canAddTab()) {
            Tab tab = createHomeTab();
            setActiveTab(tab);
        } else {
            showMaxTabMessage();
        }
    }

    public View getMultiTabView() {
        MultiWindowView multiWindowView = new MultiWindowView(getActivity());
        multiWindowView.initData(this, mTabs);
        multiWindowView.setVisibility(View.VISIBLE);
        return multiWindowView;
    }

    /**
     * The back tab is reinserted at the given position. If there is none, a new home tab is
     * appended at the end instead. The left tab becomes the forward target either way.
     */
    public void goBackToHomeTab(Tab tab, int position) {
        Tab homeTab = obtainBackTab(position);
        if (homeTab == null) {
            homeTab = createHomeTab();
        }
        homeTab.setForwardTab(tab);
        setActiveTab(homeTab);
        OperationFacade.getInstance().onGoHome();
    }

    public void goBackToParentTab(Tab tab) {
        // Activates the back tab of mCurrentTab, which callers leave pointing at the tab just
        // removed.
        Tab parentTab = mCurrentTab.getBackTab();
        setActiveTab(parentTab);
        OperationFacade.getInstance().onLoadComplete();
    }

    /**
     * Inserts the current tab's back tab into mTabs at position, which must be a valid insert
     * index, and returns it, or null when there is none.
     */
    private Tab obtainBackTab(int position) {
        Tab homeTab = mCurrentTab.getBackTab();
        if (homeTab != null) {
            mTabs.add(position, homeTab);
            updateTabNumbers();
        }
        return homeTab;
    }

    public boolean canGoBack() {
        boolean result = false;
        if (mCurrentTab == null) {
            return result;
        }
        // Web tabs opened from navigation, from outside, or as sub tabs can always go back,
        // because going back at the start of their history leaves the tab (see
        // gobackAndUpdateTab).
        if (fromSkip()) {
            return true;
        }
        result = mCurrentTab.canGoBack();
        return result;
    }

    private boolean fromSkip() {
        boolean fromSkip = false;
        if (mCurrentTab.getTabType() == ETabType.TYPE_WEBVIEW) {
            if (mCurrentTab.getFrom() == Tab.TabWebFromType.FROM_NAVIGATION
                    || mCurrentTab.getFrom() == Tab.TabWebFromType.FROM_OUT
                    || mCurrentTab.getFrom() == Tab.TabWebFromType.FROM_CREATE_TAB) {
                fromSkip = true;
            }
        }
        return fromSkip;
    }

    public boolean canGoForward() {
        boolean result = false;
        if (mCurrentTab != null) {
            Tab tab = mCurrentTab.getForwardTab();
            // Forward is possible within the page history or, across tabs, to a linked forward
            // tab.
            if (mCurrentTab.canGoForward() || tab != null) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 点击返回键
     * 
     * @return
     */
    public boolean goBack() {
        boolean result;
        // An open custom view is closed first and counts as a handled back press.
        if (mController.getUi().isCustomViewShowing()) {
            mController.getUi().onHideCustomView();
            result = true;
        } else {
            result = mCurrentTab == null ? false : mCurrentTab.goBack();
        }
        return result;
    }

    /**
     * Leaves the current web tab by its origin. A tab with no origin returns false; every other
     * case returns true. Geolocation prompts are switched off before leaving.
     */
    public boolean gobackAndUpdateTab() {
        boolean isGoback = true;
        Tab.TabWebFromType fromType = mCurrentTab.getFrom();
        if (fromType == null) {
            return false;
        }
        dismissGeolocation(true);
        goBackByFromType(mCurrentTab, fromType);
        updateTabNumbers();
        return isGoback;
    }

    /**
     * Example: tabs [A, W, B] with W current at 1, opened from navigation with back tab H. W is
     * parked, leaving [A, B]; H is reinserted at 1, giving [A, H, B], and W becomes H's forward
     * tab. FROM_CREATE_TAB instead destroys the tab and returns to its parent. Origins not listed
     * do nothing.
     */
    private void goBackByFromType(Tab tab, Tab.TabWebFromType fromType) {
        switch (fromType) {
            case FROM_NAVIGATION:
            case FROM_OUT:

                // The position is read before removal, while the current tab is still in the list.
                int position = getCurrentPosition();
                removeTab(mCurrentTab, true, false);
                goBackToHomeTab(tab, position);
                break;
            case FROM_CREATE_TAB:
                removeTab(mCurrentTab);
                goBackToParentTab(tab);
                break;
        }
    }

    /**
     * 前进上一个页面
     * 
     * @return
     */
    public boolean goForward() {
        return mCurrentTab == null ? false : mCurrentTab.goForward();
    }

    /**
     * Example: tabs [A, H, B] with H current and forward tab W. W is inserted at 1, giving [A, W,
     * H, B]; then H is parked, giving [A, W, B], and W is activated. Returns false when there is
     * no forward tab.
     */
    public boolean goForwardAndUpdateTab() {
        boolean isForward = true;
        Tab forwardtab = mCurrentTab.getForwardTab();
        if (forwardtab != null) {
            int position = getCurrentPosition();
            mTabs.add(position, forwardtab);
            removeTab(mCurrentTab, true, false);
            setActiveTab(forwardtab);
            updateTabNumbers();
            updateToolbarState();
            OperationFacade.getInstance().onLoadComplete();
        } else {
            isForward = false;
        }
        return isForward;
    }

    public void restoreState() {
        if (mCurrentTab != null) {
            mCurrentTab.restoreState();
        }
    }

    public void reLoad() {
        if (mCurrentTab != null) {
            mCurrentTab.reLoad();
        }
    }

    /**
     * 页面停止加载
     */
    public void stopLoading() {
        if (mCurrentTab != null) {
            mCurrentTab.stopLoading();
        }
    }

    /**
     * 页面向上翻页
     */
    public void turnPageUp() {
        if (mCurrentTab != null) {
            mCurrentTab.turnPageUp();
        }
    }

    public void turnPageDown() {
        if (mCurrentTab != null) {
            mCurrentTab.turnPageDown();
        }
    }

    /**
     * Opens the URL in a new appended sub tab that goes back to the current tab, and shows it.
     */
    public Tab createFrontTab(String url) {
        Tab tab = createSubWebTab(url);
        setActiveTab(tab);
        return tab;
    }

    /**
     * Empty URLs and a missing current tab are ignored. A child web tab opens the URL in a new
     * appended tab. Any other web tab loads it in place. A navigation tab is replaced by a web
     * tab. Other tab types ignore the URL.
     */
    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (mCurrentTab == null) {
            return;
        }
        ETabType tabType = mCurrentTab.getTabType();
        if (tabType == ETabType.TYPE_WEBVIEW) {
            if (mCurrentTab.isChildTab()) {
                Tab tab = createWebTab(url);
                setActiveTab(tab);
            } else {
                mCurrentTab.loadUrl(url);
            }
        } else if (tabType == ETabType.TYPE_NAVIGATION) {
            navigationLoadUrl(url);
        }
    }

    /**
     * The web tab takes the navigation tab's slot. The navigation tab is parked, not destroyed,
     * and set as the web tab's back tab, so going back restores it. mCurrentTab still holds it
     * when setBackTab runs, because creating a tab does not change the current tab.
     */
    private void navigationLoadUrl(String url) {
        int position = getCurrentPosition();
        removeTab(mCurrentTab, true, false);
        Tab tab = createWebTab(url, position);
        tab.setFrom(Tab.TabWebFromType.FROM_NAVIGATION);
        tab.setBackTab(mCurrentTab);
        setActiveTab(tab);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            // Only the scan request (201) is handled. Its "result" extra is used as a search
            // query, and getExtras must be non-null.
            case BrowserActivity.REQUESTCODE_SCAN:
                finishInput(resultCode, intent);
                break;
        }
    }

    /**
     * Only a successful result with an intent starts a search; the returned text is passed to
     * startSearch as the query.
     */
    private void finishInput(int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK && intent != null) {
            String result = intent.getExtras().getString(ACTIVITY_RESULT);
            OperationFacade.getInstance().startSearch(getContext(), result);
        }
    }

    public Activity getActivity() {
        return mController.getActivity();
    }

    public Context getContext() {
        return mController.getContext();
    }

    /**
     * False when mTabs is null, so after removeAllTabs no tab can be added until the list is
     * rebuilt.
     */
    protected boolean canAddTab() {
        return (mTabs != null) && (mTabs.size() < mMaxTabCount);
    }

    /**
     * handles an intent delivered to the running browser.
     * 
     * @param intent
     */
    public void handleNewIntent(Intent intent) {

        // Rebuilds the list if removeAllTabs set it to null.
        if (mTabs == null) {
            mTabs = new ArrayList<Tab>();
        }
        updateTabNumbers();
        DialogUtil.dimissNavigationDialog();
        DialogUtil.dismissAllDialog();
        DialogUtil.dimissWebViewPopupMenu();
        String url = getUrlFromIntent(intent);
        // The search-page sentinel opens the search page over the current tab without creating a
        // tab. Otherwise a new tab is made if the limit allows, and the last tab is reused if not.
        if (isGoSearchPage(url)) {
            OperationFacade.getInstance().goSuggetListSearchPage();
            restoreState();
        } else {
            if (canAddTab()) {
                Tab tab = createTabFromOut(intent, url);
                setActiveTab(tab);
            } else {
                loadUrlByLastTab(intent, url);
            }
            restoreState();
        }
    }

    /**
     * Returns an empty string, never null, when the intent carries no URI.
     */
    private String getUrlFromIntent(Intent intent) {
        String url = "";
        Uri intentData = IntentHandler.getUriFromIntent(intent);
        if (intentData != null) {
            url = intentData.toString();
        }
        Log.i(TAG, "get url from intent: " + url);
        return url;
    }

    /**
     * An empty URL gives a home tab; anything else gives a web tab marked by its origin.
     */
    private Tab createTabFromOut(Intent intent, String url) {
        Tab tab;
        if (TextUtils.isEmpty(url)) {
            tab = createHomeTab();
        } else {
            tab = createWebTabFromOut(intent, url);
        }
        return tab;
    }

    /**
     * Expects at least one tab. A web tab loads the URL in place without being activated. A
     * navigation tab is destroyed and a new web tab is appended and activated; with no intent,
     * that tab gets no origin mark. Other tab types ignore the URL.
     */
    private void loadUrlByLastTab(Intent intent, String url) {
        Tab lastTab = getLastTab();
        if (lastTab != null) {
            ETabType tabType = lastTab.getTabType();
            if (tabType == ETabType.TYPE_WEBVIEW) {
                lastTab.loadUrl(url);
            } else if (tabType == ETabType.TYPE_NAVIGATION) {
                removeTab(lastTab);
                Tab tab;
                if (intent == null) {
                    tab = createWebTab(url);
                } else {
                    tab = createWebTabFromOut(intent, url);
                }
                setActiveTab(tab);
            }
        }
    }

    /**
     * Loads the url in the last tab; a navigation tab is replaced by a new web
     * tab.
     * 
     * @param url
     */
    public void loadUrlByLastTab(String url) {
        loadUrlByLastTab(null, url);
    }

    /**
     * Returns the last element without checking the size, so an empty list is not allowed here.
     */
    private Tab getLastTab() {
        Tab lastTab = null;
        if (mTabs != null) {
            lastTab = mTabs.get(mTabs.size() - 1);
        }
        return lastTab;
    }

    /**
     * The "exit_outer_call" setting, when set, makes the last tab active. The setting is reset to
     * false on every start, so this happens once per setting.
     */
    public void onstart() {
        boolean isFromOutCall = PreferanceUtil.getSettings("exit_outer_call");
        if (isFromOutCall) {
            setLastTabActive();
        }
        PreferanceUtil.saveSettings("exit_outer_call", false);
    }

    public void onResume() {
        if (mCurrentTab != null) {
            mCurrentTab.onResume();
        }
        // Ensures at least one tab exists after resuming, by starting over with a single home tab.
        if (mTabs == null || mTabs.size() == 0) {
            mTabs = new ArrayList<Tab>();
            Tab tab = createHomeTab();
            setActiveTab(tab);
        }
    }

    public void onPause() {
        if (mCurrentTab != null) {
            mCurrentTab.onPause();
        }
        restoreState();
    }

    /**
     * Clears both lists without destroying the tabs, unlike removeAllTabs. The shared instance
     * is dropped, so the next browser activity gets a controller with its own UI.
     */
    public void onDestroy() {
        clearTabContainer();
        NavigationTabHolder.getInstance(this).onDestroy();
        // Its pages (the home page, its news) are this activity's: the next activity builds its own.
        NavigationTabHolder.getInstance(this).onDestory();
        if (mTabs != null) {
            mTabs.clear();
        }
        if (mBehindTabs != null) {
            mBehindTabs.clear();
        }
        Log.v(TAG, " onDestroy");
        mCurrentTab = null;
        destoryTabController();
    }

    private void destoryTabController() {
        mTabController = null;
    }

    public void dismissGeolocation(boolean isDismiss) {
        misDismissGeolocation = isDismiss;
    }

    public void onGeolocationPermissionsShowPrompt(String origin,
            GeolocationPermissions.Callback callback) {
        // The prompt is shown only for a non-empty origin with a callback, while the activity is
        // not finishing, the browser is active and prompts have not been switched off.
        final Activity activity = mController.getActivity();
        if (!TextUtils.isEmpty(origin) && callback != null
                && !activity.isFinishing()
                && mController.isBrowserActiviting() && !misDismissGeolocation) {
            DialogUtil.showGeolocationDialog(getActivity(), origin, callback);
        }
    }

    public void onGeolocationPermissionsHidePrompt() {
        DialogUtil.dismissGeolocationDialog();
    }

    public void onShowJsAlertDialog(String url, String message,
            JsResult result) {
        // The alert is shown only for a non-empty message with a result object, while the activity
        // is running and the browser is active.
        final Activity activity = mController.getActivity();
        if (!TextUtils.isEmpty(message) && result != null
                && !activity.isFinishing()
                && mController.isBrowserActiviting()) {
            String title = Tools.getResourceString(R.string.webview_js_confirm_title);
            DialogUtil.showJsAlertDialog(title, message, result);
        }
    }

    public void onShowJsConfirmDialog(String url, String message,
            JsResult result) {
        final Activity activity = mController.getActivity();
        if (!TextUtils.isEmpty(message) && result != null
                && !activity.isFinishing()
                && mController.isBrowserActiviting()) {
            String title = Tools
                    .getResourceString(R.string.webview_js_confirm_title);
            DialogUtil.showJsConfirmDialog(title, message, result);
        }
    }

    public void onShowJsPromptDialog(String url, String message, String value,
            JsPromptResult result) {
        final Activity activity = mController.getActivity();
        if (!TextUtils.isEmpty(message) && result != null
                && !activity.isFinishing()
                && mController.isBrowserActiviting()) {
            String title = Tools
                    .getResourceString(R.string.webview_js_confirm_title);
            DialogUtil.showJsPromptDialog(title, message, value, result);
        }
    }

    /**
     * Portrait passes the total tab count to OperationFacade. Landscape passes the count together
     * with each tab, one call per tab.
     */
    public void updateTabNumbers() {
        if (mTabs != null) {
            int screen = AndroidUtils.getScreenOrientation(BrowserApplication.getInstance());
            if (Configuration.ORIENTATION_LANDSCAPE == screen) {
                updateLandscapeTabNumbers();
            } else {
                OperationFacade.getInstance().setPortraitTabsCount(mTabs.size());
            }
        }
    }

    private void updateLandscapeTabNumbers() {
        int size = mTabs.size();
        for (int i = 0; i < size; i++) {
            OperationFacade.getInstance().setLandscapeTabsCount(mTabs.size(), mTabs.get(i));
        }
    }

    public void showMaxTabMessage() {
        Toast.makeText(
                getContext(),
                getContext().getResources().getString(R.string.max_tabs_warning),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * when system is low on memory, notify the current tab.
     */
    public void onLowMemory() {
        if (mCurrentTab != null) {
            mCurrentTab.onLowMemory();
        }
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean isOverrideLoading = false;
        if (mCurrentTab != null) {
            // The full-screen view visibility is refreshed before the current tab decides; with no
            // current tab, loading is never overridden.
            mUi.updateFullScreenViewVisibility();
            isOverrideLoading = mCurrentTab.shouldOverrideUrlLoading(view, url);
        }
        return isOverrideLoading;
    }

    public void onConfgurationChanged(Configuration newConfig) {
        TabFactory.getInstance().onConfgurationChanged(newConfig);
    }

    public void onUpdatedSecurityState() {
        // Skipped while the suggestion list is showing. The current tab's WebView must be an
        // LYWebView, and only an active one updates the lock icon.
        if (mCurrentTab != null && !isShowSuggestListview()) {
            LYWebView webView = (LYWebView) mCurrentTab.getWebView();
            if (webView != null && webView.isActive()) {
                PageState.SecurityState state = webView.getSecurityState();
                OperationFacade.getInstance().updateLockIconToLatest(state);
            }
        }
    }

    /**
     * 
     * whetever the current webview is been loaded completely.
     * 
     * @return true: loaded completely false: not loaded
     */
    public boolean getLoadCompleteTag() {
        // False when no tab is current.
        return mCurrentTab != null ? mCurrentTab.getLoadCompleteTag() : false;
    }

    /**
     * if load complete, true, else false.
     * 
     * @param mLoadCompleteTag
     */
    public void setLoadCompleteTag(boolean mLoadCompleteTag) {
        if (mCurrentTab != null) {
            mCurrentTab.setLoadCompleteTag(mLoadCompleteTag);
        }
    }

    /**
     * update tabs theme
     */
    public void changeTabTheme() {
        // Forward and back tabs are updated as well, because a parked tab lives only in
        // mBehindTabs and is reached through these links.
        if (mTabs != null) {
            int size = mTabs.size();
            for (int i = 0; i < size; i++) {
                Tab tab = mTabs.get(i);
                if (tab == null) {
                    return;
                }
                tab.changeTheme();
                Tab forward = tab.getForwardTab();
                if (forward != null) {
                    forward.changeTheme();
                }
                Tab back = tab.getBackTab();
                if (back != null) {
                    back.changeTheme();
                }
            }
        }
    }

    public void hideIndicator() {
        // mCurrentTab must be non-null; only navigation tabs have an indicator.
        ETabType type = mCurrentTab.getTabType();
        if (type == ETabType.TYPE_NAVIGATION) {
            ((NavigationTab) mCurrentTab).hideIndicator();
        }
    }

    public void showIndicator() {
        ETabType type = mCurrentTab.getTabType();
        if (type == ETabType.TYPE_NAVIGATION) {
            ((NavigationTab) mCurrentTab).showIndicator();
        }
    }

    public void updateWeatherError() {
        // Passes the error to the holder that owns the home page views for this controller.
        NavigationTabHolder.getInstance(TabController.this).updateWeatherError();
    }

    public void updateWeather(WeatherBean weatherBean) {
        NavigationTabHolder.getInstance(TabController.this).updateWeather(weatherBean);
    }



    public void updateWebSite(List<WebSiteBean> list) {
        NavigationTabHolder.getInstance(TabController.this).updateWebSite(list);
    }

    public void updateBanner(List<BannerBean> list) {
    }

    public void restoreMainViewPagerState() {
        NavigationTabHolder.getInstance(TabController.this).restoreMainViewPagerState();
    }

    public void enterChooseMode() {
        NavigationTabHolder.getInstance(TabController.this).enterChooseMode();
    }

    public void exitChooseMode() {
        NavigationTabHolder.getInstance(TabController.this).exitChooseMode();
    }

    public boolean isOnlineAppPage() {
        return NavigationTabHolder.getInstance(TabController.this).isOnlineAppPage();
    }

    public boolean isSteamOpened() {
        return NavigationTabHolder.getInstance(TabController.this).isSteamOpened();
    }

    public void setLocation(BDLocation lastKnownLocation,String province,String city, String addr) {
        // Forwards the location fields to the navigation page manager of the current activity.
        NavigationPageManager.getInstance(getActivity()).setLocation(lastKnownLocation,province,city,addr);
    }
}
