/*
 * Callback a splash screen uses to start the browser activity.
 */
package com.lorlenix.browser.view;

public interface SplashCallBack {
	void startBrowserActivity();
}
