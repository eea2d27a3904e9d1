package com.lorlenix.browser.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.lorlenix.browser.R;
import com.lorlenix.browser.model.WeatherBean;
import com.lorlenix.browser.model.data.WebSiteBean;
import com.lorlenix.browser.viewobserver.MainViewPagerChangedObservable;
import com.lorlenix.browser.viewobserver.ProcessViewChangedObserver;
import com.lorlenix.browser.viewobserver.StreamViewChangedObservable;
import com.lorlenix.browser.viewobserver.ViewChangedObservableManager;

import java.util.List;

/**
 * The home page's title over the pager: the blue search area (search bar with the hot word, and
 * the website grid below it) and the stream's top bar (scan, search hint, search), which takes
 * its place while the news stream is open.
 *
 * It measures the heights the pager's parts position themselves by, in pixels:
 * sTitleLayoutHeight is the height of the navigation page's top part (blue search area plus the
 * hot-site centre below it), sTitleBuleTopHeight and sTitleBuleBottomHeight the parts of the blue
 * area that fold away on the online-apps page (nothing above the grid, the website grid), and
 * sNewsTitleLayoutHeight the stream's top bar. After each change it republishes the current
 * progress so the parts move to the new positions.
 */
public class NavPagerTopContainer {

    public static int sTitleLayoutHeight;
    public static int sTitleBuleTopHeight;
    public static int sTitleBuleBottomHeight;
    public static int sNewsTitleLayoutHeight;

    private ViewGroup mTitleLayout;
    private View mBlueArea;
    private SearchLayout mSearchLayout;
    private View mWebSiteLayout;
    private View mStreamTop;
    private float mMainProcess;
    private float mStreamProcess;

    public NavPagerTopContainer(ViewGroup mainTitleLayout) {
        mTitleLayout = mainTitleLayout;
        mBlueArea = mainTitleLayout.findViewById(R.id.title_blue_area);
        mSearchLayout = (SearchLayout) mainTitleLayout.findViewById(R.id.nav_search_layout);
        mWebSiteLayout = mainTitleLayout.findViewById(R.id.website_layout);
        mStreamTop = mainTitleLayout.findViewById(R.id.title_stream_top);
        initObserver();
        mTitleLayout.getViewTreeObserver().addOnPreDrawListener(mPreDrawListener);
    }

    private void initObserver() {
        ViewChangedObservableManager.getInstance(MainViewPagerChangedObservable.class).addObserver(mMainObserver);
        ViewChangedObservableManager.getInstance(StreamViewChangedObservable.class).addObserver(mStreamObserver);
    }

    /**
     * Heights are taken only while the stream is closed, when the whole title is shown.
     */
    private ViewTreeObserver.OnPreDrawListener mPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (mStreamProcess <= 0 && mBlueArea.getHeight() > 0) {
                int titleHeight = mBlueArea.getHeight() + NavPagerCenterContainer.sStreamPagerCenterHeight;
                int bottomHeight = mWebSiteLayout == null ? 0 : mWebSiteLayout.getHeight();
                int newsTitleHeight = mStreamTop.getHeight() > 0 ? mStreamTop.getHeight()
                        : mStreamTop.getLayoutParams().height;
                if (titleHeight != sTitleLayoutHeight || bottomHeight != sTitleBuleBottomHeight
                        || newsTitleHeight != sNewsTitleLayoutHeight) {
                    sTitleLayoutHeight = titleHeight;
                    sTitleBuleTopHeight = 0;
                    sTitleBuleBottomHeight = bottomHeight;
                    sNewsTitleLayoutHeight = newsTitleHeight;
                    republish();
                }
            }
            return true;
        }
    };

    private void republish() {
        ViewChangedObservableManager.getInstance(StreamViewChangedObservable.class).notifyProcess(mStreamProcess);
        if (mStreamProcess <= 0) {
            ViewChangedObservableManager.getInstance(MainViewPagerChangedObservable.class).notifyProcess(mMainProcess);
        }
    }

    /**
     * Towards the online-apps page the website grid fades out, leaving the search bar.
     */
    private ProcessViewChangedObserver mMainObserver = new ProcessViewChangedObserver() {
        @Override
        public void doProcess(float process) {
            mMainProcess = process;
            if (mWebSiteLayout != null) {
                mWebSiteLayout.setAlpha(1 - process);
                mWebSiteLayout.setVisibility(process >= 1 ? View.INVISIBLE : View.VISIBLE);
            }
        }
    };

    /**
     * As the stream opens the blue area slides up and fades, and the stream's top bar appears.
     */
    private ProcessViewChangedObserver mStreamObserver = new ProcessViewChangedObserver() {
        @Override
        public void doProcess(float process) {
            if (process < 0 || process > 1) {
                return;
            }
            mStreamProcess = process;
            mBlueArea.setTranslationY(-mBlueArea.getHeight() * process);
            mBlueArea.setAlpha(1 - process);
            mBlueArea.setVisibility(process >= 1 ? View.INVISIBLE : View.VISIBLE);
            mStreamTop.setAlpha(process);
            mStreamTop.setVisibility(process > 0 ? View.VISIBLE : View.GONE);
        }
    };

    public void changeTheme() {
        mSearchLayout.changeTheme();
    }

    public void updateWeatherError() {
        mSearchLayout.updateWeatherError();
    }

    public void updateWeather(WeatherBean bean) {
        mSearchLayout.updateWeather(bean);
    }

    public void updateWebSite(List<WebSiteBean> list) {
        mSearchLayout.updateWebSite(list);
    }

    /**
     * While the online apps are being chosen or edited the search title steps aside.
     */
    public void enterChooseMode() {
        mTitleLayout.setVisibility(View.GONE);
    }

    public void exitChooseMode() {
        mTitleLayout.setVisibility(View.VISIBLE);
    }
}
