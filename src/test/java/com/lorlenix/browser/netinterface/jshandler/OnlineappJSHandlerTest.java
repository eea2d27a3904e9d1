/*
 * Checks that OnlineappJSHandler.getInsertJson, given an address with no query string, still makes
 * a request to that path on the stub server, counted through StubServer.hits.
 */
package com.lorlenix.browser.netinterface.jshandler;

import static org.junit.Assert.assertEquals;

import com.lorlenix.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnlineappJSHandlerTest {

    /**
     * Stops the stub server after each test so no server is left running into the next one.
     */
    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** A page's insert address without a query still reaches its path, the version as its query. */
    @Test
    public void insertAddressWithoutQueryReachesItsPath() {
        com.news.BaseApplication.init(RuntimeEnvironment.getApplication());
        String base = StubServer.start();
        // The count is read before the call and compared as a difference, so hits from earlier
        // requests don't affect the result.
        int before = StubServer.hits("/track");
        new OnlineappJSHandler(RuntimeEnvironment.getApplication()).getInsertJson(base + "/track");
        assertEquals(before + 1, StubServer.hits("/track"));
    }
}
