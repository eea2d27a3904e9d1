/*
 * Stand-in for BGARefreshLayout's cn.bingoogolapple.refreshlayout.BGARefreshLayout (the library is
 * an AAR with resources and an appcompat dependency, so it is not used here): a vertical layout
 * around one scrolling content view (its only child in the layout file). Pulling the content down
 * while it is at its top shows the holder's header; released past the header's height it starts a
 * refresh (delegate onBGARefreshLayoutBeginRefreshing) until endRefreshing, else the header closes.
 * An upward drag that finds the content at its end (scrolled there by this drag or an earlier one)
 * starts a load-more (delegate onBGARefreshLayoutBeginLoadingMore) with the footer shown until
 * endLoadingMore. It sets no OnScrollListener on the content: NewsFragment sets its own.
 */
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

public class BGARefreshLayout extends LinearLayout {
    /** Finger travel per pixel of header shown, as the library damps the pull. */
    private static final float PULL_DISTANCE_SCALE = 1.8f;

    public enum RefreshStatus {
        IDLE, PULL_DOWN, RELEASE_REFRESH, REFRESHING
    }

    public interface BGARefreshLayoutDelegate {
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        /** Returns true when a load-more has started; the footer then shows until endLoadingMore. */
        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }

    private final int mTouchSlop;
    private BGARefreshLayoutDelegate mDelegate;
    private BGANormalRefreshViewHolder mRefreshViewHolder;
    private View mRefreshHeaderView;
    private int mRefreshHeaderViewHeight;
    private View mLoadMoreFooterView;
    private View mContentView;
    private RefreshStatus mCurrentRefreshStatus = RefreshStatus.IDLE;
    private boolean mIsLoadingMore;
    private float mDownY = -1;
    private float mDragStartY;

    public BGARefreshLayout(Context context) {
        this(context, null);
    }

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() != 1) {
            throw new IllegalStateException(getClass().getSimpleName() + " must hold exactly one content view");
        }
        mContentView = getChildAt(0);
        // The content takes the room left by the header and footer.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        lp.weight = 1;
        mContentView.setLayoutParams(lp);
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    public void setRefreshViewHolder(BGANormalRefreshViewHolder refreshViewHolder) {
        if (mRefreshHeaderView != null) {
            removeView(mRefreshHeaderView);
        }
        if (mLoadMoreFooterView != null) {
            removeView(mLoadMoreFooterView);
        }
        mRefreshViewHolder = refreshViewHolder;
        mRefreshHeaderView = refreshViewHolder.getRefreshHeaderView();
        mRefreshHeaderViewHeight = refreshViewHolder.getRefreshHeaderViewHeight();
        addView(mRefreshHeaderView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        showHeader(mCurrentRefreshStatus == RefreshStatus.REFRESHING ? mRefreshHeaderViewHeight : 0);
        mLoadMoreFooterView = refreshViewHolder.getLoadMoreFooterView();
        if (mLoadMoreFooterView != null) {
            addView(mLoadMoreFooterView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mLoadMoreFooterView.setVisibility(mIsLoadingMore ? VISIBLE : GONE);
        }
        changeStatus(mCurrentRefreshStatus);
    }

    public RefreshStatus getCurrentRefreshStatus() {
        return mCurrentRefreshStatus;
    }

    /** Opens the header and tells the delegate a refresh has begun, unless one is running. */
    public void beginRefreshing() {
        if (mCurrentRefreshStatus == RefreshStatus.REFRESHING) {
            return;
        }
        changeStatus(RefreshStatus.REFRESHING);
        showHeader(mRefreshHeaderViewHeight);
        if (mDelegate != null) {
            mDelegate.onBGARefreshLayoutBeginRefreshing(this);
        }
    }

    public void endRefreshing() {
        if (mCurrentRefreshStatus == RefreshStatus.REFRESHING) {
            changeStatus(RefreshStatus.IDLE);
            showHeader(0);
        }
    }

    public void endLoadingMore() {
        if (mIsLoadingMore) {
            mIsLoadingMore = false;
            if (mLoadMoreFooterView != null) {
                mLoadMoreFooterView.setVisibility(GONE);
            }
        }
    }

    private void beginLoadingMore() {
        if (mIsLoadingMore || mLoadMoreFooterView == null || mDelegate == null
                || mCurrentRefreshStatus == RefreshStatus.REFRESHING) {
            return;
        }
        // Set first, so an endLoadingMore from inside the delegate is not undone afterwards.
        mIsLoadingMore = true;
        mLoadMoreFooterView.setVisibility(VISIBLE);
        if (!mDelegate.onBGARefreshLayoutBeginLoadingMore(this)) {
            endLoadingMore();
        }
    }

    private void changeStatus(RefreshStatus status) {
        mCurrentRefreshStatus = status;
        if (mRefreshViewHolder != null) {
            mRefreshViewHolder.changeStatus(status);
        }
    }

    /** Shows the top {@code visible} pixels of the header (0 hides it). */
    private void showHeader(int visible) {
        if (mRefreshHeaderView != null) {
            mRefreshHeaderView.setPadding(0, visible - mRefreshHeaderViewHeight, 0, 0);
        }
    }

    private boolean isContentAtTop() {
        return mContentView == null || !mContentView.canScrollVertically(-1);
    }

    private boolean isContentAtEnd() {
        if (mContentView == null) {
            return false;
        }
        if (mContentView instanceof AdapterView && ((AdapterView<?>) mContentView).getCount() == 0) {
            return false;
        }
        return !mContentView.canScrollVertically(1);
    }

    private boolean canPullDown() {
        return mRefreshHeaderView != null && mCurrentRefreshStatus != RefreshStatus.REFRESHING && isContentAtTop();
    }

    /** Sees every event of a drag, also after the content has claimed it for its own scrolling. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDragStartY = ev.getY();
        }
        boolean handled = super.dispatchTouchEvent(ev);
        // Checked after the content has scrolled by this event.
        if (action == MotionEvent.ACTION_MOVE && ev.getY() - mDragStartY < -mTouchSlop && isContentAtEnd()) {
            beginLoadingMore();
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownY < 0) {
                    mDownY = ev.getY();
                }
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && canPullDown()) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDownY = -1;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDownY < 0) {
                    mDownY = ev.getY();
                }
                float dy = ev.getY() - mDownY;
                if (canPullDown() && (dy > 0 || mCurrentRefreshStatus != RefreshStatus.IDLE)) {
                    int pulled = Math.max(0, (int) (dy / PULL_DISTANCE_SCALE));
                    showHeader(pulled);
                    changeStatus(pulled >= mRefreshHeaderViewHeight
                            ? RefreshStatus.RELEASE_REFRESH : RefreshStatus.PULL_DOWN);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDownY = -1;
                if (mCurrentRefreshStatus == RefreshStatus.RELEASE_REFRESH
                        && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    beginRefreshing();
                } else if (mCurrentRefreshStatus != RefreshStatus.REFRESHING) {
                    changeStatus(RefreshStatus.IDLE);
                    showHeader(0);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
