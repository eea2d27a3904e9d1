/*
 * Builds a three-tab screen in which each tab id in TAB_IDS pairs by index with a page view in
 * mPages. All pages sit stacked in one FrameLayout, and showPage makes only the chosen one visible
 * and marks its tab selected. The custom page is shown first.
 */
package com.lorlenix.browser.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.NightModeHolder;
import com.lorlenix.browser.view.adapter.AddOnlineAppBookmarkAdapter;

/**
 * Adds sites to the home page's online apps. Hosts the three ways the code offers: a custom
 * title and address (AddOnlineAppCustomPage, which finishes this screen after a save), the
 * recommended websites (AddOnlineAppRecWebsitePage) and the bookmarks (AddOnlineAppBookmarkAdapter).
 */
public class AddOnlineAppActivity extends LYActivity {

    /**
     * The order must match mPages, because tab i shows page i. Both loops index this array by
     * mPages' length, so it needs at least as many ids as there are pages.
     */
    private static final int[] TAB_IDS = { R.id.add_online_app_tab_custom, R.id.add_online_app_tab_recommend,
            R.id.add_online_app_tab_bookmark };

    private View[] mPages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        NightModeHolder.getInstance().changeTheme(this, R.style.Theme_Browser_Dark_NoTitle);
        setContentView(R.layout.add_online_app);
        ((TextView) findViewById(R.id.app_bar_title)).setText(R.string.add_online_app_title);
        findViewById(R.id.app_bar_title_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The bookmarks tab is a plain expandable list built here, unlike the other two pages,
        // whose views come from their classes' getView.
        ExpandableListView bookmarks = new ExpandableListView(this);
        AddOnlineAppBookmarkAdapter adapter = new AddOnlineAppBookmarkAdapter(this);
        bookmarks.setAdapter(adapter);
        mPages = new View[] { new AddOnlineAppCustomPage(this).getView(),
                new AddOnlineAppRecWebsitePage(this).getView(), bookmarks };
        FrameLayout content = (FrameLayout) findViewById(R.id.add_online_app_content);
        for (int i = 0; i < mPages.length; i++) {
            content.addView(mPages[i]);
            // Copied into a final local so each listener keeps its own index rather than the
            // changing loop variable.
            final int page = i;
            findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPage(page);
                }
            });
        }
        showPage(0);
    }

    /**
     * Hides the other pages with GONE, so the shown one gets the whole frame. For example,
     * showPage(1) shows the recommended sites and selects only the middle tab.
     */
    private void showPage(int page) {
        for (int i = 0; i < mPages.length; i++) {
            mPages[i].setVisibility(i == page ? View.VISIBLE : View.GONE);
            findViewById(TAB_IDS[i]).setSelected(i == page);
        }
    }
}
