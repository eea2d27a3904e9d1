/*
 * Base for browser tabs. It gives WebOperation methods empty or null defaults and keeps per-tab
 * state: where the tab came from, whether it is active or a child, whether its top bar is hidden
 * and whether loading has finished. Tabs are linked both ways through forward and back links, and
 * configuration changes are passed along these links. Subclasses supply the tab type, URL
 * overriding and how the top bar flag is set.
 */
package com.lorlenix.browser.view;

import android.content.Context;
import android.content.res.Configuration;
import android.webkit.WebView;

import com.lorlenix.browser.controller.TabController;
import com.lorlenix.browser.controller.web.WebOperation;
import com.lorlenix.browser.model.ETabType;

public abstract class Tab implements WebOperation {

    /**
     * How the tab was opened; stays null until setFrom is called.
     */
    private TabWebFromType mFrom;
    private Tab mForwardTab;
    private Tab mBackTab;
    private boolean mIsActive;
    private boolean mIsChildTab;
    /**
     * Guards onConfgurationChanged against re-entering itself while a change is passed along the
     * links.
     */
    private boolean mConfigurationChanging;
    protected boolean mIsHideTopBarTab;
    protected Context mContext;
    protected TabController mTabController;
    private boolean mLoadCompleteTag = false;

    public enum TabWebFromType {
        FROM_NAVIGATION, FROM_OUT, FROM_CREATE_TAB
    }

    /**
     * Subclasses set mIsHideTopBarTab here, and isHideTopBarTab reports it.
     */
    protected abstract void setIsHideTopBarTab(boolean isHide);

    /**
     * @param controller 填写创建该tab的TabController
     */
    public Tab(TabController controller) {
        this.mTabController = controller;
        // Copied once from the creating controller's getContext().
        this.mContext = controller.getContext();
    }

    public Tab getForwardTab() {
        return mForwardTab;
    }

    public void setForwardTab(Tab forwardTab) {
        this.mForwardTab = forwardTab;
    }

    public Tab getBackTab() {
        return mBackTab;
    }

    public void setBackTab(Tab backTab) {
        this.mBackTab = backTab;
    }

    public TabWebFromType getFrom() {
        return mFrom;
    }

    public void setFrom(TabWebFromType from) {
        this.mFrom = from;
    }

    public abstract ETabType getTabType();

    @Override
    public void stopLoading() {
    }

    @Override
    public boolean restoreState() {
        // Reports that nothing was restored unless a subclass does the restoring.
        return false;
    }

    @Override
    public void destory() {
    }

    /**
     * 参考Activity的onResume,如有需要可对WebView进行onResume
     */
    public void onResume() {
    }

    /**
     * 参考Activity的onPause,如有需要可对WebView进行onPause
     */
    public void onPause() {
    }


    @Override
    public void turnPageUp() {
    }

    @Override
    public void turnPageDown() {
    }

    @Override
    public Object getView() {
        // No view by default; subclasses with content return it here.
        return null;
    }

    @Override
    public void onLowMemory() {
    }

    public boolean isActive() {
        return mIsActive;
    }

    public void setActive(boolean isActive) {
        this.mIsActive = isActive;
    }

    public boolean isChildTab() {
        return mIsChildTab;
    }

    public void setIsChildTab(boolean isChild) {
        this.mIsChildTab = isChild;
    }

    public boolean isHideTopBarTab() {
        return mIsHideTopBarTab;
    }

    public boolean getLoadCompleteTag() {
        return mLoadCompleteTag;
    }

    public void setLoadCompleteTag(boolean isLoadComplete) {
        mLoadCompleteTag = isLoadComplete;
    }

    @Override
    public void changeTheme() {
    }

    public abstract boolean shouldOverrideUrlLoading(WebView view, String url);

    public void onConfgurationChanged(Configuration newConfig) {
        // Passes the change along the forward and back links, and each linked tab passes it on in
        // turn. A tab already passing it on is skipped, as the links lead back to it.
        if (mConfigurationChanging) {
            return;
        }
        mConfigurationChanging = true;
        if (mForwardTab != null) {
            mForwardTab.onConfgurationChanged(newConfig);
        }
        if (mBackTab != null) {
            mBackTab.onConfgurationChanged(newConfig);
        }
        // Cleared afterward so the next configuration change is passed on again.
        mConfigurationChanging = false;
    }

}
