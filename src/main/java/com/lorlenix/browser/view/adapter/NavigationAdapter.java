/*
 * Shows one page per TabCell, using the cell's own view as both the page and its key object, so
 * instantiateItem, destroyItem and isViewFromObject all work on that same view.
 */
package com.lorlenix.browser.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lorlenix.browser.view.TabCell;

import java.util.List;

/**
 * Pages of the home pager: one per TabCell, showing the cell's view. The cell's view is the key
 * object of its page.
 */
public class NavigationAdapter extends PagerAdapter {

    private Context mContext;
    private List<TabCell> mTabCells;

    public NavigationAdapter(Context context, List<TabCell> tabCells) {
        mContext = context;
        mTabCells = tabCells;
    }

    @Override
    public int getCount() {
        return mTabCells == null ? 0 : mTabCells.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mTabCells.get(position).getView();
        // A view can have only one parent, and addView throws when it already has one, so the
        // cell's view is first detached from any earlier container.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
