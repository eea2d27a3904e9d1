/*
 * Shows browsing history as an expandable list with one group per period, each group titled with
 * its entry count and expanded after every load. refreshData reads HistoryDBProxy.getHistoryList
 * on a new thread and posts the result to the main looper. There mData is replaced, the adapter is
 * notified and the empty view is toggled. mData is changed only inside that posted runnable, so
 * its changes happen on the main thread. A tapped child's URL goes to the ICombinedCallBacks host,
 * which is the context passed in.
 */
package com.lorlenix.browser.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.ICombinedCallBacks;
import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.db.HistoryDBProxy;
import com.lorlenix.browser.model.data.HistoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The history: today, yesterday and the week before (HistoryDBProxy.getHistoryList), newest
 * first; a tap opens the entry through the host; clearHistory empties the table. Reads and the
 * clearing run off the main thread.
 */
public class BrowserHistoryPage extends AddOnlineAppBasePage {

    /**
     * Titles by group index. There are three entries, so getGroupView needs every group index to
     * be below three.
     */
    private static final int[] GROUP_TITLES = { R.string.history_today, R.string.history_yesterday,
            R.string.history_last_week };

    private final Context mContext;
    private final ICombinedCallBacks mCallBacks;
    /**
     * Bound to the main looper, so results read on worker threads are applied on the UI thread.
     * This holds even when refreshData is called from clearHistory's thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * One inner list per period, in group order. It stays empty until the first posted load.
     */
    private final List<List<HistoryBean>> mData = new ArrayList<List<HistoryBean>>();

    private View mView;
    private ExpandableListView mListView;
    private View mEmptyView;
    private final HistoryAdapter mAdapter = new HistoryAdapter();

    /** The context must be an ICombinedCallBacks. */
    public BrowserHistoryPage(Context context) {
        super(context);
        mContext = context;
        // Throws ClassCastException if the context does not implement ICombinedCallBacks.
        mCallBacks = (ICombinedCallBacks) context;
        mView = mInflater.inflate(R.layout.page_history, null);
        // Height 0 with weight 1 makes the page fill the space left in a vertical LinearLayout
        // parent.
        mView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        mListView = (ExpandableListView) mView.findViewById(R.id.history_list);
        mEmptyView = mView.findViewById(R.id.history_empty);
        mListView.setAdapter(mAdapter);
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The positions index straight into mData, which is the same list the adapter
                // read.
                mCallBacks.openUrl(mData.get(groupPosition).get(childPosition).getUrl());
                return true;
            }
        });
        // The first load is asynchronous, so the list fills only after the constructor has
        // returned.
        refreshData();
    }

    private HistoryDBProxy proxy() {
        return DBFacade.getInstance(mContext).getHistoryDBHelper();
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void setEmptyViewIfNoItem() {
        // Counts children across all groups, so the empty view shows when every period is empty,
        // even if the groups themselves exist.
        mEmptyView.setVisibility(getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    public int getItemCount() {
        int count = 0;
        for (List<HistoryBean> group : mData) {
            count += group.size();
        }
        return count;
    }

    /** The entries of one period: 0 today, 1 yesterday, 2 the week before. */
    public List<HistoryBean> getGroup(int group) {
        // Before the first load mData has no groups, and a new empty list is returned instead.
        return mData.isEmpty() ? new ArrayList<HistoryBean>() : mData.get(group);
    }

    @Override
    public void refreshData() {
        new Thread() {
            @Override
            public void run() {
                final List<List<HistoryBean>> list = proxy().getHistoryList();
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared and refilled in place, because the adapter and the click
                        // listener read this same list object.
                        mData.clear();
                        mData.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        // Expands every group after each load, so all periods open again even if
                        // one was collapsed. getGroupCount already reads the new mData.size().
                        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                            mListView.expandGroup(i);
                        }
                        // Runs after the data swap, so the count reflects the new lists.
                        setEmptyViewIfNoItem();
                    }
                });
            }
        }.start();
    }

    /** Deletes all history; the page shows it empty afterwards. */
    public void clearHistory() {
        new Thread() {
            @Override
            public void run() {
                // The delete runs off the main thread. refreshData then starts another thread for
                // the read and posts the emptied result.
                proxy().clean();
                refreshData();
            }
        }.start();
    }

    @Override
    public void refreshText(Configuration newconfig) {
        // Rebinding re-runs getString in getGroupView, so the group titles pick up the new
        // configuration.
        mAdapter.notifyDataSetChanged();
    }

    private class HistoryAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return mData.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mData.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mData.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mData.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are positions and hasStableIds is false, so items are not tracked across data
            // changes.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.history_group_item, parent, false);
            }
            TextView title = (TextView) convertView.findViewById(R.id.history_group_title);
            // Example: three entries in group 1 give the yesterday string followed by " (3)".
            title.setText(mContext.getString(GROUP_TITLES[groupPosition]) + " (" + getChildrenCount(groupPosition) + ")");
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.bookmark_list_item, parent, false);
                // The bookmark row layout is reused here. Its check box and add button are hidden
                // once, at inflation, and stay hidden when the view is recycled.
                convertView.findViewById(R.id.bookmark_item_check).setVisibility(View.GONE);
                convertView.findViewById(R.id.bookmark_item_add).setVisibility(View.GONE);
            }
            HistoryBean bean = mData.get(groupPosition).get(childPosition);
            ImageView icon = (ImageView) convertView.findViewById(R.id.bookmark_item_icon);
            // Both branches set an image, so a recycled row never keeps an older entry's icon.
            if (bean.getIcon() != null) {
                icon.setImageBitmap(bean.getIcon());
            } else {
                icon.setImageResource(R.drawable.favorite_icon_default);
            }
            ((TextView) convertView.findViewById(R.id.bookmark_item_title)).setText(bean.getTitle());
            ((TextView) convertView.findViewById(R.id.bookmark_item_url)).setText(bean.getUrl());
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
