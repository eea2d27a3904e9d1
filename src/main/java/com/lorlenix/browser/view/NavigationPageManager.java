/*
 * Keeps one shared NavigationPage, built from the application context, and forwards hot-site,
 * location, refresh and view-pager binding calls to it. getInstance uses its argument only when no
 * manager exists yet, so the first context passed decides how the page is built. onDestory tears
 * the page down and clears the static instance, so the next getInstance builds a fresh manager and
 * page. Only refreshCurrentFragment checks for a null page.
 */
package com.lorlenix.browser.view;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.lorlenix.browser.model.data.HotSiteBean;
import com.lorlenix.browser.widget.MainViewPager;

import java.util.List;

/**
 * NavigationPageManager, manage NavigationPage
 */
public class NavigationPageManager {
	
	private NavigationPage mNavigationPage;
	private static NavigationPageManager sNavigationPageMgr;
	
	/**
	 * Not synchronized; a later call with a different context still returns the manager built from
	 * the first one.
	 */
	public static NavigationPageManager getInstance(Context applicationContext) {
		if(sNavigationPageMgr == null) {
			sNavigationPageMgr = new NavigationPageManager(applicationContext);
		}
		return sNavigationPageMgr;
	}
	
	private NavigationPageManager(Context context) {
		if(context == null) {
			throw new IllegalArgumentException("The parameter of NavigationPageManager construct cannot be null!");
		}
		// Handing the page the application context means an activity passed in is not the context
		// the page is built with.
		mNavigationPage = new NavigationPage(context.getApplicationContext());
	}
	
	public void refreshCurrentFragment() {
		if(mNavigationPage != null) {
			mNavigationPage.refreshCurrentFragment();
		}
	}
	
	public void updateHotSite(List<HotSiteBean> list) {
		mNavigationPage.updateHotSite(list);
	}
	
	public void needRefreshHotSite() {
		mNavigationPage.needRefreshHotSite();
	}
	
	public NavigationPage getNavigationPage() {
		return mNavigationPage;
	}
	
	/**
	 * on destory
	 */
	public void onDestory() {
		mNavigationPage.onDestroy();
		// Clearing both the page and the static instance lets a later getInstance build a new
		// manager instead of returning this torn-down one.
		mNavigationPage = null;
		sNavigationPageMgr = null;
	}
	
	public void bindMainViewPager(MainViewPager mainViewPager) {
		mNavigationPage.bindMainViewPager(mainViewPager);
	}
	
	public void setLocation(BDLocation location, String province, String city, String address) {
		mNavigationPage.setLocation(location, province, city, address);
	}
}
