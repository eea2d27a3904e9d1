/*
 * Creates the tabs that TabController asks for. TYPE_WEBVIEW yields a WebTab built from the
 * parameters, and any other type yields a NavigationTab. Every navigation tab shares one
 * NavigationTabHolder, fetched the first time a navigation tab is created. Configuration changes
 * are forwarded to that holder, and onDestory releases it so the next navigation tab fetches a new
 * one.
 */
package com.lorlenix.browser.controller;

import android.content.res.Configuration;

import com.lorlenix.browser.model.CreateTabParameter;
import com.lorlenix.browser.model.ETabCellType;
import com.lorlenix.browser.model.ETabType;
import com.lorlenix.browser.view.NavigationTab;
import com.lorlenix.browser.view.NavigationTabHolder;
import com.lorlenix.browser.view.Tab;
import com.lorlenix.browser.view.WebTab;

import java.util.ArrayList;
import java.util.List;

/**
 * 由于tabpage是用来承载一组tab cell的，比如：tab cell分为：导航页面，应用市场等，这些cell组合在一起加上tab header就构成了一个tab page
 */
public class TabFactory {
    private static TabFactory sInstance = new TabFactory();
    private NavigationTabHolder holder;
    /**
     * 必须保持单例
     */
    private TabFactory() {
    }

    public static TabFactory getInstance() {
        return sInstance;
    }


    public Tab createTab(final TabController tabController,
                         final CreateTabParameter param) {
        // Any type other than TYPE_WEBVIEW, including null, produces a navigation tab.
        return param.getTabType() == ETabType.TYPE_WEBVIEW ? createWebTab(tabController, param)
                : createNavigationTab(tabController, param);
    }

    /**
     * 创建导航页面
     */
    public NavigationTab createNavigationTab(final TabController tabController,
                                             final CreateTabParameter param) {
        List<ETabCellType> types = getTabTypes();
        // Writes the cell types into the caller's parameter object, while the NavigationTab itself
        // is built from the controller alone.
        param.setTabPageTypes(types);
        // The holder is fetched with the first controller passed in and reused for later calls
        // until onDestory clears it.
        if(holder == null){
            holder = NavigationTabHolder.getInstance(tabController);
        }
        NavigationTab tab = new NavigationTab(tabController);
        tab.setHolder(holder);
        return tab;
    }

    private Tab createWebTab(final TabController tabController,
                             final CreateTabParameter param) {
        return new WebTab(tabController, param);
    }

    /**
     * 目前tab中包含: 导航页面和在线市场两个tabcell
     */
    public List<ETabCellType> getTabTypes() {
        // Returns a new list on each call, always in the order NAV and then ONLINEAPPS.
        List<ETabCellType> list = new ArrayList<ETabCellType>();
        list.add(ETabCellType.TABPAGE_TYPE_NAV);//导航页面

        // 默认都是online app
        list.add(ETabCellType.TABPAGE_TYPE_ONLINEAPPS);

        return list;
    }

    public void onConfgurationChanged(Configuration newConfig) {
        if (holder != null) {
            holder.onConfgurationChanged(newConfig);
        }
    }

    public void onDestory() {
        if (holder != null) {
            holder.onDestory();
            // Cleared so a later createNavigationTab fetches a fresh holder rather than reusing
            // the destroyed one.
            holder = null;
        }
    }
}
