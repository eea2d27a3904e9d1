/*
 * Shows the site grid. It inflates a WebSiteGridView, backs it with a WebSiteAdapter that shares
 * the grid's popup menu helper, and fills it with sites read from the database. The read runs on a
 * new thread, and adapter updates are posted through mHandler so the adapter is touched on the
 * handler's thread. Lists passed to updataData replace the contents of mWebSiteList and go through
 * the same posting.
 */
package com.lorlenix.browser.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorlenix.browser.R;
import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.model.data.WebSiteBean;
import com.lorlenix.browser.view.adapter.WebSiteAdapter;
import com.lorlenix.browser.widget.PopupMenuHepler;
import com.lorlenix.browser.widget.WebSiteGridView;

import java.util.List;

public class WebSiteLayout extends LYFrameLayout {
    private List<WebSiteBean> mWebSiteList;
    private WebSiteAdapter mAdapter;
    private WebSiteGridView mWebSiteGridView;
    /**
     * Bound to the looper of the thread that constructs the view, which is where adapter updates
     * run.
     */
    private Handler mHandler = new Handler();

    public WebSiteLayout(Context context) {
        super(context);
        init(context);
    }

    public WebSiteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        initView();
        initData();
        if (isNightModeOn()) {
            changeTheme();
        }
    }

    private void initView() {
        mWebSiteGridView = (WebSiteGridView) LayoutInflater.from(mContext)
                .inflate(R.layout.website, null);
        PopupMenuHepler helper = mWebSiteGridView.getPopupMenuHepler();
        mAdapter = new WebSiteAdapter(mContext, helper);
        mWebSiteGridView.setAdapter(mAdapter);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mWebSiteGridView, params);
    }

    private void initData() {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // Runs on its own thread so the database read does not block the handler's thread;
                // the result is handed over by posting.
                mWebSiteList = getWebSiteFromDB();
                updateDataRunnable();
            }
        };
        new Thread(run).start();
    }

    private void updateDataRunnable() {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                mAdapter.updataData(mWebSiteList);
            }
        };
        mHandler.post(run);
    }

    private List<WebSiteBean> getWebSiteFromDB() {
        return DBFacade.getInstance(mContext).getWebSiteDBHelper().selectAll();
    }

    public void updataData(List<WebSiteBean> list) {
        // The list is filled in place rather than replaced, so the adapter is handed the same list
        // object each time.
        mWebSiteList.clear();
        mWebSiteList.addAll(list);
        updateDataRunnable();
    }

    public void needRefreshHotSite() {
        mAdapter.needRefreshHotSite();
    }

    @Override
    public void changeTheme() {
        changeCardBgThemeAndDimens();
        changeNameColorTheme();
    }

    private void changeCardBgThemeAndDimens() {
        // Padding is read before the background is set and restored afterward, because setting a
        // background resource can replace a view's padding with the drawable's own.
        int leftValue = mWebSiteGridView.getPaddingLeft();
        int topValue = mWebSiteGridView.getPaddingTop();
        int rightValue = mWebSiteGridView.getPaddingRight();
        int bottomValue = mWebSiteGridView.getPaddingBottom();
        int bgColor = isNightModeOn() ? R.color.navigation_page_bg_dark : R.color.white;
        mWebSiteGridView.setBackgroundResource(bgColor);

        mWebSiteGridView.setPadding(leftValue, topValue, rightValue,
                bottomValue);
    }

    private void changeNameColorTheme() {
        // Name colors are left to the adapter, which redraws every cell on this notification.
        mAdapter.notifyDataSetChanged();
    }
}
