/*
 * Runs the library's three database managers against Robolectric's SQLite in a single test. It
 * covers the default channel table, per-channel cached news with read flags, and read history
 * paged by offset.
 */
package com.news.sdk.db;

import static org.junit.Assert.assertEquals;

import com.news.sdk.bean.NewsItem;
import com.news.sdk.db.manager.ChannleManager;
import com.news.sdk.db.manager.NewsCacheManager;
import com.news.sdk.db.manager.NewsReadHistoryManager;
import com.news.sdk.net.bean.ChannelItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsRepositoryTest {

    /**
     * Each item gets a one-entry image list whose URL contains its nid, so the test can see
     * whether the list survives a round trip through storage.
     */
    private static NewsItem news(long nid, int cid, long ctime) {
        NewsItem item = new NewsItem();
        item.setNid(nid);
        item.setChannel(cid);
        item.setCtime(ctime);
        item.setTitle("news " + nid);
        item.setImgs(new ArrayList<String>(Arrays.asList("https://img.example.com/" + nid + ".jpg")));
        return item;
    }

    @Test
    public void storesAndPagesChannelsAndNews() {
        com.news.BaseApplication.init(RuntimeEnvironment.getApplication());

        // Channels: an empty table gets the default channels, stored in order.
        ChannleManager channels = ChannleManager.getInstance();
        // After clean the table is empty, so the select below must fill in the defaults: 14
        // selected channels and 18 unselected.
        channels.clean();
        assertEquals(14, channels.selectSelectedChannels().size());
        List<ChannelItem> stored = channels.selectSelectedChannels();
        assertEquals(14, stored.size());
        assertEquals("推荐", stored.get(0).getName());
        assertEquals(18, channels.selectUnSelectedChannels().size());

        // Cached news per channel, newest first, with the image list kept.
        NewsCacheManager cache = NewsCacheManager.getInstance();
        cache.clean();
        // Two rows go to channel 2 with ctime 100 and 300, and one goes to channel 3. Selecting
        // channel 2 returns nid 2 (ctime 300) ahead of nid 1, and leaves out the channel 3 row.
        cache.insertList(Arrays.asList(news(1, 2, 100), news(2, 2, 300), news(3, 3, 200)));
        List<NewsItem> society = cache.selectByFilter(2);
        assertEquals(2, society.size());
        assertEquals(2, society.get(0).getNid());
        assertEquals("https://img.example.com/2.jpg", society.get(0).getImgs().get(0));
        NewsItem read = society.get(1);
        read.setRead(1);
        cache.update(read);
        // Reading the rows again confirms that update stored the read flag on the older row.
        assertEquals(1, cache.selectByFilter(2).get(1).isRead());

        // Read history pages five rows at a time.
        NewsReadHistoryManager history = NewsReadHistoryManager.getInstance();
        history.clean();
        // Seven entries with ctime 1 to 7. Newest first, offset 0 gives nids 7 to 3 and offset 5
        // gives nids 2 and 1, which is why the last entry of the second page is nid 1.
        for (int i = 1; i <= 7; i++) {
            history.insert(news(i, 2, i));
        }
        assertEquals(5, history.selectByFilter(0).size());
        List<NewsItem> second = history.selectByFilter(5);
        assertEquals(2, second.size());
        assertEquals(1, second.get(1).getNid());
    }
}
