/*
 * TabCell that does nothing: each lifecycle, memory and theme call is empty, getView and
 * getWebView return null, and isLoadFailed and restoreState both report false.
 */
package com.lorlenix.browser.view;

import android.content.res.Configuration;
import android.view.View;
import android.webkit.WebView;

public class NewsTabCell implements TabCell{
	@Override
	public void onResume() {
		
	}
	@Override
	public void onPause() {
		
	}
	@Override
	public void onDestroy() {
		
	}
	@Override
	public boolean isLoadFailed() {
		return false;
	}
	@Override
	public boolean restoreState() {
		return false;
	}
	@Override
	public View getView() {
		return null;
	}
	@Override
	public WebView getWebView() {
		return null;
	}
	@Override
	public void onLowMemory() {
		
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
	}
	@Override
	public void changeTheme() {
		
	}
}
