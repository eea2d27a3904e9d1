package com.news.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.browser.controller.INightModeView;
import com.lorlenix.browser.controller.NightModeHolder;
import com.lorlenix.browser.utils.LYImageLoader;
import com.lorlenix.browser.widget.LYTabViewPageIndicator;
import com.news.sdk.R;
import com.news.sdk.adapter.NewsFragmentPagerAdapter;
import com.news.sdk.bean.NewsItem;
import com.news.sdk.db.manager.ChannleManager;
import com.news.sdk.fragment.NewsFragment;
import com.news.sdk.net.NetInterfaceManager;
import com.news.sdk.net.bean.ChannelItem;
import com.news.sdk.net.request.ChannelListRequest;
import com.news.sdk.utils.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The home page's news stream: the channel title strip (the channel names over
 * LYTabViewPageIndicator's underline) and the pager with one NewsFragment per selected channel.
 * The channels come from ChannleManager (the defaults on first run), then from the server's
 * channel list, after which the pages are rebuilt. NavPagerContainer moves the title and the pager
 * (getChannelTitle, getChannelViewPager) and lets the pager swipe only while the stream is open.
 */
public class BrowserNewsMainView extends LinearLayout implements INightModeView {

    private final FragmentActivity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private HorizontalScrollView mChannelTitle;
    private LinearLayout mChannelTabs;
    private LYTabViewPageIndicator mIndicator;
    private ChannelViewPager mViewPager;
    private NewsFragmentPagerAdapter mAdapter;

    private ArrayList<ChannelItem> mChannels = new ArrayList<ChannelItem>();
    /** Each page's news by channel id (the adapter keeps it); every shown channel has a list here. */
    private final HashMap<Integer, ArrayList<NewsItem>> mNewsData = new HashMap<Integer, ArrayList<NewsItem>>();

    public BrowserNewsMainView(FragmentActivity activity) {
        super(activity);
        mActivity = activity;
        setOrientation(VERTICAL);
        // the rows' pictures go through Universal Image Loader, set up once for the app
        LYImageLoader.getInstance(activity.getApplicationContext());
        LayoutInflater.from(activity).inflate(R.layout.news_main_view, this, true);
        mChannelTitle = (HorizontalScrollView) findViewById(R.id.news_channel_title);
        mChannelTabs = (LinearLayout) findViewById(R.id.news_channel_tabs);
        mIndicator = (LYTabViewPageIndicator) findViewById(R.id.news_channel_indicator);
        mViewPager = (ChannelViewPager) findViewById(R.id.news_channel_pager);

        mAdapter = new NewsFragmentPagerAdapter(activity.getSupportFragmentManager(), mNewsData, mChannels);
        mViewPager.setAdapter(mAdapter);
        mIndicator.setFades(false);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        changeTheme();
        loadChannels();
    }

    /** Stored channels first (off the main thread), then the server's list. */
    private void loadChannels() {
        ThreadPoolUtil.post(new Runnable() {
            @Override
            public void run() {
                showChannels(ChannleManager.getInstance().selectSelectedChannels());
                NetInterfaceManager.getInstance().requestChannelList(
                        null, new ChannelListRequest.UpdataCallback() {
                            @Override
                            public void updata() {
                                // after the server's list is stored, on the request's thread
                                showChannels(ChannleManager.getInstance().selectSelectedChannels());
                            }
                        });
            }
        });
    }

    private void showChannels(List<ChannelItem> channels) {
        final ArrayList<ChannelItem> copy = new ArrayList<ChannelItem>(channels);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setChannels(copy);
            }
        });
    }

    /** Rebuilds the tabs and pages when the channels (ids, names or order) changed. */
    private void setChannels(ArrayList<ChannelItem> channels) {
        if (sameChannels(channels)) {
            return;
        }
        mChannels = channels;
        // New pages start from their cache: a replaced page may still fill its own lists with a
        // reply it was waiting for, which the new page must not share.
        mNewsData.clear();
        for (ChannelItem channel : channels) {
            mNewsData.put(channel.getId(), new ArrayList<NewsItem>());
        }
        mAdapter.setData(channels);
        mAdapter.notifyDataSetChanged();
        mIndicator.notifyDataSetChanged();
        buildTabs();
        selectTab(mViewPager.getCurrentItem());
    }

    private boolean sameChannels(List<ChannelItem> channels) {
        if (channels.size() != mChannels.size()) {
            return false;
        }
        for (int i = 0; i < channels.size(); i++) {
            ChannelItem a = channels.get(i);
            ChannelItem b = mChannels.get(i);
            if (a.getId() != b.getId() || a.getName() == null || !a.getName().equals(b.getName())) {
                return false;
            }
        }
        return true;
    }

    private void buildTabs() {
        mChannelTabs.removeAllViews();
        int width = getResources().getDimensionPixelSize(R.dimen.news_channel_tab_width);
        for (int i = 0; i < mChannels.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(mChannels.get(i).getName());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mChannelTabs.addView(tab, new LayoutParams(width, LayoutParams.MATCH_PARENT));
        }
    }

    private void selectTab(int position) {
        boolean night = isNightModOn();
        int normal = getResources().getColor(night ? R.color.news_channel_text_night : R.color.news_channel_text);
        int selected = getResources().getColor(R.color.news_channel_text_selected);
        for (int i = 0; i < mChannelTabs.getChildCount(); i++) {
            ((TextView) mChannelTabs.getChildAt(i)).setTextColor(i == position ? selected : normal);
        }
        View tab = mChannelTabs.getChildAt(position);
        if (tab != null) {
            mChannelTitle.smoothScrollTo(tab.getLeft() - (mChannelTitle.getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    public View getChannelTitle() {
        return mChannelTitle;
    }

    public View getChannelViewPager() {
        return mViewPager;
    }

    /** Swiping between channels only while the stream is open. */
    public void setAllowScorll(boolean allow) {
        mViewPager.mAllowScroll = allow;
    }

    public void refreshCurrentFragment() {
        NewsFragment fragment = mAdapter.getCurrentFragment();
        if (fragment != null) {
            fragment.refreshCurrentFragment();
        }
    }

    /** A result for the host activity goes on to the page shown. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        NewsFragment fragment = mAdapter.getCurrentFragment();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The strip's colours; the pages follow NewsListNightModeViewObserver. */
    @Override
    public void changeTheme() {
        boolean night = isNightModOn();
        mChannelTitle.setBackgroundColor(getResources().getColor(night ? R.color.news_channel_bg_night : R.color.news_channel_bg));
        mIndicator.setSelectedColor(getResources().getColor(R.color.news_channel_text_selected));
        mAdapter.changeTheme();
        selectTab(mViewPager.getCurrentItem());
    }

    private boolean isNightModOn() {
        return NightModeHolder.getInstance().isNightModeOn();
    }

    /** The channel pager; it ignores touches while swiping is not allowed. */
    public static class ChannelViewPager extends ViewPager {

        boolean mAllowScroll = true;

        public ChannelViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return mAllowScroll && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return mAllowScroll && super.onTouchEvent(ev);
        }
    }
}
