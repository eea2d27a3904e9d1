/*
 * Engine backed by a stored bean whose URL serves as the template, so the bean must be non-null
 * when searchUri reads it.
 */
package com.lorlenix.browser.search;

import com.lorlenix.browser.model.data.SearchEngineBean;

public class SearchEngine extends BaseSearchEngine {

    private SearchEngineBean mBean;

    public SearchEngine(SearchEngineBean bean) {
        mBean = bean;
    }

    @Override
    protected String searchUri() {
        return mBean.getUrl();
    }
}
