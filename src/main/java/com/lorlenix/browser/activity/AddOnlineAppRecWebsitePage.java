/*
 * A page listing recommended websites in a list view backed by its own adapter, with an
 * empty-state image and text shown when the adapter has no rows. The adapter is given this page's
 * handler, and a message carrying the activity's has-data code makes the page re-check its item
 * count. It reuses the bookmarks page layout and swaps in its own empty image and message.
 */
package com.lorlenix.browser.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlenix.browser.R;
import com.lorlenix.browser.view.adapter.AddOnlineAppRecWebsiteAdapter;

public class AddOnlineAppRecWebsitePage extends AddOnlineAppBasePage {

    private View mView;

    private ListView mListView;

    private AddOnlineAppRecWebsiteAdapter mAdapter;

    private View mEmptyView;

    private ImageView mEmptyImage;

    private TextView mEmptyText;

    private Context mContext;

    /**
     * Handles only the has-data code shared with the bookmark child activity. It is passed to the
     * adapter in initView, and any other code is ignored.
     */
    public Handler mUpdateUIHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case BookMarkChildActivity.UPDATE_UI_BY_HAS_DATA:
                setEmptyViewIfNoItem();
                break;
            default:
                break;
            }
        }
    };


    /**
     * initView must run before setEmptyViewIfNoItem, because the empty check reads mAdapter, which
     * initView creates.
     */
    public AddOnlineAppRecWebsitePage(Context context) {
        super(context);
        mContext = context;
        initView();
        setEmptyViewIfNoItem();
    }

    /**
     * The empty view is shown only when the adapter reports zero rows and hidden otherwise. This
     * runs once at construction and again on each has-data message.
     */
    @Override
    public void setEmptyViewIfNoItem() {
        if (mAdapter.getCount() == 0) {
            // has no recommended website
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }

    }


    @Override
    public void refreshData() {

    }

    /**
     * The empty title is looked up inside mEmptyView, while the image is looked up from the whole
     * page view.
     */
    private void initView() {
        mView = mInflater.inflate(R.layout.page_bookmarks, null);
        mListView = (ListView) mView.findViewById(R.id.bookmark_list);
        mEmptyView = mView.findViewById(R.id.empty);
        mEmptyImage = (ImageView) mView.findViewById(R.id.empty_image);
        mEmptyImage.setImageResource(R.drawable.empty_content);
        mEmptyText = (TextView) mEmptyView.findViewById(R.id.empty_title);
        mEmptyText.setText(R.string.no_rec_website);
        mAdapter = new AddOnlineAppRecWebsiteAdapter(mContext);
        mAdapter.setHandler(mUpdateUIHandler);
        mListView.setAdapter(mAdapter);
    }


    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void refreshText(Configuration newconfig) {

    }

}
