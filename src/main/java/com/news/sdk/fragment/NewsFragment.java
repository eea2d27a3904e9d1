/*
 * Shows one news channel as a pull-to-refresh list of news items mixed with native ads. When the
 * page becomes visible with an empty list, loadData reads the channel's cached items on a pool
 * thread and passes them to mHandler, which shows them and then starts a network refresh. Pulling
 * down calls refresh for newer items; pulling up, or scrolling near the end, calls loadMore for
 * older ones. Two lists are kept in step: mNewsListData holds only news and is what the details
 * screen receives, while allData also holds ViewWrapper ads and backs the adapter.
 */
package com.news.sdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorlenix.adsdk.ViewWrapper;
import com.lorlenix.browser.controller.INightModeView;
import com.lorlenix.browser.controller.NightModeHolder;
import com.lorlenix.browser.utils.NewsListNightModeViewObserver;
import com.news.BaseApplication;
import com.news.sdk.R;
import com.news.sdk.activity.DetailsActivity;
import com.news.sdk.adapter.BaseViewHolder;
import com.news.sdk.adapter.NewsViewManager;
import com.news.sdk.bean.NewsItem;
import com.news.sdk.db.manager.NewsCacheManager;
import com.news.sdk.db.manager.NewsReadHistoryManager;
import com.news.sdk.net.NetInterfaceManager;
import com.news.sdk.net.bean.adbean.AdItem;
import com.news.sdk.utils.AdUtil;
import com.news.sdk.utils.NetWorkUtils;
import com.news.sdk.utils.Statistics;
import com.news.sdk.utils.ThreadPoolUtil;
import com.news.sdk.utils.support.PlatformUtils;
import com.news.sdk.view.LoadingView;
import com.news.sdk.view.NewNewsListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, INightModeView {
    /**
     * Argument keys read in onCreate; DEVICEID and PTYPE are instead used as query parameter names
     * that onItemClick appends to some item URLs.
     */
    public static String CHANNEL_ID = "channel_id";
    public static String DEVICEID = "deviceid";
    public static String PTYPE = "ptype";
    public static String RECOVERY = "recovery";
    /**
     * Event keys from AdUtil.getEventKey that onItemClick handles: 1 opens the ad's URL in the
     * details screen, 2 starts a download request, and any other key does nothing beyond the click
     * tracking.
     */
    public static final int AD_NATIVE_SHOW = 1;
    public static final int AD_NATIVE_DOWNLOAD = 2;
    /**
     * INITDATA and REFRESH_DATA are mHandler message codes; DELAY_MILLIS (ms) is how long the
     * notify banner stays up, and DELAY_MILLIS1 (ms) is the wait before refresh sends its request.
     */
    public static final int INITDATA = 10000;
    public static final int REFRESH_DATA = 20000;
    public static final int DELAY_MILLIS = 2000;
    public static final int DELAY_MILLIS1 = 1000;

    private static final String TAG = "NewsFragment";

    private Activity activity;
    private RelativeLayout mRootView;
    private BGANormalRefreshViewHolder mBGANormalRefreshViewHolder;

    /**
     * Channel passed to every cache and network request; it stays 0 when the fragment has no
     * arguments.
     */
    private int channel_id;
    /**
     * When true, onCreateView skips handlerLoadingView, so neither the loading view nor the
     * no-network view is shown at start.
     */
    private boolean recovery;
    private NewNewsListView mListView;
    /**
     * True while an older-page request is in flight, so the many onScroll callbacks send only one
     * request. Both the response and mErrorListener clear it; if neither ran, loadMore would stay
     * blocked.
     */
    private boolean loadMore = false;
    private BGARefreshLayout mRefreshLayout;
    private RelativeLayout notify_view;
    private TextView notify_view_text;
    /**
     * Starts at 0, so the first refresh asks without a time bound; after the first response
     * refresh sets it to the ctime of the newest item.
     */
    private long timestamp;
    /**
     * True until the first successful response, which then replaces the cached items instead of
     * being merged with them.
     */
    private boolean isFirstStart = true;
    private MainViewAdapter mAdapter;
    /**
     * mNewsListData holds only NewsItem rows and its indexes are what the details screen uses;
     * allData holds the same items plus inserted ViewWrapper ads and is what the adapter draws.
     * Every news change must reach both lists, or the indexes drift apart.
     */
    private ArrayList<NewsItem> mNewsListData = new ArrayList<>();
    private ArrayList<Object> allData = new ArrayList<>();


    /**
     * Passed through the adapter to adShowTrackingRequest on each ad exposure.
     */
    private List<String> mTrackings = new ArrayList<>();
    private LyFmobiAdManager lyFmobiAdManager;
    /**
     * Written on a pool thread in loadData and read on the handler's thread only after the
     * INITDATA message that follows the write.
     */
    private ArrayList<NewsItem> newsItemsFromDB;

    /**
     * Runs on the looper of the thread that creates the fragment. INITDATA shows cached items and
     * then calls refreshByAnimation; with no cached items it calls refresh directly. REFRESH_DATA
     * starts a visible pull-down refresh and scrolls the list to the top.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INITDATA:
                    if (newsItemsFromDB.size() > 0) {
                        dismissNoNetView();
                        mNewsListData.addAll(newsItemsFromDB);
                        allData.addAll(newsItemsFromDB);
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        dismissLoadingView();
                        refreshByAnimation();
                    } else {
                        if (!isNetAvailable()) {
                            showNoNetView();
                            dismissLoadingView();
                        }
                        // Even offline the request is sent, and mErrorListener then ends the
                        // refresh state and keeps the no-network view up.
                        refresh();
                    }
                    break;
                case REFRESH_DATA:
                    if (!isNetAvailable()) {
                        showNoNetView();
                        dismissLoadingView();
                    }
                    // Starting the header animation makes the layout call its delegate,
                    // onBGARefreshLayoutBeginRefreshing, which calls refresh.
                    mRefreshLayout.beginRefreshing();
                    toTop();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Values go into the arguments Bundle rather than fields, so the system can restore them when
     * it recreates the fragment.
     */
    public static NewsFragment newInstance(int channel_id, boolean recovery) {
        NewsFragment newsFeedFgt = new NewsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(CHANNEL_ID, channel_id);
        bundle.putBoolean(RECOVERY, recovery);
        newsFeedFgt.setArguments(bundle);
        return newsFeedFgt;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        channel_id = (args != null ? args.getInt(CHANNEL_ID, 0) : 0);
        recovery = (args != null ? args.getBoolean(RECOVERY) : false);

        // activity is already set here because onAttach runs before onCreate. The observer
        // registration is undone in onDestroy.
        mAdapter = new MainViewAdapter(activity, mTrackings);
        NewsListNightModeViewObserver.getInstance().addNightModeView(this);
        lyFmobiAdManager = LyFmobiAdManager.getInstance(activity);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager may call this on every page switch; loadData does nothing unless the page is
        // visible and its list is still empty.
        loadData();
    }

    /**
     * 列表为空且可见时，先从缓存加载该频道数据
     */
    private void loadData() {
        // If the user switches away and back before the first read returns, the list is still
        // empty and a second read is posted.
        if (getUserVisibleHint() && mNewsListData != null && mNewsListData.size() == 0) {
            ThreadPoolUtil.post(new Runnable() {
                @Override
                public void run() {
                    // The first page is made visible before onCreate sets channel_id: read the argument.
                    newsItemsFromDB = (ArrayList<NewsItem>) NewsCacheManager.getInstance().selectByFilter(getArguments().getInt(CHANNEL_ID, 0));
                    // The list is filled on the handler's thread, not on the pool thread, because
                    // adapter data must change on the thread that draws the list.
                    mHandler.sendEmptyMessage(INITDATA);
                }
            });
        }
    }

    /**
     * The pool thread only forwards a REFRESH_DATA message, so the refresh and scroll run on
     * mHandler's thread.
     */
    public void refreshCurrentFragment() {
        ThreadPoolUtil.post(new Runnable() {
            @ Override
            public void run() {
                mHandler.sendEmptyMessage(REFRESH_DATA);
            }
        });
    }

    private void toTop() {
        // Posting to the list makes the scroll wait for layout passes already queued after the
        // adapter change.
        mListView.post(new Runnable() {
            public void run() {
                mListView.smoothScrollToPosition(0);
            }
        });
    }

    public boolean isNetAvailable() {
        return (NetWorkUtils.getInstance().isAvailable(BaseApplication.getInstance()));
    }

    /**
     * After 500 ms: online, the animated header starts and its callback calls refresh; offline,
     * refresh is called without the header and its error listener reports the missing network.
     */
    private void refreshByAnimation() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isNetAvailable()) {
                    mRefreshLayout.beginRefreshing();
                } else {
                    refresh();
                }
            }
        }, 500);
    }

    @Override
    public void onAttach(Activity activity) {
        // Kept before super runs; onCreate uses it for the adapter and ad manager, and the click
        // handlers use it for toasts and intents.
        this.activity = activity;
        super.onAttach(activity);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.news_fragment, null);
        mRootView = (RelativeLayout) view.findViewById(R.id.root_newslistview);
        mRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.refreshLayout);
        mRefreshLayout.setDelegate(this);
        mBGANormalRefreshViewHolder = new BGANormalRefreshViewHolder(getActivity(), true);
        if (isNightModOn()) {
            mBGANormalRefreshViewHolder.setLoadMoreBackgroundColorRes(R.color.navigation_page_bg_dark);
            mBGANormalRefreshViewHolder.setRefreshViewBackgroundColorRes(R.color.navigation_page_bg_dark);
        } else {
            mBGANormalRefreshViewHolder.setLoadMoreBackgroundColorRes(R.color.white);
            mBGANormalRefreshViewHolder.setRefreshViewBackgroundColorRes(R.color.white);
        }
        mRefreshLayout.setRefreshViewHolder(mBGANormalRefreshViewHolder);
        // Must be set before changeTheme at the end of this method, which uses mListView,
        // notify_view, mRootView and the refresh view holder.
        mListView = (NewNewsListView) view.findViewById(R.id.news_listView);
        mListView.setFastScrollAlwaysVisible(false);
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        mLoadingView = (LoadingView) view.findViewById(R.id.detail_loading);
        mNoNetView = (LinearLayout) view.findViewById(R.id.detail_no_net);
        notify_view = (RelativeLayout) view.findViewById(R.id.notify_view);
        notify_view_text = (TextView) view.findViewById(R.id.notify_view_text);
        // The adapter binds rows only while this layout is idle, so it must be given the layout
        // before any row is drawn; until then its field is null and rows stay unbound.
        mAdapter.setRefreshLayout(mRefreshLayout);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setOnScrollListener(mOnScrollListener);
        if (!recovery) {
            handlerLoadingView();
        }
        changeTheme();
        return view;
    }

    /**
     * Shows the loading view only when the list is empty and the network is up; empty and offline
     * shows the no-network view; a list that already has items shows neither.
     */
    private void handlerLoadingView() {
        if (mNewsListData != null && mNewsListData.size() == 0) {
            if (NetWorkUtils.getInstance().isAvailable(BaseApplication.getInstance())) {
                showLoadingView();
            } else {
                showNoNetView();
                dismissLoadingView();
            }
        } else {
            dismissLoadingView();
        }
    }

    /**
     * ViewWrapper rows are ignored here. For an AdItem, a click is tracked and then dispatched by
     * event key; with no network only a toast is shown. For ordinary news the URL may get device
     * parameters, the details screen opens, and the item is marked read.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object object =  mAdapter.getItem(position);
            if (object instanceof ViewWrapper){

            }else {
                NewsItem newsItem = (NewsItem) object;
                if (newsItem instanceof AdItem) {
                    if (NetWorkUtils.getInstance().getNetWorkState(activity) == NetWorkUtils.STATE_NONE) {
                        Toast.makeText(activity, R.string.no_network, Toast.LENGTH_SHORT).show();
                    } else {
                        AdItem item = (AdItem) newsItem;
                        AdUtil.getInstance().adClickTrackingRequest(item, 1);

                        int eventKey = AdUtil.getInstance().getEventKey(item);
                        switch (eventKey) {
                            case AD_NATIVE_SHOW:
                                String url = AdUtil.getInstance().getEventValue(item);
                                if (url != null) {
                                    newsItem.setUrl(url);
                                    newsItem.setTitle(AdUtil.getInstance().getTitle(item));
                                    // The click position is an allData index; the details screen
                                    // needs the index in mNewsListData, which has no ViewWrapper
                                    // rows.
                                    startDetailsActivity(handlerNewsItemPosition(position));
                                }
                                break;
                            case AD_NATIVE_DOWNLOAD:
                                handlerAdNativeDownload(item);
                                break;
                        }
                    }
                } else {
                    // 追加设备参数
                    if (!TextUtils.isEmpty(newsItem.getProvider()) && newsItem.getProvider().equals(NewsItem.PROVIDER_QIDIAN)) {

                        // Example: url "a?id=5" becomes "a?id=5&deviceid=" followed by the IMEI,
                        // then "&ptype=2". The new URL is stored on the item, so the details
                        // screen receives it in mNewsListData.
                        String deviceId = DEVICEID + "=" + PlatformUtils.getIMEI();
                        String ptype = PTYPE + "=" + 2;
                        String url = newsItem.getUrl() + "&" + deviceId + "&" + ptype;
                        newsItem.setUrl(url);
                    }
                    startDetailsActivity(handlerNewsItemPosition(position));
                    Statistics.onEvent("readnews_tab", newsItem.getChannel() + "");
                    // Read before handlerReadNews changes it, so only the first read of an item is
                    // written to the cache and history.
                    int readValue = newsItem.isRead();
                    handlerReadNews(newsItem, readValue);
                }
            }
        }
    };

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Example: 20 rows, first visible 12, 6 visible gives 18 = 20 - 2, so loadMore runs.
            // The test is for equality, so only that exact scroll state triggers a load.
            if (firstVisibleItem + visibleItemCount == totalItemCount - 2 && totalItemCount > 0) {
                // 接近列表底部时,做加载
                loadMore();
            }
        }
    };

    /**
     * Subtracts the ViewWrapper rows at or before the position. Example: allData [n0, n1, n2, ad,
     * n3], position 4: one ad is found in indexes 0 to 4, giving 3, the index of n3 in
     * mNewsListData. Position 0 is returned as is because ads are only inserted at index 3 or
     * later.
     */
    private int handlerNewsItemPosition(int positon) {
        int realPositon = positon;
        if (positon != 0){
            for (int i = 0 ;i <= positon ; i ++){
                if (allData.get(i) instanceof ViewWrapper){
                    realPositon --;
                }
            }
            positon = realPositon;
        }
        return positon;
    }

    private void handlerReadNews(final NewsItem newsItem, long readValue) {
        // Marks the item read and redraws at once, then writes the cache update and the history
        // insert on a pool thread.
        if (readValue != NewsItem.IS_READED) {
            newsItem.setRead(NewsItem.IS_READED);
            mAdapter.notifyDataSetChanged();
            ThreadPoolUtil.post(new Runnable() {
                @Override
                public void run() {
                    NewsCacheManager.getInstance().update(newsItem);
                    NewsReadHistoryManager.getInstance().insert(newsItem);
                }
            });
        }
    }

    private void startDetailsActivity(int position) {
        Intent intent = new Intent(activity, DetailsActivity.class);
        // The whole news-only list goes as an extra, with the index from handlerNewsItemPosition,
        // so the details screen can page through the channel.
        intent.putExtra(DetailFragment.NEWS_LIST, mNewsListData);
        intent.putExtra(DetailFragment.NEWS_POSITION, position);
        // The flag lets the activity start from a non-activity context as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void startDetailsFragment(int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(DetailFragment.NEWS_LIST, mNewsListData);
        bundle.putInt(DetailFragment.NEWS_POSITION, position);
    }

    private void handlerAdNativeDownload(AdItem item) {
        NetInterfaceManager.getInstance().adNativeDownloadRequest(getActivity(), item, 1);
    }

    /**
     * The fragment keeps the caller's list object, so later changes on either side are shared.
     * allData is rebuilt from newsData alone, which drops any inserted ads. With no adapter the
     * list is not redrawn and the loading view stays.
     */
    public void setData(ArrayList<NewsItem> newsData, ArrayList<Object> allData) {
        this.mNewsListData = newsData;
        this.allData.clear();
        this.allData.addAll(newsData);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            dismissLoadingView();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-down callback from BGARefreshLayout, also reached through beginRefreshing.
        refresh();
        Statistics.onEvent("news_dropdown_refresh", channel_id + "");
    }

    /*
     *
     * 下拉刷新
     *
     */
    private void refresh() {

        // Waits DELAY_MILLIS1 before requesting. The first request uses the stored timestamp (0 at
        // start); later ones use the ctime of the first, newest item.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFirstStart == false && mNewsListData.size() != 0 && mNewsListData.get(0) instanceof NewsItem) {
                    timestamp = mNewsListData.get(0).getCtime();
                }

                NetInterfaceManager.getInstance().requestNewData(timestamp, channel_id, new Response.Listener<List<NewsItem>>() {

                    @Override
                    public void onResponse(List<NewsItem> response) {
                        // The header is ended for every response, empty or not.
                        mRefreshLayout.endRefreshing();
                        if (response == null || response.size() == 0) {
                            noNewsToast(BaseApplication.getInstance().getString(R.string.no_update_news));
                        } else {
                            // Must run before the inserts: on the first response it clears both
                            // lists, so the cached items are replaced rather than kept below the
                            // new ones.
                            updateDbAndNewsList(response);
                            // New items go to the top of both lists; bindRefreshFmobiAd then
                            // places ads by absolute index in allData, which falls inside the new
                            // items.
                            mNewsListData.addAll(0, response);
                            allData.addAll(0, response);
                            bindRefreshFmobiAd(response);
                            mAdapter.notifyDataSetChanged();
                            updateNewsToast(response.size());
                        }
                        dismissLoadingView();
                        dismissNoNetView();
                    }

                }, mErrorListener);
            }
        }, DELAY_MILLIS1);
    }

    /**
     * A response of 8 or more gets ads at 3 and 8, one of 5 to 7 only at 3, fewer than 5 none.
     * Example with 10 items and both ads: after the first insert allData starts n0 n1 n2 A n3, so
     * the second ad at 8 lands before n7. Each used ad is followed by its update call.
     */
    private void bindRefreshFmobiAd(List<NewsItem> response) {
        if (response.size() >= 8) {
            if (lyFmobiAdManager.hasPosition3Ad()) {
                allData.add(3, lyFmobiAdManager.getPosition3Ad());
                lyFmobiAdManager.updatePosition3Ad();
            }
            if (lyFmobiAdManager.hasPosition8Ad()) {
                allData.add(8, lyFmobiAdManager.getPosition8Ad());
                lyFmobiAdManager.updatePosition8Ad();
            }
        } else if (response.size() >= 5 && response.size() < 8) {
            if (lyFmobiAdManager.hasPosition3Ad()) {
                allData.add(3, lyFmobiAdManager.getPosition3Ad());
                lyFmobiAdManager.updatePosition3Ad();
            }
        }
    }

    /**
     * dataSize is the allData size before the page was appended, so indexes are counted from the
     * page start. Example: 25 rows before, a page of 10: ads go to 28 and 33. A page of 6 or 7
     * gets only the index-3 ad; 5 or fewer gets none.
     */
    private void bindLoadMoreFmobiAd(List<NewsItem> response) {
        int dataSize = allData.size() - response.size();
        if (response.size() >= 8) {
            if (lyFmobiAdManager.hasPosition3Ad()){
                allData.add(dataSize + 3,lyFmobiAdManager.getPosition3Ad());
                lyFmobiAdManager.updatePosition3Ad();
            }
            if (lyFmobiAdManager.hasPosition8Ad()){
                allData.add(dataSize + 8,lyFmobiAdManager.getPosition8Ad());
                lyFmobiAdManager.updatePosition8Ad();
            }
        }else  if (response.size() > 5 && response.size() < 8){
            if (lyFmobiAdManager.hasPosition3Ad()) {
                allData.add(dataSize + 3, lyFmobiAdManager.getPosition3Ad());
                lyFmobiAdManager.updatePosition3Ad();
            }
        }
    }

    /*
     *
     * 上拉加载
     *
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {

        loadMore();
        // Returning true tells the layout that loading has started, so it keeps the footer until
        // endLoadingMore.
        return true;
    }

    /*
     *
     * 上拉加载
     *
     */
    private void loadMore() {
        Log.v("NewsDebug", "loadMore = " + loadMore);
        if (loadMore == false) {
            Statistics.onEvent("news_upwardpull_refresh");
            long timestamp = 0;
            loadMore = true;
            // The oldest item, the last one, bounds the request; an empty list asks with 0.
            if (mNewsListData.size() != 0 && mNewsListData.get(0) instanceof NewsItem) {
                timestamp = mNewsListData.get(mNewsListData.size() - 1).getCtime();
            }
            NetInterfaceManager.getInstance().requestPreviousdata(timestamp, channel_id, new Response.Listener<List<NewsItem>>() {

                @Override
                public void onResponse(List<NewsItem> response) {
                    mRefreshLayout.endLoadingMore();
                    // Cleared first so that a failure in the handling below does not block later
                    // loads.
                    loadMore = false;
                    dismissLoadingView();
                    dismissNoNetView();
                    if (response == null || response.size() == 0) {
                        // getString needs the fragment to be attached; after the fragment is
                        // detached the banner is skipped.
                        if (isAdded()) {
                            noNewsToast(getString(R.string.no_more_news));
                        }
                    } else {
                        updateDbAndNewsList(response);
                        mNewsListData.addAll(response);
                        allData.addAll(response);
                        // Runs after addAll, because the ad offsets are computed from allData's
                        // size minus the page size.
                        bindLoadMoreFmobiAd(response);
                        mAdapter.notifyDataSetChanged();
                        updateNewsToast(response.size());
                    }
                }

            }, mErrorListener);
        }
    }

    /*
     *
     * 只有刚进去该页面,下拉刷新需要删除数据
     *
     */
    private void updateDbAndNewsList(List<NewsItem> response) {
        // Only the first successful response replaces what came from the cache: the in-memory news
        // lists are cleared, and off the main thread the channel's cached rows are deleted and the
        // response's news (not its ads, as in NewsListRequest) written again, since the request's
        // own write, started before the response was delivered, has normally run by then. One page
        // at a time: a dropped page of the channel may answer too. Later responses are merged.
        if (isFirstStart == true) {
            mNewsListData.clear();
            allData.clear();
            final List<NewsItem> news = new ArrayList<>();
            for (NewsItem item : response) {
                if (!(item instanceof AdItem)) {
                    news.add(item);
                }
            }
            ThreadPoolUtil.post(new Runnable() {
                @Override
                public void run() {
                    // Holding the class lock keeps the delete and insert together against any
                    // other block that locks the same object.
                    synchronized (NewsCacheManager.class) {
                        NewsCacheManager.getInstance().deleteByChannelId(channel_id);
                        NewsCacheManager.getInstance().insertList(news);
                    }
                }
            });
            // Cleared on the main thread right away, before the pool write runs, so the next
            // response is merged even if that write has not finished.
            isFirstStart = false;
        }
    }

    /*
     *
     * @Description 更新多少条,
     */
    private void updateNewsToast(int num) {
        // A new Handler on the calling main thread hides the banner after DELAY_MILLIS; each call
        // posts its own hide, so an earlier hide can close a later banner early.
        notify_view_text.setText(String.format(BaseApplication.getInstance().getString(R.string.ss_pattern_update), num));
        notify_view.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                notify_view.setVisibility(View.GONE);
            }
        }, DELAY_MILLIS);
    }

    /**
     * Same banner as updateNewsToast, with fixed text instead of a count.
     */
    private void noNewsToast(final String toast) {
        notify_view_text.setText(toast);
        notify_view.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                notify_view.setVisibility(View.GONE);
            }
        }, DELAY_MILLIS);
    }

    /*
     *
     * 请求失败处理
     */
    Response.ErrorListener mErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            Log.v(TAG, "onErrorResponse ");
            dismissLoadingView();
            loadMore = false;
            mRefreshLayout.endRefreshing();
            mRefreshLayout.endLoadingMore();
            if (NetWorkUtils.getInstance().isAvailable(BaseApplication.getInstance()) == false) {
                if (isAdded()) {
                    Toast.makeText(BaseApplication.getInstance(), R.string.no_network, Toast.LENGTH_SHORT).show();
                }
                if (mNewsListData != null) {
                    if (mNewsListData.size() == 0) {
                        showNoNetView();
                    }
                }
            } else if (mNewsListData != null && mNewsListData.size() == 0) {
                if (isAdded()) {
                    noNewsToast(getString(R.string.server_error));
                }
            }
        }

    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @ Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the observer drops this fragment when it is
        // destroyed.
        NewsListNightModeViewObserver.getInstance().removeNightModeVIew(this);
    }

    /**
     *
     * @Title deleteNewsListItem
     * @Description 收起并删除列表项
     *
     */
    private void deleteNewsListItem(View view, final int position) {
        // The item is removed from mNewsListData only when the collapse ends, so the row shrinks
        // visibly before the data changes.
        Animation.AnimationListener al = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mNewsListData.remove(position);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        };
        collapse(view, al);
    }

    /**
     *
     * @Title collapse
     * @Description 收起动画
     *
     */
    private void collapse(final View view, Animation.AnimationListener al) {
        // Height is read once before the animation starts, so the view must already be measured.
        final int originHeight = view.getMeasuredHeight();

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    // Linear shrink: with originHeight 120 and interpolatedTime 0.25, dis = 120 -
                    // 30 = 90. At 1 the view is set to GONE instead of getting height 0.
                    int dis = originHeight - (int) (originHeight * interpolatedTime);
                    view.getLayoutParams().height = dis;
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // True because the animation changes the view's layout height, not only how it is
                // drawn.
                return true;
            }
        };

        if (al != null) {
            animation.setAnimationListener(al);
        }
        animation.setDuration(300);
        view.startAnimation(animation);
    }

    @Override
    public void changeTheme() {
        // Both branches set the same views, so switching modes either way leaves no colour from
        // the other mode.
        Log.v("NewsDebug", "changeTheme 519 @@@@@@@@@@@@@@");
        if (isNightModOn()) {
            mListView.setDivider(getResources().getDrawable(R.drawable.divider_night));
            mListView.setDividerHeight(1);
            mListView.setBackgroundColor(getResources().getColor(R.color.navigation_page_bg_dark));
            notify_view.setBackgroundResource(R.drawable.bg_notify_night);
            mRootView.setBackgroundResource(R.color.navigation_page_bg_dark);
            mBGANormalRefreshViewHolder.getRefreshHeaderView().setBackgroundResource(R.color.navigation_page_bg_dark);
            mBGANormalRefreshViewHolder.getLoadMoreFooterView().setBackgroundResource(R.color.navigation_page_bg_dark);
        } else {
            mListView.setBackgroundColor(getResources().getColor(R.color.white));
            notify_view.setBackgroundResource(R.drawable.bg_notify);
            mRootView.setBackgroundResource(R.color.white);
            mBGANormalRefreshViewHolder.getRefreshHeaderView().setBackgroundResource(R.color.white);
            mBGANormalRefreshViewHolder.getLoadMoreFooterView().setBackgroundResource(R.color.white);
            mListView.setDivider(getResources().getDrawable(R.drawable.divider));
            mListView.setDividerHeight(1);
        }
        // The adapter's changeTheme calls notifyDataSetChanged, so every visible row is redrawn
        // and its holder re-themed.
        mAdapter.changeTheme();
    }

    private boolean isNightModOn() {
        return NightModeHolder.getInstance().isNightModeOn();
    }

    /**
     * Returns the fragment's own list object; a caller's changes affect this fragment's data.
     */
    public ArrayList<NewsItem> getNewsItem() {
        return mNewsListData;
    }

    public ArrayList<Object> getAllDatas() {
        return allData;
    }

    /**
     * Reads the fragment's allData directly instead of keeping its own list, so every change to
     * allData needs a notifyDataSetChanged call.
     */
    class MainViewAdapter extends BaseAdapter implements INightModeView {

        static final int TYPE_DATA = 0;
        static final int TYPE_AD = 1;

        private Context mContext;
        private BGARefreshLayout mRefreshLayout;

        private List<String> mTtrackings;

        public MainViewAdapter(Context context, List<String> trackings) {
            this.mContext = context;
            mTtrackings = trackings;
        }

        @Override
        public int getCount() {
            return allData == null ? 0 : allData.size();
        }

        @Override
        public Object getItem(int position) {
            // Null when the list is empty; otherwise an index outside the list throws.
            return (allData == null || allData.size() == 0) ? null : allData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Maps ntype to view types 0-6 and ViewWrapper ads to 7; getViewTypeCount must stay
            // above the largest value returned. Unknown ntypes share type 2, the small one-image
            // layout NewsViewManager gives them.
            int type = TYPE_DATA;
            // A position past the end falls back to BaseAdapter's default type.
            if (position >= allData.size()) {
                type = super.getItemViewType(position);
            } else if (allData.get(position) instanceof ViewWrapper){
                type = 7;
            }else {
                int ntype = ((NewsItem) allData.get(position)).getNtype();
                switch (ntype) {
                    case NewsItem.NEWS_TYPE_NO_PIC_POSITION:
                        type = 0;
                        break;
                    case NewsItem.NEWS_TYPE_PIC_ONE_BIG_POSITION:
                        type = 1;
                        break;
                    case NewsItem.NEWS_TYPE_PIC_ONE_SMALL_POSITION:
                        type = 2;
                        break;
                    case NewsItem.NEWS_TYPE_PIC_TWO_POSITION:
                        type = 3;
                        break;
                    case NewsItem.NEWS_TYPE_PIC_THREE_POSITION:
                        type = 4;
                        break;
                    case NewsItem.NEWS_TYPE_AD_BIG_PIC_POSITION:
                        type = 5;
                        break;
                    case NewsItem.NEWS_TYPE_AD_SMALL_PIC_POSITION:
                        type = 6;
                        break;

                    default:
                        type = 2;
                        break;
                }
            }
            return type;
        }

        @Override
        public int getViewTypeCount() {
            // Must be larger than the highest type from getItemViewType, which is 7.
            return 8;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            // The ad row always returns the ViewWrapper's own view and ignores convertView. The
            // view is removed from its previous parent first, because Android does not let a view
            // with a parent be added again.
            if (7 == type){
               ViewWrapper viewWrapper = (ViewWrapper) allData.get(position);
               View ad = viewWrapper.getView();
               if (ad.getParent() != null){
                   ((ViewGroup)ad.getParent()).removeView(ad);
               }
                viewWrapper.render();
                return ad;
            }else {
                NewsItem bean = (NewsItem) allData.get(position);
                int ntype = bean.getNtype();
                View view = convertView;
                BaseViewHolder holder;
                // convertView comes from the same view type, so the holder NewsViewManager finds
                // on it matches this bean's layout.
                if (view == null) {
                    view = NewsViewManager.getInstance(mContext).createView(bean);
                    holder = NewsViewManager.getInstance(mContext).createHolder(bean, view);
                    view.setTag(holder);
                    holder.changeTheme();
                } else {
                    holder = NewsViewManager.getInstance(mContext).getHolderTag(bean, view);
                    holder.changeTheme();
                }

                if (isNightModOn()) {
                    view.setBackgroundResource(R.drawable.press_selector_night);
                } else {
                    view.setBackgroundResource(R.drawable.press_selector);
                }

                // When the list reports isOnMeasure, the row is returned without binding.
                if (((NewNewsListView) parent).isOnMeasure) {
                    return view;
                }

                // Rows are bound only while the refresh layout is idle; during a refresh or load
                // they keep their old content. Ad exposure is recorded on every bind of an ad row.
                if (mRefreshLayout != null && mRefreshLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.IDLE) {
                    holder.bindHolder(bean, ntype);
                    holder.changeTheme();

                    // 统计曝光
                    if ((ntype == NewsItem.NEWS_TYPE_AD_BIG_PIC_POSITION || ntype == NewsItem.NEWS_TYPE_AD_SMALL_PIC_POSITION) && bean instanceof AdItem) {
                        AdItem adItem = (AdItem) bean;
                        AdUtil.getInstance().adShowTrackingRequest(adItem, mTtrackings, 1);
                    }
                }
                return view;
            }
        }

        public void setRefreshLayout(BGARefreshLayout refreshlayout) {
            mRefreshLayout = refreshlayout;
        }

        public void addNewsItem(NewsItem bean) {
            // Both overloads change allData only, not mNewsListData, and neither redraws the list.
            allData.add(bean);
        }

        public void addNewsItem(List<NewsItem> list) {
            allData.addAll(0, list);
        }

        @Override
        public void changeTheme() {
            // Redrawing is enough because getView and its holders check night mode on every call.
            notifyDataSetChanged();
        }

        private boolean isNightModOn() {
            return NightModeHolder.getInstance().isNightModeOn();
        }
    }
}
