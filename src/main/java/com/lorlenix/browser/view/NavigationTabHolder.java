/*
 * Singleton that builds the navigation screen: a MainViewPager whose pages (TabCells) follow
 * TabFactory's type list, a page indicator, and a title bar with scan and search buttons. The
 * constructor inflates the layout, builds the pages and title views, then applies the theme, which
 * needs the title container and indicator to exist. Page changes reach mCurrentPosition through
 * the indicator's listener, and switchPage advances from that position. Lifecycle, configuration
 * and theme calls go to every page; back presses try the online-app cell, then the shared
 * NavigationPage's popup, then the pager.
 */
package com.lorlenix.browser.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.zxing.activity.CaptureActivity;
import com.lorlenix.browser.BrowserActivity;
import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.controller.NightModeHolder;
import com.lorlenix.browser.controller.OperationFacade;
import com.lorlenix.browser.controller.TabController;
import com.lorlenix.browser.controller.TabFactory;
import com.lorlenix.browser.model.CreateTabParameter;
import com.lorlenix.browser.model.ETabCellType;
import com.lorlenix.browser.model.ETabType;
import com.lorlenix.browser.model.WeatherBean;
import com.lorlenix.browser.model.data.WebSiteBean;
import com.lorlenix.browser.utils.LYStatistics;
import com.lorlenix.browser.view.adapter.NavigationAdapter;
import com.lorlenix.browser.widget.LYNavigationIndicator;
import com.lorlenix.browser.widget.MainViewPager;

import java.util.ArrayList;
import java.util.List;

public class NavigationTabHolder {
	
	private ViewGroup mTitleLayout;
	private View mTitleBlue;
	private View mTitleStreamTop;
	
	private ImageView mScan;
	private ImageView mSearch;
	private TextView mSearchHint;
	
	private MainViewPager mViewPager;
	private NavigationAdapter mNavigationAdapter;
	private static NavigationTabHolder sNavigationTabHolder;
	private LYNavigationIndicator mIndicator;
	/**
	 * Index of the selected page, kept by setCurrentTabCell; switchPage computes the next page
	 * from it.
	 */
	private int mCurrentPosition;
	private View mView;
    private Activity mActivity;
	private NavPagerTopContainer mTitleViewContainer;

    /**
     * Pages in TabFactory order; the adapter is given this same list, so pager positions match
     * indices here.
     */
    private List<TabCell> mTabPages = new ArrayList<TabCell>();
    private static final String DEFAULT_NAV_URL = "http://qdnav.cn";
    private static final int DEFAULT_TAB_NUM = 0; 
    /**
     * Created on first request, so there is only one OnlineAppTabCell and restoreState can reach
     * it.
     */
    private TabCell mTabCellOnlineApp;
    
    protected Context mContext;
    protected TabController mTabController;
    
    private View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Scan starts the capture activity for a result under REQUESTCODE_SCAN; the title text
			// and search icon both show the top view and open the suggestion search page.
			switch(v.getId()) {
			case R.id.news_feed_topbar_scan:
				Intent intent = new Intent();
		        intent.setClass(mActivity, CaptureActivity.class);
		        mActivity.startActivityForResult(intent, BrowserActivity.REQUESTCODE_SCAN);
		        LYStatistics.onEvent("scan_click", "2");
				break;
			case R.id.news_feed_topbar_title:
			case R.id.news_feed_topbar_search:
				Controller.getInstance().showTopView();
				OperationFacade.getInstance().goSuggetListSearchPage();
				
				LYStatistics.onEvent(mContext, "search_bar_click", "2");
				break;
			default:
				break;
			}
		}
	};
    
    /**
     * Context and activity are read from the controller before init, because inflation and the
     * click listener use them; changeTheme runs last because it touches views that init creates.
     */
    private NavigationTabHolder(TabController tabController) {
    	mTabController = tabController;
    	mContext = tabController.getContext();
    	mActivity = tabController.getActivity();
    	
    	init();
    	changeTheme();
    }
    
    /**
     * Not synchronized; the controller is used only on the first call, and later callers get the
     * holder built for that first controller until onDestory clears it.
     */
    public static NavigationTabHolder getInstance(TabController tabController) {
    	if(sNavigationTabHolder == null) {
    		sNavigationTabHolder = new NavigationTabHolder(tabController);
    	}
    	return sNavigationTabHolder;
    }
    
    private void init() {
    	mView = LayoutInflater.from(mContext).inflate(R.layout.navigation_viewpager, null);
    	// The pager must be looked up before createNavigationAdapter, because the nav and
    	// online-app pages are bound to mViewPager while they are being built.
    	mViewPager = (MainViewPager) mView.findViewById(R.id.pager);
    	mNavigationAdapter = createNavigationAdapter();
    	mViewPager.setAdapter(mNavigationAdapter);
    	initIndicator();
    	// Seeds mCurrentPosition with the first page, which the pager shows on start.
    	setCurrentTabCell(0);
    	
    	mTitleLayout = (ViewGroup) mView.findViewById(R.id.main_title_layout);
    	mTitleViewContainer = new NavPagerTopContainer(mTitleLayout);
    	mTitleBlue = mTitleLayout.findViewById(R.id.title_blue_bg);
    	mTitleStreamTop = mTitleLayout.findViewById(R.id.title_stream_top);
    	
    	mScan = (ImageView) mTitleLayout.findViewById(R.id.news_feed_topbar_scan);
		mSearch = (ImageView) mTitleLayout.findViewById(R.id.news_feed_topbar_search);
		mSearchHint = (TextView) mTitleLayout.findViewById(R.id.news_feed_topbar_title);
		mScan.setOnClickListener(mClickListener);
		mSearch.setOnClickListener(mClickListener);
		mSearchHint.setOnClickListener(mClickListener);
    }

	private void initIndicator() {
		int selectColor = R.color.text_press;
        int nomalColor = R.color.press_gray;
		
		mIndicator = (LYNavigationIndicator)mView.findViewById(R.id.main_menu_indicator);
		mIndicator.setViewPager(mViewPager);
		// These are the day colors; changeIndicator, run from changeTheme right after
		// construction, replaces them when night mode is on.
		mIndicator.setPageColor(mContext.getResources().getColor(nomalColor));
		mIndicator.setFillColor(mContext.getResources().getColor(selectColor));
		mIndicator.setRadius(mContext.getResources().getDimension(R.dimen.navigation_indicator_circle_radius));
		mIndicator.setStrokeColor(mContext.getResources().getColor(nomalColor));
		mIndicator.setStrokeWidth(0);
		mIndicator.setSnap(true);
		// Page-change events reach mPageChangeListener through the indicator, which was given the
		// pager above.
		mIndicator.setOnPageChangeListener(mPageChangeListener);
	}
	
	public void resetViewpager() {
		if(mViewPager != null) {
			mViewPager.setCurrentItem(0);
		}
	}
	
	public MainViewPager getMainViewPager() {
		return mViewPager;
	}
	
	public void switchPage() {
		int switchPosition = getSwitchPosition();
		if(mViewPager != null) {
			mViewPager.setCurrentItem(switchPosition);
		}
	}
	
	public boolean openNewsView() {
		// Back handling is delegated to the pager; false when there is no pager.
		return mViewPager != null ? mViewPager.onBackPressed() : false;
	}
	
	public boolean canSwitchPage() {
		return mViewPager != null ? mViewPager.canSwitchPage() : false;
	}

	/**
	 * Advances one page and wraps from the last to the first: with 3 pages, 0 gives 1, 1 gives 2
	 * and 2 gives 0. With no pages, tabCount - 1 is -1, so the result is 0.
	 */
	private int getSwitchPosition() {
		int tabCount = mTabPages.size();
		int nextPosition = 0;
		if(mCurrentPosition < (tabCount - 1)) {
			nextPosition = mCurrentPosition + 1;
		} else {
			nextPosition = 0;
		}
		return nextPosition;
	}
	
	/**
	 * 当前导航页页数
	 * @param page
	 */
	private void setCurrentTabCell(int page) {
		mCurrentPosition = page;
		enterStatistic(page);
	}

	private void enterStatistic(int page) {
		switch (page) {
		default:
			break;
		}
	}

	private NavigationAdapter createNavigationAdapter() {
    	// One TabCell is added per type, in order, so pager positions follow the factory's type
    	// order.
    	List<ETabCellType> tabPageTypes = TabFactory.getInstance().getTabTypes();
    	int size = tabPageTypes.size();
    	for(int i = 0; i < size; i++) {
    		ETabCellType tabCellType = tabPageTypes.get(i);
			TabCell tab = createTabPage(tabCellType);
    		mTabPages.add(tab);
    	}
    	return new NavigationAdapter(mContext, mTabPages);
    }
	
	private TabCell createTabPage(ETabCellType type) {
		TabCell tabCell = null;
		// A type without a case here leaves tabCell null, and that null is added to mTabPages.
		switch(type) {
		case TABPAGE_TYPE_NEWS:
			// The news type is served as a web page cell that loads DEFAULT_NAV_URL.
			tabCell = createWebTabCell(ETabType.TYPE_NAVIGATION);
			break;
		case TABPAGE_TYPE_NAV:
			// The nav page is the shared NavigationPage singleton, so this pager is also bound to
			// it through the manager.
			tabCell = NavigationPageManager.getInstance(mContext.getApplicationContext()).getNavigationPage();
			NavigationPageManager.getInstance(mContext.getApplicationContext()).bindMainViewPager(mViewPager);
			break;
		case TABPAGE_TYPE_ONLINEAPPS:
			tabCell = getOnlineAppTabCellInstance();
			break;
		}
		return tabCell;
	}

	private TabCell createWebTabCell(ETabType tabType) {
		CreateTabParameter parameter = new CreateTabParameter();
		parameter.setUrl(DEFAULT_NAV_URL);
        return new WebTabCell(mTabController, parameter);
	}
	
	public View getView() {
		return mView;
	}
	
	/**
	 * 获取线上应用Tab
	 * @return
	 */
	private TabCell getOnlineAppTabCellInstance(){
		if(mTabCellOnlineApp == null){
			mTabCellOnlineApp = new OnlineAppTabCell(mTabController, mViewPager);
		}
		return mTabCellOnlineApp;
	}
	
	public boolean goBack() {
		// Each handler is tried in order and the first to consume the press ends it: online-app
		// cell state, the shared page's popup, then the pager's own back handling.
		if(restoreState()){
			return true;
		}
		//NavigationPage是单例，需要当前Tab对外部返回事件做一个处理
		boolean canGoback = NavigationPageManager.getInstance(mContext).getNavigationPage().closePopWindow();
		if(canGoback){
			return canGoback;
		}
		return openNewsView();
	}
	
	public boolean restoreState(){
		// Only the online-app cell has back state here; false until that cell has been created.
		if(mTabCellOnlineApp != null){
			return mTabCellOnlineApp.restoreState();
		}
		return false;
	}
	
	public void onPause() {
		for(int i = 0; i < mTabPages.size(); i++) {
			mTabPages.get(i).onPause();
		}
	}
	
	public void onResume() {
		for(int i = 0; i < mTabPages.size(); i++) {
			mTabPages.get(i).onResume();
		}
	}
	
	public void destroy() {
		
	}
	
	public void onConfgurationChanged(Configuration config) {
		if(mTabPages != null) {
			int size = mTabPages.size();
			for(int i = 0; i < size; i++) {
				mTabPages.get(i).onConfigurationChanged(config);
			}
		}
	}
	
	/**
	 * 换肤
	 */
	public void changeTheme() {
		// Each step picks a day or night resource from NightModeHolder; this runs from the
		// constructor and again through NavigationTab.changeTheme.
		mTitleViewContainer.changeTheme();
		changePageBgTheme();
		changeTabPagesTheme();
		changeTitleTheme();
		changeIndicator();
		changeNewsTopBgTheme();
	}

	private void changePageBgTheme() {
		int bgColor = R.color.setting_bgcolor;
		if(isNightModOn()) {
			bgColor = R.color.navigation_page_bg_dark;
		}
		mView.setBackgroundResource(bgColor);
	}

	private void changeTabPagesTheme() {
		if(mTabPages != null) {
			int size = mTabPages.size();
			for(int i = 0; i < size; i++) {
				mTabPages.get(i).changeTheme();
			}
		}
	}

	private void changeTitleTheme() {
		int bgColor = R.color.search_bg;
		if(isNightModOn()) {
			bgColor = R.color.navigation_page_bg_dark;
		}
		mTitleBlue.setBackgroundResource(bgColor);
	}

	private void changeIndicator() {
		int selectColor = R.color.text_press;
        int nomalColor = R.color.press_gray;
		if(isNightModOn()) {
			selectColor = R.color.text_press_dark;
			nomalColor = R.color.navigation_menu_text_dark;
		}
		mIndicator.setPageColor(mContext.getResources().getColor(nomalColor));
		mIndicator.setFillColor(mContext.getResources().getColor(selectColor));
		mIndicator.setStrokeColor(mContext.getResources().getColor(nomalColor));
	}
	
	private void changeNewsTopBgTheme() {
		int bgDrawable = R.drawable.news_feed_topbar_bg;
		if(isNightModOn()) {
			bgDrawable = R.drawable.news_feed_topbar_bg_dark;
		}
		mTitleStreamTop.setBackgroundResource(bgDrawable);
	}
	
	private boolean isNightModOn() {
		return NightModeHolder.getInstance().isNightModeOn();
	}
	
	/**
	 * 导航页隐藏 IndicatorLayout
	 */
	public void hideIndicator() {
		mIndicator.setVisibility(View.GONE);
	}
	/**
	 * 导航页显示 IndicatorLayout
	 */
	public void showIndicator() {
		mIndicator.setVisibility(View.VISIBLE);
	}
	
	public void updateWeatherError() {
		mTitleViewContainer.updateWeatherError();
	}
	public void updateWeather(WeatherBean weatherBean) {
		mTitleViewContainer.updateWeather(weatherBean);
	}
	public void updateWebSite(List<WebSiteBean> jsonlist) {
		mTitleViewContainer.updateWebSite(jsonlist);
	}
	public void enterChooseMode() {
		mTitleViewContainer.enterChooseMode();
	}
	
	public void exitChooseMode() {
		mTitleViewContainer.exitChooseMode();
	}
	
	/**
	 * Destroys the pager but leaves the singleton set; onDestory clears it, so a full teardown
	 * needs both calls.
	 */
	public void onDestroy(){
		if(mViewPager!=null){
			mViewPager.onDestroy();
		}
	}
	/**
	 * 回复状态
	 */
	public void restoreMainViewPagerState() {
		if(mViewPager != null) {
			mViewPager.restoreState();
		}
	}
	public void onDestory() {
		sNavigationTabHolder = null;
	}

	public boolean isOnlineAppPage(){
		// Treats index 1 as the online-app page, the same index that onPageSelected reports for
		// statistics; this holds only while TabFactory puts that type second.
		if(mViewPager != null) {
			return mViewPager.getCurrentItem() == 1;
		}
		return false;
	}
	public boolean isSteamOpened(){
		return mViewPager != null ? mViewPager.isSteamOpened() : false;
	}
	
	private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int page) {
			if (mTabPages != null) {
				// Keeps mCurrentPosition in step with the shown page, so switchPage advances from
				// where the user is.
				setCurrentTabCell(page);
				//线上应用统计
				if(page == 1){
					LYStatistics.onEvent(mContext, "onlineapp_enter");
				}
			}
		}
	};
	
}
