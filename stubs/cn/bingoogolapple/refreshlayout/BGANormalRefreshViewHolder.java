/*
 * Stand-in for BGARefreshLayout's cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder (the
 * library is an AAR with resources and an appcompat dependency, so it is not used here): makes the
 * pull-down header (a line of text following the pull: pull / release / refreshing) and, when
 * load-more is enabled, the load-more footer, for BGARefreshLayout.
 */
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds a refresh header and an optional load-more footer for BGARefreshLayout. Each is a single
 * centered grey line of text, made on first request and then reused. The header is 60 dp and the
 * footer 50 dp, with density rounding, for example 60 × 1.5 = 90 px. A background colour that is
 * set early is kept until its view is built. changeStatus does nothing until the header exists.
 */
public class BGANormalRefreshViewHolder {
    static final String PULL_DOWN_TEXT = "下拉刷新";
    static final String RELEASE_TEXT = "释放更新";
    static final String REFRESHING_TEXT = "加载中...";

    private final Context mContext;
    private final boolean mIsLoadingMoreEnabled;
    private LinearLayout mRefreshHeaderView;
    private TextView mHeaderStatusText;
    private LinearLayout mLoadMoreFooterView;
    private int mRefreshViewBackgroundColorRes = -1;
    private int mLoadMoreBackgroundColorRes = -1;

    public BGANormalRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        mContext = context;
        mIsLoadingMoreEnabled = isLoadingMoreEnabled;
    }

    public void setRefreshViewBackgroundColorRes(int colorRes) {
        mRefreshViewBackgroundColorRes = colorRes;
        if (mRefreshHeaderView != null) {
            mRefreshHeaderView.setBackgroundResource(colorRes);
        }
    }

    public void setLoadMoreBackgroundColorRes(int colorRes) {
        mLoadMoreBackgroundColorRes = colorRes;
        if (mLoadMoreFooterView != null) {
            mLoadMoreFooterView.setBackgroundResource(colorRes);
        }
    }

    public View getRefreshHeaderView() {
        if (mRefreshHeaderView == null) {
            mHeaderStatusText = new TextView(mContext);
            mHeaderStatusText.setText(PULL_DOWN_TEXT);
            mRefreshHeaderView = wrap(mHeaderStatusText, getRefreshHeaderViewHeight());
            if (mRefreshViewBackgroundColorRes != -1) {
                mRefreshHeaderView.setBackgroundResource(mRefreshViewBackgroundColorRes);
            }
        }
        return mRefreshHeaderView;
    }

    /** Null when load-more is not enabled. */
    public View getLoadMoreFooterView() {
        if (!mIsLoadingMoreEnabled) {
            return null;
        }
        if (mLoadMoreFooterView == null) {
            TextView text = new TextView(mContext);
            text.setText(REFRESHING_TEXT);
            mLoadMoreFooterView = wrap(text, dp(50));
            if (mLoadMoreBackgroundColorRes != -1) {
                mLoadMoreFooterView.setBackgroundResource(mLoadMoreBackgroundColorRes);
            }
        }
        return mLoadMoreFooterView;
    }

    /** Pulling the header down this far (in pixels) and releasing starts a refresh. */
    int getRefreshHeaderViewHeight() {
        return dp(60);
    }

    void changeStatus(BGARefreshLayout.RefreshStatus status) {
        if (mHeaderStatusText == null) {
            return;
        }
        switch (status) {
            case RELEASE_REFRESH:
                mHeaderStatusText.setText(RELEASE_TEXT);
                break;
            case REFRESHING:
                mHeaderStatusText.setText(REFRESHING_TEXT);
                break;
            default:
                mHeaderStatusText.setText(PULL_DOWN_TEXT);
                break;
        }
    }

    private LinearLayout wrap(TextView text, int height) {
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setTextColor(0xFF777777);
        LinearLayout box = new LinearLayout(mContext);
        box.setOrientation(LinearLayout.VERTICAL);
        box.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return box;
    }

    private int dp(int value) {
        return Math.round(value * mContext.getResources().getDisplayMetrics().density);
    }
}
