/*
 * Exercises bookmarks and history end to end, against a local stub HTTP server started once for
 * the class. The first test loads a page in the running browser and saves it through the
 * add-bookmark screen. It then finds the bookmark in the favorites list and the page in the
 * history, clears the history, and reopens the bookmark. The second test inserts a folder and two
 * bookmarks directly into the database, then moves, renames and deletes them through the edit
 * modes of the favorites, folder-chooser and folder screens. Lists load off the main thread, so
 * every step after a click is awaited with waitFor.
 */
package com.lorlenix.browser.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.lorlenix.browser.BrowserLaunch;
import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.db.BookmarkDBProxy;
import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.model.data.BookMarkBean;
import com.lorlenix.stub.StubServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Bookmarks and history, through the screens the browser opens.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /**
     * The stub server's base URL, shared by both tests and put in front of page paths.
     */
    private static String sBase;

    @BeforeClass
    public static void startServer() {
        // The server is started once before the first test of the class and stopped once after the
        // last.
        sBase = BrowserLaunch.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void setUp() {
        com.news.BaseApplication.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Polls the condition for up to 10 seconds and throws an AssertionError naming what timed out.
     * Between checks it advances the main looper's clock by 50 ms, so delayed posts run, and
     * sleeps 20 ms, so background threads can progress. The final idle runs whatever the
     * satisfying step posted.
     */
    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() takes the activity through create, start and resume before it is returned.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static BookmarkDBProxy bookmarks() {
        // Reached through DBFacade on the test's Application, so rows inserted here are the ones
        // the screens read.
        return DBFacade.getInstance(RuntimeEnvironment.getApplication()).getBookmarkDBHelper();
    }

    private static ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    /** Index of the row whose bookmark has this title, or -1. */
    private static int rowOf(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is cast to Select, so the lists this is used on must hold Select
            // items. Titles must match exactly, and the first match wins.
            if (title.equals(((Select) list.getAdapter().getItem(i)).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    private static void clickRow(ListView list, int row) {
        // Calls the list's item-click listener as a tap would, with a null view and the adapter's
        // id for that row.
        list.performItemClick(null, row, list.getAdapter().getItemId(row));
    }

    @Test
    public void bookmarkFromBrowserListedThenHistoryClearedAndBookmarkOpened() throws Exception {
        final ActivityController<? extends Activity> browser = BrowserLaunch.launch(null);
        final String hello = sBase + "/pages/hello.html";
        Controller controller = Controller.getInstance();
        // The page is loaded and then reported as loaded through BrowserLaunch.pageLoaded before
        // the add-bookmark step reads the tab's address.
        controller.loadUrl(hello);
        BrowserLaunch.pageLoaded(controller.getCurrentTab().getWebView(), hello);

        // The menu's "add bookmark": the page opens with the current address.
        controller.showAddBookmrkPage(browser.get());
        // The menu action only records a start. The add page is built from that intent, so it gets
        // the extras the browser put in it, including the prefilled address checked next.
        Intent add = shadowOf(browser.get()).getNextStartedActivity();
        assertEquals(AddBookmarkActivity.class.getName(), add.getComponent().getClassName());
        final AddBookmarkActivity addPage = start(AddBookmarkActivity.class, add);
        assertEquals(hello, ((EditText) addPage.findViewById(R.id.add_bookmark_url)).getText().toString());
        ((EditText) addPage.findViewById(R.id.add_bookmark_title)).setText("Hello page");
        addPage.findViewById(R.id.add_bookmark_save).performClick();
        // Saving finishes the page asynchronously. Waiting for that before building the favorites
        // screen lets that screen's list read the new row.
        waitFor("the save", () -> addPage.isFinishing());

        final FavoritesActivity favorites = start(FavoritesActivity.class, new Intent());
        final ListView list = list(favorites, R.id.bookmark_list);
        waitFor("the bookmark listed", () -> rowOf(list, "Hello page") >= 0);

        // The visited page is under today; clear history empties it.
        favorites.findViewById(R.id.favorites_tab_history).performClick();
        // The first history group must fill, and its first entry must be the page just visited.
        waitFor("today's history", () -> favorites.getHistoryPage().getGroup(0).size() > 0);
        assertEquals(hello, favorites.getHistoryPage().getGroup(0).get(0).getUrl());
        favorites.findViewById(R.id.history_clear).performClick();
        // Clearing is confirmed by a zero item count and by the empty view being shown.
        waitFor("the cleared history", () -> favorites.getHistoryPage().getItemCount() == 0);
        assertTrue(favorites.findViewById(R.id.history_empty).isShown());

        // Opening the bookmark from another page loads it in a new tab and closes the screen.
        String other = sBase + "/pages/a.html";
        // A different page is loaded first, so the last loaded URL can only equal hello if the
        // bookmark really opened.
        controller.loadUrl(other);
        // Switching back to the bookmark tab lets the same ListView found earlier be clicked
        // again.
        favorites.findViewById(R.id.favorites_tab_bookmark).performClick();
        clickRow(list, rowOf(list, "Hello page"));
        // getCurrentTab() now returns the tab holding the bookmark, so its WebView's last loaded
        // URL is the bookmarked page.
        assertTrue(favorites.isFinishing());
        assertEquals(hello, shadowOf(controller.getCurrentTab().getWebView()).getLastLoadedUrl());
        // The browser's lifecycle is ended in order (pause, stop, destroy) before the next test
        // builds its own.
        browser.pause().stop().destroy();
    }

    @Test
    public void movedIntoFolderEditedThenSelectAllDeleteEmptiesFolder() throws Exception {
        BookMarkBean folder = new BookMarkBean();
        folder.setTitle("Reading");
        // setIsFolder(1) marks the row as a folder. insert returns a content Uri, whose last
        // segment parseId reads as the row id; that id is cast to int for the folder-screen extra.
        folder.setIsFolder(1);
        final int folderId = (int) android.content.ContentUris.parseId(bookmarks().insert(folder));
        // Two plain bookmarks with no folder set, so they appear at the top level beside
        // "Reading".
        for (String name : new String[] { "one", "two" }) {
            BookMarkBean bean = new BookMarkBean();
            bean.setTitle(name);
            bean.setUrl("http://" + name + ".example/");
            bookmarks().insert(bean);
        }

        final FavoritesActivity favorites = start(FavoritesActivity.class, new Intent());
        final ListView top = list(favorites, R.id.bookmark_list);
        waitFor("the top level", () -> rowOf(top, "one") >= 0 && rowOf(top, "Reading") >= 0);

        // Edit mode, select "one", move it into "Reading".
        favorites.findViewById(R.id.bookmark_child_bottombar_nomal_layout).performClick();
        // In edit mode a row click selects the row instead of opening it, and a selection enables
        // the move button.
        clickRow(top, rowOf(top, "one"));
        assertTrue(favorites.findViewById(R.id.bookmark_bottombar_move).isEnabled());
        favorites.findViewById(R.id.bookmark_bottombar_move).performClick();
        // Move starts the folder chooser with BOOKMARK_ACTION_KEY set to MOVE, and the chooser is
        // built from that same intent.
        Intent move = shadowOf(favorites).getNextStartedActivity();
        assertEquals(BookMarkFolderActivity.ACTION.MOVE, move.getSerializableExtra("BOOKMARK_ACTION_KEY"));
        final BookMarkFolderActivity chooser = start(BookMarkFolderActivity.class, move);
        final ListView folders = list(chooser, R.id.bookmark_folder_list);
        waitFor("the folders", () -> rowOf(folders, "Reading") >= 0);
        clickRow(folders, rowOf(folders, "Reading"));
        waitFor("the move", () -> chooser.isFinishing());
        // The chooser finishes with result code 123. The top list is then polled until "one" is
        // gone and "two" remains, without the test passing that result back to the favorites
        // screen.
        assertEquals(123, shadowOf(chooser).getResultCode());
        waitFor("the top level without it", () -> rowOf(top, "one") < 0 && rowOf(top, "two") >= 0);

        // The folder screen is opened with the id and title extras it reads, pointing at the
        // folder created above.
        Intent open = new Intent().putExtra(BookMarkChildActivity.FOLDERID, folderId)
                .putExtra(BookMarkChildActivity.FOLDERTITLE, "Reading");
        final BookMarkChildActivity child = start(BookMarkChildActivity.class, open);
        final ListView inFolder = list(child, R.id.bookmark_list);
        // Exactly one row, titled "one", shows that only the moved bookmark landed in the folder.
        waitFor("the folder's bookmark", () -> inFolder.getAdapter().getCount() == 1 && rowOf(inFolder, "one") == 0);

        // Edit its title.
        child.findViewById(R.id.bookmark_child_bottombar_nomal_layout).performClick();
        clickRow(inFolder, 0);
        child.findViewById(R.id.bookmark_bottombar_edit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_bookmark_title)).setText("");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(child.getString(R.string.bookmark_needs_title), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.edit_bookmark_title)).setText("one, renamed");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the new title", () -> rowOf(inFolder, "one, renamed") == 0);

        // Select all, delete: the folder is empty.
        child.findViewById(R.id.bookmark_child_bottombar_nomal_layout).performClick();
        // Select all, then delete. The result is checked in the adapter, in the database by folder
        // id, and in the shown empty view.
        child.findViewById(R.id.select_all).performClick();
        child.findViewById(R.id.bookmark_bottombar_delete).performClick();
        waitFor("the empty folder", () -> inFolder.getAdapter().getCount() == 0);
        assertTrue(bookmarks().selectBookMarkByFolderId(folderId).isEmpty());
        assertTrue(child.findViewById(R.id.empty).isShown());
    }
}
