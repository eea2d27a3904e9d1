/*
 * Hosts BrowserNewsMainView in a Robolectric FragmentActivity against the stub server and checks
 * the channel tabs, the first page's rows, and pull-down and load-more. It also checks article
 * opening and read history, ad clicks past an inserted wrapper, and cached rows shown offline.
 * Each test resets the library singletons. Tests that use the server work on a fresh copy of the
 * stub data, so one test can edit news.json without affecting another. The private helpers read
 * the tab strip, the current pager fragment, its list view and its NewsItem rows.
 */
package com.news.sdk.view;

import static com.news.sdk.NewsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorlenix.adsdk.ViewWrapper;
import com.lorlenix.stub.StubServer;
import com.news.sdk.NewsTestSupport;
import com.news.sdk.R;
import com.news.sdk.activity.DetailsActivity;
import com.news.sdk.adapter.NewsFragmentPagerAdapter;
import com.news.sdk.bean.NewsItem;
import com.news.sdk.db.manager.NewsCacheManager;
import com.news.sdk.db.manager.NewsReadHistoryManager;
import com.news.sdk.fragment.NewsFragment;
import com.news.sdk.net.bean.adbean.AdItem;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The news stream as NavPagerContainer hosts it: a FragmentActivity holding BrowserNewsMainView. */
@RunWith(RobolectricTestRunner.class)
public class BrowserNewsMainViewTest {

    private File mData;
    private FragmentActivity mActivity;
    private BrowserNewsMainView mView;

    @Before
    public void setUp() throws Exception {
        com.news.BaseApplication.init(RuntimeEnvironment.getApplication());
        // Clearing the singletons here makes the database and network managers bind to this test's
        // Application.
        NewsTestSupport.resetSingletons();
    }

    @After
    public void tearDown() {
        StubServer.stop();
        System.clearProperty("lorlenix.server");
    }

    private void startServer() throws Exception {
        mData = NewsTestSupport.copyStubData();
        // The server serves the copied folder, so edits to files in mData are what it returns
        // next.
        System.setProperty("lorlenix.server", StubServer.start(mData));
    }

    private void showView() {
        mActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        mView = new BrowserNewsMainView(mActivity);
        mActivity.setContentView(mView);
    }

    private List<String> tabs() {
        // Each child of the strip is taken to be a TextView holding one channel name.
        LinearLayout strip = (LinearLayout) mView.findViewById(R.id.news_channel_tabs);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            names.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        return names;
    }

    /** The page shown. */
    private NewsFragment page() {
        // Reads the current fragment from the pager's adapter, and returns null until one exists.
        return ((NewsFragmentPagerAdapter) ((ViewPager) mView.getChannelViewPager()).getAdapter()).getCurrentFragment();
    }

    private NewNewsListView list() {
        return (NewNewsListView) page().getView().findViewById(R.id.news_listView);
    }

    private List<NewsItem> rows() {
        ListAdapter adapter = list().getAdapter();
        List<NewsItem> rows = new ArrayList<>();
        // Returns an empty list while the list has no adapter. Adapter entries that are not
        // NewsItems are skipped, so an index here may differ from the adapter position.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof NewsItem) {
                rows.add((NewsItem) adapter.getItem(i));
            }
        }
        return rows;
    }

    @Test
    public void showsServerChannelsAndFirstChannelNewsThenNewerAndOlderRows() throws Exception {
        startServer();
        showView();
        // the server's selected channels replace the first-run defaults
        waitFor("server channels", () -> tabs().equals(Arrays.asList("推荐", "热点", "社会", "娱乐", "科技")));
        waitFor("first page", () -> page() != null && page().getView() != null && rows().size() >= 10);
        List<NewsItem> first = rows();
        // 推荐 (cid 1) mixes all channels, newest first
        File newsFile = new File(mData, "news/news.json");
        // Finds the largest ctime in the served list, and the first row must carry exactly that
        // ctime.
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(newsFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        long newest = 0;
        for (int i = 0; i < json.getAsJsonArray("list").size(); i++) {
            newest = Math.max(newest, json.getAsJsonArray("list").get(i).getAsJsonObject().get("ctime").getAsLong());
        }
        assertEquals(newest, first.get(0).getCtime());
        assertTrue(first.get(0).getCtime() > first.get(1).getCtime());

        // a newer story on the server comes in with a pull-down
        JsonObject fresh = json.getAsJsonArray("list").get(0).getAsJsonObject().deepCopy();
        fresh.addProperty("nid", 99999);
        fresh.addProperty("title", "Fresh story");
        // One minute newer than the current top row, so after a refresh it must sort first.
        fresh.addProperty("ctime", first.get(0).getCtime() + 60000);
        json.getAsJsonArray("list").add(fresh);
        Files.write(newsFile.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        BGARefreshLayout layout = (BGARefreshLayout) page().getView().findViewById(R.id.refreshLayout);
        layout.beginRefreshing();
        // The refresh is started as if by a pull-down, and the new row must appear on top with the
        // row count rising by one.
        waitFor("newer row", () -> rows().get(0).getNid() == 99999);
        assertEquals(first.size() + 1, rows().size());

        // load-more appends older stories
        int before = rows().size();
        long oldest = rows().get(before - 1).getCtime();
        // Calls the page's load-more handler directly, and expects rows older than the previous
        // last row to be appended.
        page().onBGARefreshLayoutBeginLoadingMore(layout);
        waitFor("older rows", () -> rows().size() > before);
        assertTrue(rows().get(rows().size() - 1).getCtime() < oldest);
    }

    @Test
    public void tappingARowOpensItsArticleAndKeepsItInReadHistory() throws Exception {
        startServer();
        showView();
        waitFor("first page", () -> page() != null && page().getView() != null && rows().size() >= 10);
        NewsItem item = rows().get(3);
        int position = 0;
        // Looks for the item by identity to find its adapter position, because other entries can
        // sit between rows.
        while (list().getAdapter().getItem(position) != item) {
            position++;
        }
        list().performItemClick(null, position, position);

        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        WebView web = (WebView) details.findViewById(R.id.news_details_webview);
        // The details screen must load the row's URL in its WebView and show the row's title.
        assertEquals(item.getUrl(), shadowOf(web).getLastLoadedUrl());
        assertEquals(item.getTitle(), ((TextView) details.findViewById(R.id.news_details_title)).getText().toString());
        // History writes may happen asynchronously. The newest entry must be the item that was
        // opened.
        waitFor("read history", () -> !NewsReadHistoryManager.getInstance().selectByFilter(0).isEmpty());
        assertEquals(item.getNid(), NewsReadHistoryManager.getInstance().selectByFilter(0).get(0).getNid());
    }

    @Test
    public void tappingAnAdBelowAnExpressAdOpensThatAd() throws Exception {
        startServer();
        showView();
        waitFor("first page", () -> page() != null && page().getView() != null && rows().size() >= 10);
        // Puts a ViewWrapper with a null argument at the top of the page's data, so the ad that is
        // clicked sits below that entry.
        page().getAllDatas().add(0, new ViewWrapper(null));
        int position = 0;
        while (!(list().getAdapter().getItem(position) instanceof AdItem)) {
            position++;
        }
        // The AdItem is read as a NewsItem so its title can be compared on the details screen.
        NewsItem ad = (NewsItem) list().getAdapter().getItem(position);
        list().performItemClick(null, position, position);
        // Removes the inserted wrapper so that the page data is back as it was.
        page().getAllDatas().remove(0);

        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        assertEquals(ad.getTitle(), ((TextView) details.findViewById(R.id.news_details_title)).getText().toString());
    }

    @Test
    public void offlineTheChannelsCachedRowsShow() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, and a server address the test does not serve, so any refresh must
        // fail.
        shadowOf(cm).setActiveNetworkInfo(null);
        System.setProperty("lorlenix.server", "http://127.0.0.1:1");
        // One cached row for each of channels 1 and 2. The first page shows only the channel 1
        // row.
        NewsCacheManager.getInstance().insertList(Arrays.asList(news(1, 1, "Cached recommend"), news(2, 2, "Cached society")));

        showView();
        waitFor("cached row", () -> page() != null && page().getView() != null && rows().size() == 1);
        assertEquals("Cached recommend", rows().get(0).getTitle());
        // no network: the refresh fails and the cached row stays
        String noNetwork = RuntimeEnvironment.getApplication().getString(R.string.no_network);
        // The no_network toast shows that the refresh was tried and failed. The cached row must
        // stay, and the no-net view must remain hidden.
        waitFor("refresh failed", () -> noNetwork.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows().size());
        assertFalse(page().getView().findViewById(R.id.detail_no_net).getVisibility() == View.VISIBLE);
    }

    private static NewsItem news(long nid, int cid, String title) {
        NewsItem item = new NewsItem();
        item.setNid(nid);
        item.setChannel(cid);
        item.setNtype(0);
        // A fixed base plus nid, so an item with a higher nid is newer.
        item.setCtime(1717200000000L + nid);
        item.setTitle(title);
        item.setUrl("https://m.example-news.test/a/" + nid + ".html");
        return item;
    }
}
