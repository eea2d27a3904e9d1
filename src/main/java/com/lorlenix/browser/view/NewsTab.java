/*
 * Tab that shows the news SDK's DetailFragment instead of a WebView; getView returns that
 * fragment, built from an empty Intent and given the constructor's Bundle as its arguments.
 * Forward and in-page navigation are disabled, and back always returns the controller to the
 * browser fragment and reports the press as handled. There is no icon, snapshot or top view.
 */
package com.lorlenix.browser.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;

import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.controller.TabController;
import com.lorlenix.browser.model.ETabType;
import com.news.sdk.fragment.DetailFragment;

public class NewsTab extends Tab {
	
	private DetailFragment mNewsDetailFragment;
	private String mUrl;
	private Bundle mBundle;
	
	public NewsTab(TabController tabController, Bundle bundle) {
		super(tabController);
		mBundle = bundle;
		setUrl(mBundle);
		Intent itent = new Intent();
		mNewsDetailFragment = DetailFragment.newInstance(itent);
		// Fragment arguments have to be set before the fragment is attached, which is why this
		// runs in the constructor.
		mNewsDetailFragment.setArguments(mBundle);
	}
	
	private void setUrl(Bundle bundle) {
	}
	
	@Override
	protected void setIsHideTopBarTab(boolean isHideTopBarTab) {
		
	}

	@Override
	public Object getView() {
		return mNewsDetailFragment;
	}

	@Override
	public boolean canGoBack() {
		return false;
	}

	@Override
	public boolean canGoForward() {
		return false;
	}

	@Override
	public boolean goForward() {
		return false;
	}

	@Override
	public boolean goBack() {
		// Back never moves within the article; it leaves the news view for the browser fragment,
		// and true stops further back handling.
		Controller.getInstance().goBrowserFragment();
		return true;
	}

	@Override
	public void loadUrl(String url) {
	}

	@Override
	public WebView getWebView() {
		return null;
	}

	@Override
	public String getTitle() {
		return mTabController.getContext().getResources().getString(R.string.news_name);
	}

	@Override
	public String getUrl() {
		return mUrl;
	}

	@Override
	public Bitmap getIcon() {
		return null;
	}

	@Override
	public ETabType getTabType() {
		return ETabType.TYPE_NEWSVIEW;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning false lets the WebView load the URL itself.
		return false;
	}

	@Override
	public void reLoad() {
		
	}

	@Override
	public Bitmap getSnapshot() {
		return null;
	}

	@Override
	public BrowserTopView getBrowserTopView() {
		return null;
	}
}
