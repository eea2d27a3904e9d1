/*
 * Drives the browser's address bar end to end in Robolectric against a stub server started once
 * for the class. Each test types into the UrlInputView, presses the operator button or the
 * keyboard's Go, and reads the URL the current tab's WebView loaded last. Every test first calls
 * launch, which runs the UpdateService that start-up asked for and waits until the server's engine
 * list and recommended sites are stored, so the tests depend on that server data. The drop-down is
 * read row by row from its ListView adapter, and assertListed re-runs the input's filter until the
 * wanted rows appear. tearDown destroys any activity a test left alive.
 */
package com.lorlenix.browser.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.lorlenix.browser.BrowserLaunch;
import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.activity.UpdateService;
import com.lorlenix.browser.model.data.HotWordsBean;
import com.lorlenix.browser.model.data.SearchEngineBean;
import com.lorlenix.browser.utils.HotWordsManager;
import com.lorlenix.browser.model.data.SuggestBean;
import com.lorlenix.browser.search.DefaultSearchEngine;
import com.lorlenix.browser.utils.LYCache;
import com.lorlenix.browser.widget.UrlInputView;
import com.lorlenix.stub.StubServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The address bar from the home page: addresses and words typed in the input, the drop-down's
 * history, recommended sites and associate words, the engine choice, the star and the scan result.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressBarTest {

    /**
     * These are the search prefixes the tests expect: BAIDU for the engine used before any choice,
     * and BING for the one picked as item 1 in the engine dialog.
     */
    private static final String BAIDU = "https://m.baidu.com/s?word=";
    private static final String BING = "https://cn.bing.com/search?q=";

    /**
     * Base address of the stub server, set once in startServer and used to build page URLs on it.
     */
    private static String sBase;
    /**
     * Controller of the activity under test; a test that relaunches replaces it, and tearDown acts
     * on whichever activity is current.
     */
    private ActivityController<? extends Activity> mActivity;

    @BeforeClass
    public static void startServer() {
        // One server serves every test in the class and is stopped only after all of them, in
        // stopServer.
        sBase = BrowserLaunch.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @After
    public void tearDown() {
        // Only an activity that is not yet destroyed is taken down, in the pause, stop, destroy
        // order the lifecycle needs.
        if (mActivity != null && !mActivity.get().isDestroyed()) {
            mActivity.pause().stop().destroy();
        }
    }

    /**
     * Launches the browser, runs the UpdateService the start-up asked for (Robolectric records
     * started services without running them) and waits for its engines and recommended sites.
     */
    private void launch() throws Exception {
        mActivity = BrowserLaunch.launch(null);
        Intent service;
        // Drains every started-service intent; only UpdateService is built and run (flags 0, start
        // id 1), and any other service intent is dropped.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (UpdateService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
            }
        }
        // Ten seconds are allowed for the server data to arrive before the wait fails.
        long end = System.currentTimeMillis() + 10000;
        // The first start stores the default engine; the server's list replaces it.
        while (engineTemplate().equals(DefaultSearchEngine.DEFAULT_SEARCHURL)
                || LYCache.getInstance().getRecommendUrlResults("sin").isEmpty()) {
            // The loop ends only once the stored engine's template differs from the default and
            // the recommended-site cache has results for "sin". If either is still missing at the
            // deadline, the assertion fails with this message.
            assertTrue("no engines or sites from the server", System.currentTimeMillis() < end);
            BrowserLaunch.idle(100);
        }
    }

    private String engineTemplate() {
        SearchEngineBean engine = DBFacade.getInstance(mActivity.get()).getSearchEngineDBHelper().selectCurrentEngine();
        // With no engine row stored, the default template is returned, which keeps launch waiting.
        return engine == null ? DefaultSearchEngine.DEFAULT_SEARCHURL : engine.getUrl();
    }

    private UrlInputView input() {
        return (UrlInputView) mActivity.get().findViewById(R.id.top_view_inputview);
    }

    /** Focuses the input and types the text, as the keyboard does. */
    private void type(String text) throws InterruptedException {
        UrlInputView input = input();
        input.requestFocus();
        // Replacing the whole text of the Editable fires the input's text watchers as typing
        // would, and 400 ms of idling lets the drop-down update.
        input.getText().replace(0, input.getText().length(), text);
        BrowserLaunch.idle(400);
    }

    private void click(int id) throws InterruptedException {
        // performClick returns true only if the view has a click listener, so a button that does
        // nothing fails here.
        assertTrue(mActivity.get().findViewById(id).performClick());
        BrowserLaunch.idle(200);
    }

    private String loadedUrl() {
        // The tab is looked up on each call because loading a page can change which tab is
        // current.
        return shadowOf(Controller.getInstance().getCurrentTab().getWebView()).getLastLoadedUrl();
    }

    /** The drop-down's rows, keyword or title each. */
    private List<String> suggestions() {
        ListView list = (ListView) mActivity.get().findViewById(R.id.drop_down_listview);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            SuggestBean bean = (SuggestBean) adapter.getItem(i);
            // Rows with a keyword give that keyword, and all others give their title.
            rows.add(bean.getKeyWord() != null ? bean.getKeyWord() : bean.getTitle());
        }
        return rows;
    }

    /** Waits for the rows (the history is stored and the words fetched off the main thread). */
    private void assertListed(String... rows) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // containsAll ignores order and extra rows, so each wanted row only has to appear
        // somewhere in the list.
        while (!suggestions().containsAll(java.util.Arrays.asList(rows))) {
            assertTrue(suggestions().toString(), System.currentTimeMillis() < end);
            // Filtering again with the current text asks for a new list on each round, which picks
            // up history stored or words fetched since the last pass.
            input().getFilter().filter(input().getText().toString());
            BrowserLaunch.idle(200);
        }
    }

    @Test
    public void typedAddressAndWordsOpenAndWordsBecomeHistory() throws Exception {
        launch();
        type("example.com/page");
        click(R.id.top_view_operator);
        assertTrue(Controller.getInstance().getCurrentTab() instanceof WebTab);
        assertEquals("http://example.com/page", loadedUrl());

        click(R.id.bottom_home);
        type("天气 today");
        click(R.id.top_view_operator);
        // Text with a space is searched: the expected URL is the first engine's prefix plus the
        // text URL-encoded as UTF-8.
        assertEquals(BAIDU + URLEncoder.encode("天气 today", "UTF-8"), loadedUrl());

        click(R.id.bottom_home);
        // Empty input on the home tab opens the drop-down with the history.
        type("");
        assertTrue(mActivity.get().findViewById(R.id.drop_down_view).isShown());
        assertListed("天气 today");
        // The search just made is the first row.
        assertEquals("天气 today", suggestions().get(0));
    }

    @Test
    public void goLeavesEditModeAndShowsLoadedPage() throws Exception {
        // A phone's touch screen: clearing the focus must not hand it back to the input.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        launch();
        String first = sBase + "/pages/star.html";
        Controller.getInstance().loadUrl(first);
        // The first page is marked loaded before typing, so the bar starts out showing a loaded
        // page.
        BrowserLaunch.pageLoaded(Controller.getInstance().getCurrentTab().getWebView(), first);
        String url = "https://example.com/page";
        type(url);
        input().onEditorAction(EditorInfo.IME_ACTION_GO);     // the keyboard's Go
        BrowserLaunch.idle(200);
        BrowserLaunch.pageLoaded(Controller.getInstance().getCurrentTab().getWebView(), url);

        // After Go the input must give up its focus and the drop-down must close, while the text
        // keeps the loaded URL.
        assertFalse(input().hasFocus());
        assertFalse(mActivity.get().findViewById(R.id.drop_down_view).isShown());
        assertEquals(url, input().getText().toString());
        assertTrue(mActivity.get().findViewById(R.id.top_view_url_secure).isShown());     // the lock
        click(R.id.top_view_operator);     // the scan button again
        // After a load the operator starts the capture activity for a result, just as it does on
        // the idle bar.
        Intent scan = shadowOf(mActivity.get()).getNextStartedActivityForResult().intent;
        assertEquals("com.android.zxing.activity.CaptureActivity", scan.getComponent().getClassName());
    }

    @Test
    public void homeSearchBarTapFocusesInputForTyping() throws Exception {
        launch();
        View bar = mActivity.get().findViewById(R.id.nav_search_layout);
        // Tapping the hot word in the home search bar should move focus into the top input and
        // raise the soft keyboard.
        assertTrue(bar.findViewById(R.id.search_hotword).performClick());
        BrowserLaunch.idle(200);

        assertTrue(input().hasFocus());
        InputMethodManager imm = (InputMethodManager) mActivity.get().getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // Appending without a second tap checks that the focused input reacts to typing at once;
        // "sin" matches a recommended site from the server data.
        input().getText().append("sin");     // typed, no second tap
        BrowserLaunch.idle(400);
        assertTrue(mActivity.get().findViewById(R.id.drop_down_view).isShown());
        assertTrue(suggestions().toString(), suggestions().contains("新浪"));
    }

    @Test
    public void prefixListsRecommendedSiteHistoryAndAssociateWords() throws Exception {
        launch();
        type("sin");
        assertListed("新浪");

        // A search submitted before returning home is stored as history, so the prefix "andr" then
        // lists it next to the server's associate word.
        type("android tips");
        click(R.id.top_view_operator);
        click(R.id.bottom_home);
        type("andr");
        assertListed("android tips",    // history
                "android");                 // associate word from the server

        // a rotation re-inflates the bar: its new input drives the drop-down
        BrowserTopView top = (BrowserTopView) Controller.getInstance().getUi().getTopBarView();
        // Calling the bar's configuration handler directly re-inflates its view, so the input is
        // looked up again from the new view.
        top.onConfgurationChanged(mActivity.get().getResources().getConfiguration());
        UrlInputView rotated = (UrlInputView) top.getView().findViewById(R.id.top_view_inputview);
        rotated.getFilter().filter("sin");
        BrowserLaunch.idle(400);
        assertListed("新浪");
    }

    @Test
    public void chosenEngineBuildsNextSearchAndSurvivesRestart() throws Exception {
        launch();
        type("words");
        // Opens the engine picker; item 1 in its list is the second engine.
        click(R.id.top_view_search_engine);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        shadowOf(dialog).clickOnItem(1);
        BrowserLaunch.idle(100);
        click(R.id.top_view_operator);
        // The pick applies to the next search without reopening anything.
        assertEquals(BING + "words", loadedUrl());

        // The activity is destroyed by hand before relaunching, so the choice has to come back
        // from storage for the next search.
        mActivity.pause().stop().destroy();
        launch();
        type("again");
        click(R.id.top_view_operator);
        assertEquals(BING + "again", loadedUrl());
    }

    @Test
    public void starAddsThenRemovesBookmark() throws Exception {
        launch();
        String url = sBase + "/pages/star.html";
        Controller.getInstance().loadUrl(url);
        BrowserLaunch.pageLoaded(Controller.getInstance().getCurrentTab().getWebView(), url);
        DBFacade db = DBFacade.getInstance(mActivity.get());

        click(R.id.top_view_bookmark);
        // isExit tells whether the URL is stored as a bookmark; the first click adds it and the
        // second removes it.
        assertTrue(db.getBookmarkDBHelper().isExit(url));
        click(R.id.top_view_bookmark);
        assertFalse(db.getBookmarkDBHelper().isExit(url));
    }

    @Test
    public void emptyInputDoesNothing() throws Exception {
        launch();
        Object home = Controller.getInstance().getCurrentTab();
        // With only spaces, the operator click must neither open a tab nor record a search.
        type("   ");
        click(R.id.top_view_operator);
        // assertSame checks that the very same tab object is still current.
        assertSame(home, Controller.getInstance().getCurrentTab());
        assertEquals(0, DBFacade.getInstance(mActivity.get()).getSearchHistoryDBHelper().selectAll().size());
    }

    @Test
    public void scanResultIsSearched() throws Exception {
        launch();
        click(R.id.top_view_operator);     // idle bar: the scan button
        ShadowActivity activity = shadowOf(mActivity.get());
        Intent scan = activity.getNextStartedActivityForResult().intent;
        assertEquals("com.android.zxing.activity.CaptureActivity", scan.getComponent().getClassName());

        // Feeds the capture result back under the "result" extra; the spaced text is searched with
        // the first engine, with the space encoded as +.
        activity.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "qr words"));
        BrowserLaunch.idle(200);
        assertEquals(BAIDU + "qr+words", loadedUrl());
    }

    @Test
    public void homeSearchBarShowsEveryHotWordInTurn() throws Exception {
        launch();
        View bar = mActivity.get().findViewById(R.id.nav_search_layout);
        TextView word = (TextView) bar.findViewById(R.id.search_hotword);
        long end = System.currentTimeMillis() + 10000;
        // Waits up to ten seconds for the first hot word to show.
        while (word.getText().length() == 0) {
            assertTrue("no hot words", System.currentTimeMillis() < end);
            BrowserLaunch.idle(100);
        }
        List<HotWordsBean> words = HotWordsManager.getInstance().getHotWordsList();
        // The loop clicks one time fewer than the number of words, so the bar ends on the last
        // word.
        for (int i = 1; i < words.size(); i++) {
            assertTrue(bar.findViewById(R.id.search_btn).performClick());    // opens the word, shows the next
        }
        BrowserLaunch.idle(100);
        assertEquals(words.get(words.size() - 1).getKeyWords(), word.getText().toString());
        // The last click opened the word shown before it, the second-to-last in the list, and the
        // tab loaded its URL.
        assertEquals(words.get(words.size() - 2).getUrl(), loadedUrl());
    }
}
