package com.lorlenix.browser.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lorlenix.browser.R;
import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.model.data.OnlineAppItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        com.news.BaseApplication.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void customSiteAddedToOnlineAppsAndEmptyTitleRefused() throws Exception {
        final AddOnlineAppActivity host = Robolectric.buildActivity(AddOnlineAppActivity.class, new Intent()).setup().get();
        EditText title = (EditText) host.findViewById(R.id.bookmark_title);
        EditText address = (EditText) host.findViewById(R.id.bookmark_address);
        View add = host.findViewById(R.id.add_to_online_app);

        address.setText("http://custom.example/");
        add.performClick();
        assertEquals(host.getString(R.string.bookmark_needs_title), ShadowToast.getTextOfLatestToast());
        assertFalse(host.isFinishing());

        title.setText("Custom");
        add.performClick();
        assertTrue(host.isFinishing());
        boolean listed = false;
        for (OnlineAppItem item : DBFacade.getInstance(host).getOnlineAppDBHelper().selectAll()) {
            listed |= "Custom".equals(item.getTitle()) && "http://custom.example/".equals(item.getFinalUrl());
        }
        assertTrue(listed);
    }
}
