package com.news.sdk.net.bean;

/**
 * A news search text: the row of the news tb_search_history (title, insert_time). Same bean as
 * the browser's.
 */
public class SearchHistoryBean extends com.lorlenix.browser.model.data.SearchHistoryBean {
}
