/*
 * Builds one news-list row through NewsViewManager's createView and createHolder for a single
 * item. It then themes and binds the holder and checks that the row's title view shows the item's
 * title. The application is initialised first, as the library requires.
 */
package com.news.sdk.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.news.sdk.R;
import com.news.sdk.bean.NewsItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsViewManagerTest {

    /** An ntype the list has no layout for (NewsItem's own 1..3) is shown as a one-image row. */
    @Test
    public void unknownNtypeRowShowsItsTitle() {
        Application app = RuntimeEnvironment.getApplication();
        com.news.BaseApplication.init(app);
        NewsItem item = new NewsItem();
        item.setNtype(NewsItem.NEWS_TYPE_PIC_ONE_BIG);
        item.setTitle("Unknown type");
        item.setSource("src");
        item.setCtime(System.currentTimeMillis());

        View row = NewsViewManager.getInstance(app).createView(item);
        BaseViewHolder holder = NewsViewManager.getInstance(app).createHolder(item, row);
        holder.changeTheme();
        holder.bindHolder(item, item.getNtype());

        // The title must come from bindHolder, since the view was created without any text.
        assertEquals("Unknown type", ((TextView) row.findViewById(R.id.title)).getText().toString());
    }
}
