/*
 * Adapts NavPagerContainer to the TabCell interface so the home navigation screen can act as a
 * tab. The container and its view are built in the constructor using the controller's current
 * activity. Most calls are then forwarded to the container, and the null-guarded ones turn into
 * no-ops once onDestroy has cleared it.
 */
package com.lorlenix.browser.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.baidu.location.BDLocation;
import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.model.data.HotSiteBean;
import com.lorlenix.browser.widget.MainViewPager;

import java.util.List;

/**
 * 首页导航
 *
 */
public class NavigationPage implements TabCell{

    private final String TAG = "NavigationPage";

    private Context mContext;
    private NavPagerContainer mNavPagerContainer;
    private View mContentView;

    public NavigationPage(Context context) {
        mContext = context;
        init();
    }

    protected void init() {
        mNavPagerContainer = new NavPagerContainer();
        // The controller's activity must be a FragmentActivity, otherwise the cast throws
        // ClassCastException. The passed context inflates the layout, while the activity hosts the
        // news view and status bar changes.
        mContentView = mNavPagerContainer.createView(mContext,(FragmentActivity)Controller.getInstance().getActivity());
    }

    public void refreshCurrentFragment() {
        if (mNavPagerContainer != null) {
            mNavPagerContainer.refreshCurrentFragment();
        }
    }


    public void updateHotSite(List<HotSiteBean> hotSiteList) {
        // This call is not null-guarded, so it is only valid before onDestroy. The list goes to
        // the center container's updataData.
        mNavPagerContainer.getHotsiteLayout().updataData(hotSiteList);
    }

    public void needRefreshHotSite() {
        mNavPagerContainer.getHotsiteLayout().needRefreshHotSite();
    }


    public void recoverNewsSelection() {
        mNavPagerContainer.recoverNewsSelection();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        mNavPagerContainer.onDestroy();
        // Clearing the reference makes the guarded forwards below do nothing; for example,
        // closePopWindow then returns false.
        mNavPagerContainer = null;
    }

    @Override
    public boolean isLoadFailed() {
        return false;
    }

    @Override
    public View getView() {
        return mContentView;
    }

    @Override
    public WebView getWebView() {
        // The page holds no WebView, so this returns null; likewise isLoadFailed and restoreState
        // always report false.
        return null;
    }

    @Override
    public boolean restoreState() {
        return false;
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void changeTheme() {

        if (mNavPagerContainer != null) {
            mNavPagerContainer.changeTheme();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mNavPagerContainer != null) {
            mNavPagerContainer.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setNotShowImages(boolean appear) {
        if (mNavPagerContainer != null) {
            mNavPagerContainer.setNotShowImages(appear);
        }
    }

    public boolean closePopWindow() {
        return mNavPagerContainer != null ? mNavPagerContainer.closePopWindow() : false;
    }

    public void setKeepScreenOn(boolean keepOn) {
        if (mNavPagerContainer != null) {
            mNavPagerContainer.setKeepScreenOn(keepOn);
        }
    }

    public void bindMainViewPager(MainViewPager pager) {
        // Registers the container's stream-toggle listener on the pager, which is how status bar
        // and indicator changes reach this page.
        if (mNavPagerContainer != null) {
            mNavPagerContainer.bindMainViewPager(pager);
        }
    }

    public void setLocation(BDLocation location, String province, String city, String address) {
        if (mNavPagerContainer != null) {
            mNavPagerContainer.setLocation(location,province,city,address);
        }
    }
}
