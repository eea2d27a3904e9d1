/*
 * Builds the home navigation page's content view once, adds a news main view into it, and then
 * keeps that view in step with two kinds of shared events. When the main view pager toggles the
 * news stream open or closed, the listener sets the news view's scrolling, hides or shows the
 * controller's indicator, and recolours the status bar. The two progress observers are registered
 * in the constructor through ViewChangedObservableManager, and each one moves the news channel
 * title and channel pager vertically. Because they dereference views assigned by createView,
 * createView must run before either observable reports progress.
 */
package com.lorlenix.browser.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.controller.INightModeView;
import com.lorlenix.browser.controller.NightModeHolder;
import com.lorlenix.browser.utils.Log;
import com.lorlenix.browser.utils.PreferanceUtil;
import com.lorlenix.browser.utils.StatusBarUtil;
import com.lorlenix.browser.viewobserver.MainViewPagerChangedObservable;
import com.lorlenix.browser.viewobserver.ProcessViewChangedObserver;
import com.lorlenix.browser.viewobserver.StreamViewChangedObservable;
import com.lorlenix.browser.viewobserver.ViewChangedObservableManager;
import com.lorlenix.browser.widget.MainViewPager;
import com.news.sdk.view.BrowserNewsMainView;

/**
 * 夜间模式，自定义状态栏
 */
public class NavPagerContainer implements INightModeView {
    private final String TAG = "NavPagerContainer";
    private Activity mContext;
    public ViewGroup mContentView;

    private NavPagerCenterContainer mNavPagerCenterContainer;

    View mChannelTitle;

    View mChannelContent;


    BrowserNewsMainView mNewsMainView;


    /**
     * Once bindMainViewPager has been called, this runs on each stream toggle: open lets the news
     * view scroll and hides the indicator, and closed does the reverse.
     */
    private MainViewPager.OnViewPagerStreamToggledListener mOnViewPagerStreamToggledListener = new MainViewPager.OnViewPagerStreamToggledListener() {
        @Override
        public void onViewPagerStreamToggled(boolean open) {
            Log.d(TAG, "onViewPagerStreamToggled : " + open);
            if (mNewsMainView != null) {
                mNewsMainView.setAllowScorll(open);
            }
            if (open) {
                Controller.getInstance().hideIndicator();
            } else {
                Controller.getInstance().showIndicator();
            }

            changeStatusBar(open);
        }
    };

    private ProcessViewChangedObserver mMainViewPagerChangedObserver = new ProcessViewChangedObserver() {
        @Override
        public void doProcess(float process) {
            Log.d(TAG, "mMainViewPagerChangedObserver" + process);
            // The channel pager slides up linearly from the title layout height as progress grows;
            // for example, with a title layout height of 300 and the two blue heights summing to
            // 120, a progress of 0.5 places it at 240.
            mChannelContent.setY(NavPagerTopContainer.sTitleLayoutHeight
                    - (NavPagerTopContainer.sTitleBuleTopHeight + NavPagerTopContainer.sTitleBuleBottomHeight) * process);
        }
    };
    private ProcessViewChangedObserver mStreamViewChangedObserver = new ProcessViewChangedObserver() {
        @Override
        public void doProcess(float process) {
            // Progress outside 0..1 is dropped, so overshoot cannot push the views past their end
            // positions.
            if (process < 0 || process > 1) {
                return;
            }
            Log.d(TAG, "mStreamViewChangedObserver" + process);
            // At progress 1, y works out to sNewsTitleLayoutHeight plus the channel title's
            // height, which puts the pager directly below the title; at progress 0 it sits at the
            // title layout height.
            mChannelContent.setY(NavPagerTopContainer.sTitleLayoutHeight
                    - (NavPagerTopContainer.sTitleLayoutHeight - NavPagerTopContainer.sNewsTitleLayoutHeight
                    - mChannelTitle.getHeight()) * process);
            // Only an exact 0 hides the title; any other value in range shows it and moves it,
            // ending at sNewsTitleLayoutHeight when progress is 1.
            if (process == 0) {
                mChannelTitle.setVisibility(View.GONE);
            } else {
                mChannelTitle.setVisibility(View.VISIBLE);
                mChannelTitle.setY(NavPagerTopContainer.sTitleLayoutHeight
                        - (NavPagerTopContainer.sTitleLayoutHeight - NavPagerTopContainer.sNewsTitleLayoutHeight) * process);
            }
        }
    };
    private ViewPager.OnPageChangeListener mStreamPageChange = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public NavPagerContainer() {
        initObserver();
    }

    /**
     * Inflation and binding happen only on the first call, and later calls return the same view.
     * mContext is still reassigned each time and is the activity used for status bar and colour
     * lookups.
     */
    public View createView(Context context, FragmentActivity fragmentActivity) {
        mContext = fragmentActivity;
        if (mContentView == null) {
            mContentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_main_pager_stream, null);

            // Binding has to come before the center container and initView, which expect the
            // inflated layout to be in place.
            ButterKnife.bind(this, mContentView);
            mNavPagerCenterContainer = new NavPagerCenterContainer(mContentView, context);
            initView(fragmentActivity);
        }
        return mContentView;
    }

    public void initView(FragmentActivity fragmentActivity) {
        mNewsMainView = new BrowserNewsMainView(fragmentActivity);
        // The news view is appended after the inflated children, so it is laid out last and drawn
        // above them.
        mContentView.addView(mNewsMainView);

        mChannelTitle = mNewsMainView.getChannelTitle();
        mChannelContent = mNewsMainView.getChannelViewPager();
    }

    public void bindMainViewPager(MainViewPager pager) {
        if (pager != null) {
            pager.setStreamToggledListener(mOnViewPagerStreamToggledListener);
        }

    }

    public void refreshCurrentFragment() {
        if (mNewsMainView != null) {
            mNewsMainView.refreshCurrentFragment();
        }
    }

    public NavPagerCenterContainer getHotsiteLayout() {
        return mNavPagerCenterContainer;
    }

    public void initObserver() {
        MainViewPagerChangedObservable mainViewPagerChangedObservable = ViewChangedObservableManager.getInstance(MainViewPagerChangedObservable.class);
        mainViewPagerChangedObservable.addObserver(mMainViewPagerChangedObserver);
        StreamViewChangedObservable streamViewChangedObservable = ViewChangedObservableManager.getInstance(StreamViewChangedObservable.class);
        streamViewChangedObservable.addObserver(mStreamViewChangedObserver);
    }

    public void recoverNewsSelection() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mNewsMainView.onActivityResult(requestCode, resultCode, data);
    }

    public void setNotShowImages(boolean isShow) {
    }

    /**
     * The night-mode check takes priority over the open flag. It reads the preference through
     * PreferanceUtil, whereas changeTheme reads NightModeHolder.
     */
    public void changeStatusBar(boolean open) {
        boolean isSkinDark = PreferanceUtil.isNightModeOn();
        if (isSkinDark) {
            StatusBarUtil.setColorNoTranslucent(
                    mContext, mContext.getResources().getColor(R.color.navigation_page_bg_dark));
        } else if (open) {
            // An open stream gets gray with 20 passed as the extra argument; a closed stream gets
            // the search background colour, which is not translucent.
            StatusBarUtil.setColor(mContext, mContext.getResources().getColor(R.color.gray), 20);
        } else {
            StatusBarUtil.setColorNoTranslucent(
                    mContext, mContext.getResources().getColor(R.color.search_bg));
        }
    }

    public boolean closePopWindow() {
        return false;
    }


    public void setKeepScreenOn(boolean keepOn) {
    }

    public void onDestroy() {
    }

    public void setLocation(BDLocation location, String province, String city, String street) {
    }


    /**
     * Requires createView to have run, because it calls the center container, the news view and
     * the content view directly without null checks.
     */
    @Override
    public void changeTheme() {
        mNavPagerCenterContainer.changeTheme();
        mNewsMainView.changeTheme();

        int color = getResColorById(R.color.white);
        if (isNightModOn()) {
            color = getResColorById(R.color.nomal_page_bg_dark);
        }
        mContentView.setBackgroundColor(color);
    }


    private int getResColorById(int resId) {
        return mContext.getResources().getColor(resId);
    }

    private boolean isNightModOn() {
        return NightModeHolder.getInstance().isNightModeOn();
    }
}
