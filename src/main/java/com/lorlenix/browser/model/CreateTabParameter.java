/*
 * Carries the arguments for opening a new tab: an optional URL, a tab type, and the cell types for
 * navigation or news tabs. Nothing checks those requirements here, and the list is stored and
 * returned as given.
 */
package com.lorlenix.browser.model;

import java.util.List;

/**
 * 新建Tab需传的参数
 */
public class CreateTabParameter {

    private String mUrl; // 打开的 url，可有可无
    private ETabType mTabType; // 构造的 tab 类型（共有三种可选：webview，导航和新闻），必须
    private List<ETabCellType> mTabPageTypes; //  导航和新闻需使用的子页面，有导航和新闻tab类型该参数必填

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public ETabType getTabType() {
        return mTabType;
    }

    public void setTabType(ETabType tabType) {
        this.mTabType = tabType;
    }

    public List<ETabCellType> getTabPageTypes() {
        return mTabPageTypes;
    }

    public void setTabPageTypes(List<ETabCellType> tabPageTypes) {
        this.mTabPageTypes = tabPageTypes;
    }
}
