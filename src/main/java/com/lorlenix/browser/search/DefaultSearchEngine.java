/*
 * Fallback engine with a fixed mobile search template whose word parameter carries the encoded
 * query; SearchEngineManager uses it when no engine is stored.
 */
package com.lorlenix.browser.search;

public class DefaultSearchEngine extends BaseSearchEngine {
    public static final String DEFAULT_SEARCHNAME = "百度";
    public static final String DEFAULT_BAIDU_URL = "https://m.baidu.com/?tn=&from=1019278a";
    public static final String DEFAULT_SEARCHURL = "https://m.baidu.com/s?from=1019278a&word=" + PARAMETER_SEARCH_TERMS;

    @Override
    protected String searchUri() {
        return DEFAULT_SEARCHURL;
    }
}
