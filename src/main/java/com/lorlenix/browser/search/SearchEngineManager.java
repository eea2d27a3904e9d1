/*
 * Picks the active search engine: the current engine from the database proxy is wrapped in a
 * SearchEngine, and a missing one falls back to DefaultSearchEngine, so a returned engine is never
 * null.
 */
package com.lorlenix.browser.search;

import com.lorlenix.browser.db.SearchEngineDBProxy;
import com.lorlenix.browser.model.data.SearchEngineBean;

public class SearchEngineManager {

    public static BaseSearchEngine getSearchEngineInfo(SearchEngineDBProxy proxy) {
        BaseSearchEngine engine = null;
        // get search engine
        SearchEngineBean currentEngine = proxy.selectCurrentEngine();
        if (currentEngine != null) {
            engine = new SearchEngine(currentEngine);
        } else {
            engine = new DefaultSearchEngine();
        }
        return engine;
    }
}
