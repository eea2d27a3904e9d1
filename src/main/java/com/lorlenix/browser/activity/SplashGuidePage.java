/*
 * Runs the three-page first-launch guide and then opens the browser. After a 1.5 s delay the pager
 * is built; a worker thread then advances one page every 1.5 s through mHandle until the last page
 * or the first touch. The first arrival on the last page starts a second thread that opens the
 * browser 1.5 s later, unless mJumpTag is cleared first. A skip button, a tap or a left swipe on
 * the last page opens the browser at once. mCurrentIndex, mJumpTag and mUserTouchTag are written
 * on the UI thread and read by the worker threads.
 */
package com.lorlenix.browser.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.browser.R;
import com.lorlenix.browser.utils.LYStatistics;
import com.lorlenix.browser.utils.ViewpageScroller;
import com.lorlenix.browser.view.SplashCallBack;
import com.lorlenix.browser.view.adapter.LYSplashViewPagerAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class SplashGuidePage extends SplashBasePage {
    private int mDownX = 0;
    private int mDownY = 0;
    private FrameLayout mIndirectLayout;
    private int mCurrentIndex;
    /**
     * Stays true until the first ACTION_DOWN; the auto-slide loop stops once it is false.
     */
    private boolean mUserTouchTag = true;
    private boolean mFristTimeInLastPage = true;
    /**
     * Set by a skip click; from then on page changes no longer reach the auto-enter logic.
     */
    private boolean mStatisticsDuplicate;
    /**
     * Cleared by any path that leaves the last page or enters the browser, so a pending auto-enter
     * thread exits.
     */
    private boolean mJumpTag = true;

    private static final int MARGIN_LEFT = 30;
    private static final int SLIDE_TIME = 1500;
    /**
     * LAST_INDEX and PAGE_COUNT must agree with the three views added in addDisplayView.
     */
    private static final int LAST_INDEX = 2;
    private static final int PAGE_COUNT = 3;
    private static final int WHAT_SLIDE = 0x01;
    /**
     * Pixel thresholds from the down point: a release within 5 px on both axes counts as a tap,
     * and a move more than 100 px to the left counts as a swipe.
     */
    private static final int CLICK_DISTANCE = 5;
    private static final int SKIP_DISTANCE = 100;

    public SplashGuidePage(Activity activity, SplashCallBack splashCallBack) {
        super(activity, splashCallBack);
        createPage();//创建引导页
        isNeedStartUpdateService = true;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so the page must be built on the main
     * thread. The pager appears 1.5 s later.
     */
    @Override
    public void createPage() {
        addDisplayView();
        addIndirectView();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initSplashGuideViewPager();
            }
        }, 1500);
    }

    /**
     * All three pages inflate the same layout. Page one keeps the layout's own image and texts,
     * while pages two and three override them. The order of the adds sets the page indexes.
     */
    private void addDisplayView() {
        mSplashGuideView = new ArrayList<View>();
        View guideOne = mActivity.getLayoutInflater().inflate(R.layout.splash_guide, null);
        View guideTwo = mActivity.getLayoutInflater().inflate(R.layout.splash_guide, null);
        View guideThree = mActivity.getLayoutInflater().inflate(R.layout.splash_guide, null);

        ImageView guideImageTwo = (ImageView) guideTwo.findViewById(R.id.guide_image);
        TextView guideTitleTwo = (TextView) guideTwo.findViewById(R.id.guide_title);
        TextView guideDescribeTwo = (TextView) guideTwo.findViewById(R.id.guide_describe);

        ImageView guideImageThree = (ImageView) guideThree.findViewById(R.id.guide_image);
        TextView guideTitleThree = (TextView) guideThree.findViewById(R.id.guide_title);
        TextView guideDescribeThree = (TextView) guideThree.findViewById(R.id.guide_describe);
        guideImageTwo.setImageResource(R.drawable.guide_bg_two);
        guideImageThree.setImageResource(R.drawable.guide_bg_three);
        guideTitleTwo.setText(R.string.guide_title_two);
        guideTitleThree.setText(R.string.guide_title_three);
        guideDescribeTwo.setText(R.string.guide_describe_two);
        guideDescribeThree.setText(R.string.guide_describe_three);

        mSplashGuideView.add(guideOne);
        mSplashGuideView.add(guideTwo);
        mSplashGuideView.add(guideThree);

        TextView skipOne = (TextView) guideOne.findViewById(R.id.guide_skip);
        TextView skipTwo = (TextView) guideTwo.findViewById(R.id.guide_skip);
        TextView skipThree = (TextView) guideThree.findViewById(R.id.guide_skip);
        skipOne.setOnClickListener(mClickListener);
        skipTwo.setOnClickListener(mClickListener);
        skipThree.setOnClickListener(mClickListener);
    }


    /**
     * Adds one dot per page; the first starts as selected, and the others get a 30 px left margin.
     * removeAllViews leaves the dot row as child 0, which refreshIndirectView relies on.
     */
    private void addIndirectView() {
        mIndirectLayout = (FrameLayout) mSplashGuideLayout.findViewById(R.id.indirect_layout);
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        for (int i = 0; i < PAGE_COUNT; i++) {
            ImageView view = new ImageView(mActivity);
            view.setBackgroundResource(R.drawable.guide_indirect_nomal);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i == 0) {
                view.setBackgroundResource(R.drawable.guide_indirect_select);
            } else {
                lp.leftMargin = MARGIN_LEFT;
            }
            layout.addView(view, lp);
        }
        mIndirectLayout.removeAllViews();
        mIndirectLayout.addView(layout);
    }

    /**
     * Listeners are set and the auto-slide thread is started only after the adapter and scroller
     * are in place, so the first timed slide comes 1.5 s after the fade-in.
     */
    private void initSplashGuideViewPager() {
        mSplashGuideAdapter = new LYSplashViewPagerAdapter(mSplashGuideView);
        mSplashGuideViewPager.setAdapter(mSplashGuideAdapter);

        initViewPagerSpeed();
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.gnsplash_bootpage_fade_in);
        mSplashGuideLayout.startAnimation(animation);
        mSplashGuideLayout.setVisibility(View.VISIBLE);
        mSplashGuideViewPager.setOnPageChangeListener(mPageChangeListener);
        mSplashGuideViewPager.setOnTouchListener(mTouchListener);
        mAutoSlideThread.start();
    }

    /**
     * Uses reflection to replace ViewPager's private "mScroller" with a ViewpageScroller given 200
     * via setmDuration. If the field lookup or assignment fails, the error is printed and the
     * pager keeps its default scroller.
     */
    private void initViewPagerSpeed() {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            int scollspeed = 200;
            ViewpageScroller scroller = new ViewpageScroller(mSplashGuideViewPager.getContext(), new AccelerateInterpolator());
            scroller.setmDuration(scollspeed);
            field.set(mSplashGuideViewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int page) {
            // The touch listener and the auto-slide loop both read this index.
            mCurrentIndex = page;
            if (!mStatisticsDuplicate) {
                lastPageAutoEnterBrowser(page);
            }
            refreshIndirectView(page);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };


    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startBrowserActivity();
            // The value is "1" followed by the 1-based page, for example "12" for a skip from page
            // index 1.
            LYStatistics.onEvent("skip_guide", "1" + (mCurrentIndex + 1));
            mStatisticsDuplicate = true;
            mJumpTag = false;
        }
    };

    private void refreshIndirectView(int pos) {
        // Child 0 is the dot row added by addIndirectView; its children are in page order.
        ViewGroup view = (ViewGroup) mIndirectLayout.getChildAt(0);
        for (int i = 0; i < PAGE_COUNT; i++) {
            ImageView imageView = (ImageView) view.getChildAt(i);
            if (i == pos) {
                imageView.setBackgroundResource(R.drawable.guide_indirect_select);
            } else {
                imageView.setBackgroundResource(R.drawable.guide_indirect_nomal);
            }
        }
    }


    /**
     * Auto-enter starts only on the first arrival at the last page. Any later selection clears
     * mJumpTag, which stops a pending jump, and returning to the last page does not restart it.
     * A skip click, a tap or a swipe into the browser clears it too.
     */
    private void lastPageAutoEnterBrowser(int page) {
        if (page == LAST_INDEX && mFristTimeInLastPage) {
            mJumpTag = true;
            mFristTimeInLastPage = false;
            mAutoStartBrowser.start();//开启线程,1.5秒自动进入browser
        } else {
            mJumpTag = false;
        }
    }

    Thread mAutoStartBrowser = new Thread() {
        public void run() {
            // Exceptions, including an interrupt, end the thread silently, and no browser launch
            // happens.
            try {
                autoStartBrowser();
            } catch (Exception e) {
            }
        }

        // Three 500 ms sleeps, 1.5 s in total. mJumpTag is checked after each sleep, so leaving
        // the last page or entering the browser otherwise cancels the jump within 500 ms.
        private void autoStartBrowser() throws Exception {
            int mTime = 0;
            for (int i = 0; i < PAGE_COUNT; i++) {
                this.sleep(500);
                // The browser opens only on the third tick with mJumpTag still set; the "0"
                // statistic is sent from this worker thread.
                if (++mTime == PAGE_COUNT && mJumpTag) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startBrowserActivity();
                        }
                    });
                    LYStatistics.onEvent("skip_guide", "0");
                } else if (!mJumpTag) {
                    return;
                }
            }
        }
    };

    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The first touch stops auto-sliding at the slide thread's next wake-up.
                    mUserTouchTag = false;
                    mDownX = (int) event.getX();
                    mDownY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Compares against the down point, for example a down at x=300 and a move to
                    // x=180 gives 120 > 100 on the last page.
                    if (mDownX - event.getX() > SKIP_DISTANCE && mCurrentIndex == LAST_INDEX) { //判断是否有向左滑动,且在第三页
                        mJumpTag = false;
                        startBrowserActivity();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // For example, a down at (200, 400) and an up at (203, 398) differ by 3 and 2
                    // px, so the release counts as a tap and the browser opens from any page.
                    if ((mDownX - event.getX()) < CLICK_DISTANCE && (mDownX - event.getX()) > -CLICK_DISTANCE//判断是否有点击效果
                            && (mDownY - event.getY()) < CLICK_DISTANCE && (mDownY - event.getY()) > -CLICK_DISTANCE) {
                        mJumpTag = false;
                        startBrowserActivity();
                    }
                    break;

            }
            // Returning false lets the ViewPager still handle the event, so swipes keep paging.
            return false;
        }
    };

    private Thread mAutoSlideThread = new Thread() {
        public void run() {
            try {
                autoSlide();
            } catch (Exception e) {
            }
        }

        // Sleeps 1.5 s, then posts a slide unless the user has touched. For example, page 0 moves
        // to 1 at 1.5 s and to 2 at 3.0 s, after which the loop ends on mCurrentIndex.
        public void autoSlide() throws Exception {
            while (mCurrentIndex != LAST_INDEX) {
                this.sleep(SLIDE_TIME);
                if (!mUserTouchTag) {   //如果点击事件，停滞自动按钮
                    break;
                } else {
                    mHandle.sendEmptyMessage(WHAT_SLIDE);
                }
            }
        }
    };

    private Handler mHandle = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_SLIDE:
                    // Runs on the main thread, because the worker thread cannot move the pager. It
                    // advances one page from the pager's current item.
                    mSplashGuideViewPager.setCurrentItem(mSplashGuideViewPager.getCurrentItem() + 1);
                    break;
            }
        }
    };


}
