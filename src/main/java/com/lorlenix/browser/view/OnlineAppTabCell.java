/*
 * Shows the saved online apps in a grid and keeps the grid in step with their table. A worker
 * thread reads the table through OnlineAppFactory, and the result is posted to the main-thread
 * handler, which replaces the whole list. A delete badge only starts a table delete on a worker
 * thread. The table's change comes back through OnlineAppTabCellObserver into notifyDelete,
 * notifyInsert or notifyUpdate, and those change or reload the list on the main thread. The
 * edit-mode flag decides what taps, long presses, back and the delete badges do.
 */
package com.lorlenix.browser.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lorlenix.browser.R;
import com.lorlenix.browser.activity.AddOnlineAppActivity;
import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.controller.NightModeHolder;
import com.lorlenix.browser.controller.TabController;
import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.model.data.OnlineAppItem;
import com.lorlenix.browser.widget.MainViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The home pager's online-apps page: a grid of the saved online apps (the navigation shortcuts).
 * A tap opens the app's address; a long press enters the edit mode, where deletable apps show a
 * delete badge; back leaves the edit mode. The grid follows the online-app table through
 * OnlineAppTabCellObserver.
 */
public class OnlineAppTabCell implements TabCell, OnlineAppCallBack {

    private Context mContext;
    private TabController mTabController;
    private MainViewPager mViewPager;
    private View mView;
    private GridView mGridView;
    private OnlineAppAdapter mAdapter;
    /**
     * Changed only inside runnables posted to mHandler, so the adapter reads and changes it on the
     * main thread alone.
     */
    private final List<OnlineAppItem> mData = new ArrayList<OnlineAppItem>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * While true, a tap only leaves edit mode and the pre-draw listener leaves the top padding
     * alone.
     */
    private boolean mEditMode;

    public OnlineAppTabCell(TabController tabController, MainViewPager viewPager) {
        mTabController = tabController;
        mContext = tabController.getContext();
        mViewPager = viewPager;
        mView = LayoutInflater.from(mContext).inflate(R.layout.online_app_page, null);
        mGridView = (GridView) mView.findViewById(R.id.online_app_gridview);
        mAdapter = new OnlineAppAdapter();
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(mItemClickListener);
        mGridView.setOnItemLongClickListener(mItemLongClickListener);
        mView.findViewById(R.id.online_app_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, AddOnlineAppActivity.class));
            }
        });
        // The home title lies over the top of this page; the grid starts below its search bar.
        mView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The grid's top is the blue area's height minus the website grid's height. For
                // example, a title height of 600, a centre of 300 and a grid of 200 give 100. The
                // clamp turns a negative result into 0, which happens when the heights are not
                // measured yet.
                int top = Math.max(0, NavPagerTopContainer.sTitleLayoutHeight
                        - NavPagerCenterContainer.sStreamPagerCenterHeight
                        - NavPagerTopContainer.sTitleBuleBottomHeight);
                // setPadding asks for a new layout and this listener runs before every frame, so
                // the padding is set only when it really changes.
                if (!mEditMode && top != mView.getPaddingTop()) {
                    mView.setPadding(mView.getPaddingLeft(), top, mView.getPaddingRight(), mView.getPaddingBottom());
                }
                // Returning true lets the current frame draw.
                return true;
            }
        });
        // The observer keeps a single callback, so this registration replaces any cell registered
        // earlier.
        OnlineAppTabCellObserver.getInstance().registerOnlineAppDBObserver(this);
        // The load is asynchronous, so the grid stays empty until the posted result arrives.
        loadData();
        changeTheme();
    }

    /**
     * Reads the table off the main thread and shows it.
     */
    private void loadData() {
        final Context context = mContext.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread. Only the copy into mData is posted back.
                final List<OnlineAppItem> list = OnlineAppFactory.getInstance().reInitOnlineApp(context);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Each load replaces the list whole, so when loads overlap, the last one
                        // posted wins.
                        mData.clear();
                        mData.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // In edit mode a tap on any cell only leaves the mode and opens nothing.
            if (mEditMode) {
                exitEditMode();
                return;
            }
            OnlineAppItem item = mData.get(position);
            // The final URL is used if it is set, otherwise the plain URL. When both are empty,
            // nothing loads.
            String url = TextUtils.isEmpty(item.getFinalUrl()) ? item.getUrl() : item.getFinalUrl();
            if (!TextUtils.isEmpty(url)) {
                Controller.getInstance().loadUrl(url);
            }
        }
    };

    private AdapterView.OnItemLongClickListener mItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // A long press that is already in edit mode changes nothing. Returning true keeps a
            // click from following the press.
            if (!mEditMode) {
                mEditMode = true;
                mTabController.enterChooseMode();
                // Rebinding the cells makes getView show the badges.
                mAdapter.notifyDataSetChanged();
            }
            return true;
        }
    };

    private void exitEditMode() {
        mEditMode = false;
        mTabController.exitChooseMode();
        mAdapter.notifyDataSetChanged();
    }

    private View.OnClickListener mDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the item bound to this badge in getView.
            final OnlineAppItem item = (OnlineAppItem) v.getTag();
            if (item == null) {
                return;
            }
            final Context context = mContext.getApplicationContext();
            // The table's delete notice removes the cell (notifyDelete).
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The grid is not touched here. The cell is removed only when the table's
                    // delete notice arrives.
                    DBFacade.getInstance(context).getOnlineAppDBHelper().delete(item);
                }
            }).start();
        }
    };

    // OnlineAppCallBack: table changes, reported on the thread that made them.

    @Override
    public void notifyDelete(final OnlineAppItem item, final int delType) {
        // The notice comes on the thread that wrote the table, so the change is posted to the main
        // thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The loop runs backwards so that removing an entry does not shift the entries
                // still to be checked. Every entry that matches is removed.
                for (int i = mData.size() - 1; i >= 0; i--) {
                    OnlineAppItem shown = mData.get(i);
                    // A DELETE_BY_ITEMID notice matches by item id. Any other delete type matches
                    // by row id.
                    boolean same = delType == DELETE_BY_ITEMID ? shown.getItemId() == item.getItemId()
                            : shown.getId() == item.getId();
                    if (same) {
                        mData.remove(i);
                    }
                }
                // The factory's own copy of the list also drops the item.
                OnlineAppFactory.getInstance().remove(item);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void notifyInsert(OnlineAppItem item) {
        // An insert rereads the whole table instead of adding the one item.
        loadData();
    }

    @Override
    public void notifyUpdate() {
        loadData();
    }

    // TabCell

    @Override
    public boolean restoreState() {
        // In edit mode, back only leaves the mode and reports itself handled. Otherwise false
        // leaves back to the caller.
        if (mEditMode) {
            exitEditMode();
            return true;
        }
        return false;
    }

    @Override
    public boolean isLoadFailed() {
        return false;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        // Clears the observer's single callback, whichever cell registered it.
        OnlineAppTabCellObserver.getInstance().unregisterOnlineAppDBObserver();
    }

    @Override
    public WebView getWebView() {
        // This page has no web view.
        return null;
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void changeTheme() {
        boolean night = NightModeHolder.getInstance().isNightModeOn();
        mView.setBackgroundResource(night ? R.color.navigation_page_bg_dark : R.color.white);
        mAdapter.notifyDataSetChanged();
    }

    private class OnlineAppAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public OnlineAppItem getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A new row is inflated only when there is no recycled one to reuse.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.online_app_grid_item, parent, false);
            }
            OnlineAppIconWithDeleteBtn icon = (OnlineAppIconWithDeleteBtn) convertView.findViewById(R.id.online_app_item_icon);
            TextView title = (TextView) convertView.findViewById(R.id.online_app_item_title);
            OnlineAppItem item = getItem(position);
            title.setText(item.getTitle());
            boolean night = NightModeHolder.getInstance().isNightModeOn();
            title.setTextColor(mContext.getResources().getColor(night ? R.color.secondry_text_color_dark : R.color.content_textcolor));
            // A stored bitmap comes first, then a download from the icon URL. A null icon clears
            // any image left by a recycled row.
            if (item.getIcon() != null) {
                icon.setIconImageBitmap(item.getIcon());
            } else if (!TextUtils.isEmpty(item.getIconUrl())) {
                icon.setIconByUrl(item.getIconUrl());
            } else {
                icon.setIconImageBitmap(null);
            }
            // Tag and listener are set on every bind so that a recycled badge deletes its current
            // item.
            icon.setDelteIconTag(item);
            icon.setDeleteBtnListener(mDeleteListener);
            // A badge shows only in edit mode, and only on items marked deletable.
            if (mEditMode && item.isDeleteble()) {
                icon.showDeleteBtn();
            } else {
                icon.hideDeleteBtn();
            }
            // Night mode draws the icon at 128 of 255, about half opacity.
            icon.setImageAlaph(night ? 128 : 255);
            return convertView;
        }
    }
}
