package com.lorlenix.browser.model;

// Tab 子页面格子类型
public enum ETabCellType {
    TABPAGE_TYPE_NEWS, // 新闻 格子
    TABPAGE_TYPE_NAV, // 导航选项格子
    TABPAGE_TYPE_ONLINEAPPS, // 在线小应用选项格子
}
