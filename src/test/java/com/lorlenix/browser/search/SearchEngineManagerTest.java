package com.lorlenix.browser.search;

import static org.junit.Assert.assertEquals;

import com.lorlenix.browser.FirstRunSeed;
import com.lorlenix.browser.db.SearchEngineDBProxy;
import com.lorlenix.browser.model.data.SearchEngineBean;
import com.lorlenix.browser.utils.SettingUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Searches go to the engine chosen in settings (its position in the engine list). */
@RunWith(RobolectricTestRunner.class)
public class SearchEngineManagerTest {

    private static SearchEngineBean engine(String title, String url, int sort) {
        SearchEngineBean bean = new SearchEngineBean();
        bean.setTitle(title);
        bean.setUrl(url);
        bean.setSort(sort);
        return bean;
    }

    @Test
    public void theChosenEngineBuildsTheSearchUrl() throws Exception {
        com.news.BaseApplication.init(RuntimeEnvironment.getApplication());
        SearchEngineDBProxy engines = SearchEngineDBProxy.getInstance(RuntimeEnvironment.getApplication());
        FirstRunSeed.await();
        engines.clean(); // the engine the first start seeds
        engines.insert(engine("First", "https://one.example/?q={searchTerms}", 1));
        engines.insert(engine("Second", "https://two.example/?q={searchTerms}", 2));

        assertEquals("https://one.example/?q=a", SearchEngineManager.getSearchEngineInfo(engines).getSearchUri("a"));
        SettingUtil.saveSearchEnginePosition(1);
        assertEquals("https://two.example/?q=a", SearchEngineManager.getSearchEngineInfo(engines).getSearchUri("a"));
        // A position past the list (engines removed by the server) falls back to the last one.
        SettingUtil.saveSearchEnginePosition(5);
        assertEquals("Second", engines.selectCurrentEngine().getTitle());
    }
}
