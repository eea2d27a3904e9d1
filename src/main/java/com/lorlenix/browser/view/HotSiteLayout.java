/*
 * Holds one list, mData, which both sources fill through setData, and one adapter that draws it.
 * init starts a worker thread to read the stored sites. Its result is posted to the main looper
 * and dropped if updataData has already shown the server's list, which mHasNetworkData records.
 * updataData also sets a cache flag when the navigation tab is not current, and needRefreshHotSite
 * later redraws once and clears that flag. Theme changes redraw every cell, because each cell
 * picks its text colour when it is bound.
 */
package com.lorlenix.browser.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.controller.NightModeHolder;
import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.model.data.HotSiteBean;
import com.lorlenix.browser.utils.LYCache;
import com.lorlenix.browser.utils.LYImageLoader;
import com.lorlenix.browser.utils.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The hot-site area of the navigation page: a titled grid of sites, read from the database at
 * first (off the main thread) and replaced by the server's list when HotsiteRequest delivers it.
 * A tap opens the site.
 */
public class HotSiteLayout extends LinearLayout {

    private GridView mGridView; // a WebSiteGridView: all rows shown
    private TextView mTitle;
    private HotSiteAdapter mAdapter;
    /**
     * A sorted copy of whichever list was shown last; the adapter and the tap handler both index
     * into it.
     */
    private final List<HotSiteBean> mData = new ArrayList<HotSiteBean>();
    /**
     * Bound to the main looper so the database thread's result reaches the views on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set once the server's list has been shown, so a late database read does not replace it.
     */
    private boolean mHasNetworkData;

    public HotSiteLayout(Context context) {
        super(context);
        init(context);
    }

    public HotSiteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.hotsite_layout, this, true);
        mTitle = (TextView) findViewById(R.id.hotsite_title);
        mGridView = (GridView) findViewById(R.id.hotsite_grid);
        mAdapter = new HotSiteAdapter();
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position comes from the grid, whose items are counted from this same mData
                // by the adapter.
                HotSiteBean bean = mData.get(position);
                // An entry without a url does nothing when tapped.
                if (!TextUtils.isEmpty(bean.getUrl())) {
                    Controller.getInstance().loadUrl(bean.getUrl());
                }
            }
        });
        // The read starts before any server list can arrive; mHasNetworkData decides which list
        // stays if the read finishes later.
        loadFromDB(context.getApplicationContext());
        changeTheme();
    }

    private void loadFromDB(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread; only the result crosses back, through mHandler.
                final List<HotSiteBean> list = DBFacade.getInstance(context).getHotSiteDBHelper().selectAll();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread when the post runs, not when the read
                        // started, so a server list shown in the meantime is kept.
                        if (!mHasNetworkData) {
                            setData(list);
                        }
                    }
                });
            }
        }).start();
    }

    private void setData(List<HotSiteBean> list) {
        // The given list is copied into mData and sorted there, so the caller's list keeps its
        // order; a null list leaves the grid empty.
        mData.clear();
        if (list != null) {
            mData.addAll(list);
            // The order comes from HotSiteBean's own comparison.
            Collections.sort(mData);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The server's list replaces the shown one. Off the home page the redraw waits for
     * needRefreshHotSite.
     */
    public void updataData(List<HotSiteBean> list) {
        if (list == null) {
            return;
        }
        // Set before setData so a database read still in flight is ignored when it lands.
        mHasNetworkData = true;
        setData(list);
        // The flag is true only when the navigation tab is not the current one; for example, a
        // server list that arrives while a web page is shown leaves it set for needRefreshHotSite.
        LYCache.getInstance().setHotsiteDataNeedRefresh(!Controller.getInstance().isNavigationTab());
    }

    public void needRefreshHotSite() {
        // Redraws at most once per server update, then clears the flag so later calls do nothing.
        if (LYCache.getInstance().needRefreshHotsiteData()) {
            mAdapter.notifyDataSetChanged();
            LYCache.getInstance().setHotsiteDataNeedRefresh(false);
        }
    }

    public void changeTheme() {
        boolean night = NightModeHolder.getInstance().isNightModeOn();
        setBackgroundResource(night ? R.color.navigation_page_bg_dark : R.color.white);
        mTitle.setTextColor(getResources().getColor(night ? R.color.secondry_text_color_dark : R.color.content_textcolor));
        // Cells take their name colour when bound, so all of them are redrawn to follow the new
        // mode.
        mAdapter.notifyDataSetChanged();
    }

    private class HotSiteAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public HotSiteBean getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so an id does not follow a site when the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled cell still carries the previous site's content, so the name, its
                // colour and the icon are assigned on every bind.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.website_grid_item, parent, false);
            }
            ImageView icon = (ImageView) convertView.findViewById(R.id.hotsite_img);
            TextView name = (TextView) convertView.findViewById(R.id.hotsite_name);
            HotSiteBean bean = getItem(position);
            name.setText(bean.getName());
            boolean night = NightModeHolder.getInstance().isNightModeOn();
            int color = bean.getNameColorValue();
            // -1 (and 0, never set) means the site has no colour of its own.
            if (night || color == -1 || color == 0) {
                color = getResources().getColor(night ? R.color.secondry_text_color_dark : R.color.content_textcolor);
            }
            name.setTextColor(color);
            // An icon url takes priority, then a bitmap held on the bean, then the default site
            // icon.
            if (!TextUtils.isEmpty(bean.getIconUrl())) {
                LYImageLoader.getInstance(getContext()).loadBitmap(bean.getIconUrl(), icon);
            } else if (bean.getIcon() != null) {
                icon.setImageBitmap(bean.getIcon());
            } else {
                icon.setImageDrawable(Tools.getDefaultDrawable(getContext()));
            }
            return convertView;
        }
    }
}
