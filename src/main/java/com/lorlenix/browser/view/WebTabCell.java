/*
 * A web tab that reports the navigation type and ignores its own history: canGoBack and
 * canGoForward return false, and back and forward always go through the tab controller. Because of
 * that type, WebTab.shouldOverrideUrlLoading consumes URL loads whose host tab is this kind of
 * tab. The theme, configuration and destroy hooks do nothing.
 */
package com.lorlenix.browser.view;

import android.content.res.Configuration;
import android.graphics.Bitmap;

import com.lorlenix.browser.controller.TabController;
import com.lorlenix.browser.model.CreateTabParameter;
import com.lorlenix.browser.model.ETabType;

public class WebTabCell extends WebTab implements TabCell {

    public WebTabCell(TabController tabController, CreateTabParameter parameter) {
        super(tabController, parameter);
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
    public ETabType getTabType() {
        return ETabType.TYPE_NAVIGATION;
    }

    @Override
    public boolean goBack() {
        return mTabController.gobackAndUpdateTab();
    }

    @Override
    public boolean goForward() {
        return mTabController.goForwardAndUpdateTab();
    }

    @Override
    public Bitmap getSnapshot() {
        return null;
    }

    @Override
    public boolean isLoadFailed() {
        return super.isLoadFailed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void changeTheme() {
    }

    @Override
    public void onDestroy() {
    }

}
