/*
 * Drives the add-to-home screen under Robolectric and checks two ways of adding an online app. In
 * the first, a typed site is refused until it has a title, and is then stored in the online-apps
 * table. In the second, a recommended site stored beforehand can be added once, and a second tap
 * reports it as already added. Each test builds a fresh activity with setup(), so views are looked
 * up only after it has been created, started and resumed.
 */
package com.lorlenix.browser.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlenix.browser.R;
import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.model.data.OnlineAppItem;
import com.lorlenix.browser.model.data.RecommendUrlSetBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Adding a site to the home page's online apps from the add-to-home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AddOnlineAppActivityTest {

    @Before
    public void setUp() {
        // The shared application code is pointed at this test's Application before any activity is
        // built, since Robolectric gives every test a new Application instance.
        com.news.BaseApplication.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void customSiteAddedToOnlineAppsAndEmptyTitleRefused() throws Exception {
        final AddOnlineAppActivity host = Robolectric.buildActivity(AddOnlineAppActivity.class, new Intent()).setup().get();
        EditText title = (EditText) host.findViewById(R.id.bookmark_title);
        EditText address = (EditText) host.findViewById(R.id.bookmark_address);
        View add = host.findViewById(R.id.add_to_online_app);

        // Only the address is filled, so the click must raise the needs-title toast and leave the
        // screen open.
        address.setText("http://custom.example/");
        add.performClick();
        assertEquals(host.getString(R.string.bookmark_needs_title), ShadowToast.getTextOfLatestToast());
        assertFalse(host.isFinishing());

        title.setText("Custom");
        add.performClick();
        assertTrue(host.isFinishing());
        // Every online app row is scanned rather than one position being assumed, because the
        // table may already hold other rows.
        boolean listed = false;
        for (OnlineAppItem item : DBFacade.getInstance(host).getOnlineAppDBHelper().selectAll()) {
            // The |= keeps listed true once any row matches both the title and the final URL.
            listed |= "Custom".equals(item.getTitle()) && "http://custom.example/".equals(item.getFinalUrl());
        }
        assertTrue(listed);
    }

    @Test
    public void recommendedSiteTappedTwiceStaysAdded() throws Exception {
        RecommendUrlSetBean site = new RecommendUrlSetBean();
        site.setTitle("知乎");
        site.setUrl("https://www.zhihu.com");
        // The site goes into the recommend table before the screen is built, so the recommend tab
        // has at least this row to list.
        DBFacade.getInstance(RuntimeEnvironment.getApplication()).getRecommendUrlSetDBHelper().insert(site);
        AddOnlineAppActivity host = Robolectric.buildActivity(AddOnlineAppActivity.class, new Intent()).setup().get();
        host.findViewById(R.id.add_online_app_tab_recommend).performClick();
        ListView list = (ListView) host.findViewById(R.id.bookmark_list);
        // The list fills from a background read. This polls up to 100 times with 20 ms sleeps
        // (about 2 s), draining the main looper each round so the posted result reaches the
        // adapter.
        for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);       // read off the main thread
            ShadowLooper.idleMainLooper();
        }
        // getView(0, null, list) inflates a fresh row bound to the first item, and its add button
        // is clicked without the row being attached to the list.
        TextView add = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.add_online_app);

        add.performClick();
        assertEquals(host.getString(R.string.add_to_onlineapp_success), ShadowToast.getTextOfLatestToast());
        // The same button is tapped again; the toast and the changed label show that the screen
        // remembers the item as added.
        add.performClick();
        assertEquals(host.getString(R.string.already_add_to_onlineapp), ShadowToast.getTextOfLatestToast());
        assertEquals(host.getString(R.string.already_added), add.getText().toString());
    }
}
