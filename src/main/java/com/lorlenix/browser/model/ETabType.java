package com.lorlenix.browser.model;

/**
 * Tab 类型
 */
public enum ETabType {
    TYPE_WEBVIEW,// 普通Web cell
    TYPE_NAVIGATION,// 导航cell
    TYPE_NEWSVIEW // 新闻 cell
}
