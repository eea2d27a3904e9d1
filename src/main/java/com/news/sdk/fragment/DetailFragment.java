package com.news.sdk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.news.sdk.R;
import com.news.sdk.bean.NewsItem;
import com.news.sdk.db.manager.NewsCacheManager;
import com.news.sdk.db.manager.NewsReadHistoryManager;
import com.news.sdk.net.bean.adbean.AdItem;
import com.news.sdk.utils.ThreadPoolUtil;

import java.util.ArrayList;

/**
 * An article: the item at "news_position" of the "news_list" argument, its title over its URL in
 * a WebView. A news item (not an ad) not yet read is marked read in the cache and kept in the read
 * history (a list row's tap has done so already).
 * DetailsActivity shows it full screen; the browser shows it as a tab (NewsTab).
 */
public class DetailFragment extends Fragment {

    public static final String NEWS_LIST = "news_list";
    public static final String NEWS_POSITION = "news_position";

    private WebView mWebView;

    /** The arguments are the intent's extras (an empty bundle when it has none). */
    public static DetailFragment newInstance(Intent intent) {
        DetailFragment fragment = new DetailFragment();
        Bundle extras = intent == null ? null : intent.getExtras();
        fragment.setArguments(extras == null ? new Bundle() : extras);
        return fragment;
    }

    /** The item the arguments point at, or null when they name none. */
    public NewsItem getNewsItem() {
        Bundle args = getArguments();
        if (args == null) {
            return null;
        }
        Object list = args.getSerializable(NEWS_LIST);
        int position = args.getInt(NEWS_POSITION, -1);
        if (!(list instanceof ArrayList) || position < 0 || position >= ((ArrayList<?>) list).size()) {
            return null;
        }
        Object item = ((ArrayList<?>) list).get(position);
        return item instanceof NewsItem ? (NewsItem) item : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_details, container, false);
        mWebView = (WebView) view.findViewById(R.id.news_details_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        view.findViewById(R.id.news_details_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });

        NewsItem item = getNewsItem();
        if (item != null) {
            ((TextView) view.findViewById(R.id.news_details_title)).setText(item.getTitle());
            if (item.getUrl() != null) {
                mWebView.loadUrl(item.getUrl());
            }
            if (!(item instanceof AdItem) && item.isRead() != NewsItem.IS_READED) {
                markRead(item);
            }
        }
        return view;
    }

    /** Off the main thread; an article read again updates its history row instead of adding one. */
    private void markRead(final NewsItem item) {
        item.setRead(NewsItem.IS_READED);
        ThreadPoolUtil.post(new Runnable() {
            @Override
            public void run() {
                NewsCacheManager.getInstance().update(item);
                if (NewsReadHistoryManager.getInstance().update(item) == 0) {
                    NewsReadHistoryManager.getInstance().insert(item);
                }
            }
        });
    }

    /** The page goes back first; false when it has no earlier page. */
    public boolean goBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }
}
