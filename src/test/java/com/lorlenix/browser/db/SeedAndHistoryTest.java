package com.lorlenix.browser.db;

// Rename to SeedAndHistoryTest.java once utils-a's Tools, TimeHelper and ImageCacheUtil are merged
// (DataInitialiseWorker, HistoryDBProxy, HotSiteDBProxy and the Local*Provider readers need them).

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.lorlenix.browser.DataInitialiseWorker;
import com.lorlenix.browser.controller.LYAdSplashUtil;
import com.lorlenix.browser.model.data.HistoryBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SeedAndHistoryTest {

    @Test
    public void firstStartSeedsOnceAndHistoryOfTodayIsStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.news.BaseApplication.init(app);
        DBFacade db = DBFacade.getInstance(app);
        // As BrowserApplication.initApplication: seed only on the first start.
        if (LYAdSplashUtil.getInstance().isFirstStartNotSaveVersion()) {
            DataInitialiseWorker.getInstance().init();
        }
        LYAdSplashUtil.getInstance().isFirstStartAndSaveVersion(); // the guide saves the version
        Thread.sleep(1000); // engine and apps are seeded on the worker thread
        assertEquals(4, db.getOnlineAppDBHelper().selectAll().size());
        assertEquals(4, db.getHotSiteDBHelper().selectAll().size());
        assertTrue(db.getSearchEngineDBHelper().selectCurrentEngine().getUrl().contains("{searchTerms}"));
        // Second start: not a first start, nothing seeded again.
        assertEquals(false, LYAdSplashUtil.getInstance().isFirstStartNotSaveVersion());

        HistoryBean visit = new HistoryBean();
        visit.setTitle("It's");
        visit.setUrl("https://example.com/it's");
        visit.setLastModityTime(System.currentTimeMillis());
        visit.setIcon(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        db.getHistoryDBHelper().insert(visit);
        db.getHistoryDBHelper().insert(visit);
        // one row, stored with the URL as given (not quote-doubled)
        assertEquals(1, db.getHistoryDBHelper().selectByFilter(null).size());
        assertEquals("https://example.com/it's", db.getHistoryDBHelper().selectByFilter(null).get(0).getUrl());
        assertNotNull(db.getHistoryDBHelper().selectByFilter(null).get(0).getIcon()); // the favicon is stored
    }
}
