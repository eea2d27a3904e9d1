/*
 * Calls three NetInterfaceManager requests against the stub server and checks the parsed replies.
 * setUp resets the library singletons and points the "lorlenix.server" property at a newly started
 * stub, and tearDown stops the server and clears the property. Each test's success and error
 * listeners write into mReply, and reply waits for that value. Because JUnit creates a new test
 * instance for each method, every test starts with an empty mReply.
 */
package com.news.sdk.net;

import static com.news.sdk.NewsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorlenix.stub.StubServer;
import com.news.sdk.NewsTestSupport;
import com.news.sdk.bean.NewsItem;
import com.news.sdk.bean.UserInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The library's public calls that nothing in the app makes yet, each against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class NewsLibraryCallsTest {

    /**
     * Set once by either listener, from the thread Volley delivers on. The atomic reference makes
     * the value visible to the polling thread.
     */
    private final AtomicReference<Object> mReply = new AtomicReference<>();
    /**
     * An error is stored in the same slot as a success, so reply can report it rather than time
     * out.
     */
    private final Response.ErrorListener mError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            mReply.set(error);
        }
    };

    @Before
    public void setUp() throws Exception {
        com.news.BaseApplication.init(RuntimeEnvironment.getApplication());
        NewsTestSupport.resetSingletons();
        System.setProperty("lorlenix.server", StubServer.start());
    }

    @After
    public void tearDown() {
        StubServer.stop();
        System.clearProperty("lorlenix.server");
    }

    @SuppressWarnings("unchecked")
    private <T> T reply() throws Exception {
        waitFor("reply", () -> mReply.get() != null);
        assertFalse(String.valueOf(mReply.get()), mReply.get() instanceof VolleyError);
        return (T) mReply.get();
    }

    private final Response.Listener<List<NewsItem>> mNews = new Response.Listener<List<NewsItem>>() {
        @Override
        public void onResponse(List<NewsItem> response) {
            mReply.set(response);
        }
    };

    @Test
    public void touristLoginGivesAnOpenId() throws Exception {
        NetInterfaceManager.getInstance().requestTouristRequest(new Response.Listener<UserInfoBean>() {
            @Override
            public void onResponse(UserInfoBean response) {
                mReply.set(response);
            }
        }, mError);
        UserInfoBean user = reply();
        // An open id must be longer than one character, and the assertion message shows the id
        // that was received.
        assertTrue(user.getOpenId(), user.getOpenId() != null && user.getOpenId().length() > 1);
    }

    @Test
    public void searchFindsNewsByTitle() throws Exception {
        // Starts at offset 0 and searches for a title keyword. Every result must contain the
        // keyword, and at least one result is required.
        NetInterfaceManager.getInstance().requestSearch(0, mNews, mError, "高铁");
        List<NewsItem> found = reply();
        assertFalse(found.isEmpty());
        for (NewsItem item : found) {
            assertTrue(item.getTitle(), item.getTitle().contains("高铁"));
        }
    }

    @Test
    public void relatedNewsAreOtherStoriesOfTheSameChannel() throws Exception {
        // Asks for stories related to nid 10001. Each result must be in channel 2 and must not be
        // 10001 itself.
        NetInterfaceManager.getInstance().requestRecommend(10001, 0, mNews, mError);
        List<NewsItem> related = reply();
        assertFalse(related.isEmpty());
        for (NewsItem item : related) {
            assertEquals(2, item.getChannel());
            assertNotEquals(10001, item.getNid());
        }
    }
}
