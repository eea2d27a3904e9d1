/*
 * Tab for the navigation home screen that has no WebView of its own. Its view, back handling,
 * state restore, pause/resume and theme all go to a NavigationTabHolder. setHolder must be called
 * before those methods, since every one of them except changeTheme uses the holder without a null
 * check. URLs that pages inside it try to open are handed to the TabController rather than loaded
 * here. The title and icon come from app resources.
 */
package com.lorlenix.browser.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.webkit.WebView;

import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.controller.TabController;
import com.lorlenix.browser.model.ETabType;
import com.lorlenix.browser.utils.Log;

public class NavigationTab extends Tab {
	
	public static final String TAG = "NavigationTab";
	private NavigationTabHolder holder;
	
	public NavigationTab(TabController tabController) {
		super(tabController);
	}
	
	@Override
	public View getView() {
		return holder.getView();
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
		return mTabController.goForwardAndUpdateTab();
	}

	@Override
	public boolean goBack() {
		// The holder's own back handling (online-app state, popup, pager) comes first; the
		// controller is asked to go back only when the holder returns false.
		boolean goBackTag = holder.goBack();
		if(!goBackTag) {
			goBackTag = mTabController.gobackAndUpdateTab();
		}
		return goBackTag;
	}

	@Override
	public void loadUrl(String url) {

	}

	@Override
	public boolean restoreState() {
		return holder.restoreState();
	}

	@Override
	public String getTitle() {
		return mTabController.getContext().getResources().getString(R.string.app_name);
	}

	@Override
	public String getUrl() {
		return null;
	}

	@Override
	public Bitmap getIcon() {
		// Decodes a new bitmap from resources on each call; nothing is cached.
		return BitmapFactory.decodeResource(mTabController.getContext().getResources()
				, R.drawable.multi_window_listview_item_icon);
	}

	@Override
	public ETabType getTabType() {
		return ETabType.TYPE_NAVIGATION;
	}

	@Override
	public Bitmap getSnapshot() {
		return null;
	}

	@Override
	public void reLoad() {

	}

	@Override
	public void onPause() {
		holder.onPause();
		// A forward tab is paused along with this one, but onResume does not resume it.
		Tab forwardTab = this.getForwardTab();
		if(forwardTab != null) {
			forwardTab.onPause();
		}
	}

	@Override
	public void onResume() {
		holder.onResume();
	}

	@Override
	public void destory() {
		holder.destroy();
		
		Tab forwardTab = this.getForwardTab();
		if(forwardTab != null) {
			// Clearing the link after destroying the forward tab keeps later onPause or destory
			// calls from reaching it again.
			forwardTab.destory(); 
			this.setForwardTab(null);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.d(TAG, "shouldOverrideUrlLoading url = " + url);
		// Returning true tells the WebView not to load the URL itself; the controller's loadUrl
		// handles it instead.
		mTabController.loadUrl(url);
        return true;
	}

	@Override
	public WebView getWebView() {
		return null;
	}
	
	public void setHolder(NavigationTabHolder holder) {
		this.holder = holder;
	}

	public void switchPage() {
		holder.switchPage();
	}
	
	public boolean openNewsView() {
		return holder.openNewsView();
	}
	
	public boolean canSwitchPage() {
		return holder.canSwitchPage();
	}

	@Override
	protected void setIsHideTopBarTab(boolean isHideTopBarTab) {
		// The argument is ignored: this tab sets the flag to true on every call.
		mIsHideTopBarTab = true;
	}

	@Override
	public void changeTheme() {
		if(holder != null) {
			holder.changeTheme();
		}
	}
	
	@Override
	public BrowserTopView getBrowserTopView() {
		return Controller.getInstance().getUi().getTopBarView();
	}

	public void hideIndicator() {
		holder.hideIndicator();
	}
	
	public void showIndicator() {
		holder.showIndicator();
	}
}
