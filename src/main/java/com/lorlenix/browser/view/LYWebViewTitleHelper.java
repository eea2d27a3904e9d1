/*
 * Slides a web page's title bar in and out by animating its translationY when the page scrolls,
 * and moves the top margin of the browser's center view to follow. Scroll deltas pass through
 * headerAction to showHeader or hideHeader. Those cancel competing animators and start an
 * ObjectAnimator whose listener sets canDoAnimation and tells MarginTask which way to move. A
 * background thread polls canDoAnimation every 20 ms and runs MarginTask, which posts one margin
 * step per pixel to marginHander. setWebViewTopView must run before any show or hide, because both
 * use mTopView and mLYWebView directly.
 */
package com.lorlenix.browser.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.controller.ui.UI;
import com.lorlenix.browser.utils.Log;

/**
 * 网页标题栏移动属性 对外借口
 */
public class LYWebViewTitleHelper {
	private static final String TAG = "LYWebViewTitleHelper";
	/**
	 * Lazily created single instance, returned by getInstance.
	 */
	private static LYWebViewTitleHelper mLYWebViewTitleHelper;
	private LYWebView mLYWebView;
	// 进度条高度
	private final int PROGRESSHEIGHT = Controller.getInstance().getContext().getResources()
			.getDimensionPixelOffset(R.dimen.top_view_progress_height);
	/**
	 * Part of the bar's height left visible once it is hidden; showProgressBar sets it to
	 * PROGRESSHEIGHT while the progress bar is visible and to 0 otherwise.
	 */
	private int mProgressHeight = PROGRESSHEIGHT;
	private static final int DEFAULTHEIGHT = 0;
	private static final String TRANSLATIONY = "translationY";
	private static final float ANIM_TITLEBAR_DECELERATE = 2.5f;
	// 网页标题条
	private View mTopView;
	// 是否显示
	private boolean isShow = true;
	// 向上滚动
	private boolean upScrollTag = false;
	// "动作标记"(关闭标题条-渐渐关闭-动作完成)
	private boolean mHeadAnimatorTag = true;
	// 标题条显示动画
	private Animator mTitleBarAnimator;
	// 标题条隐藏动画
	private Animator mHideAnimator;
	// 进度条
	private ProgressBar mProgressBar;
	// 开关标题条，动画是否可以操作 false不能操作
	public boolean moveTag = true;
	/**
	 * One params object shared by setCenterMargin and marginHander, so each margin write replaces
	 * all four margins of the center view.
	 */
	private FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	private boolean runningtag = true;
	/**
	 * 边距处理线程
	 */
	private MarginsThreadTask mMarginsThreadTask;
	/**
	 * 标题条处理任务
	 */
	private MarginTask mMarginTask;
	/**
	 * 是否可以操作动画
	 */
	private boolean canDoAnimation = false;
	/**
	 * 视图
	 */
	private View mCenterView;

	/**
	 * Creating the singleton starts the polling thread at once. The center view is captured here,
	 * so marginHander writes to this captured view, while setCenterMargin looks the view up again
	 * on each call.
	 */
	private LYWebViewTitleHelper() {
		mProgressHeight = PROGRESSHEIGHT;
		mCenterView = Controller.getInstance().getUi().getBrowserCenterView();
		mMarginsThreadTask = new MarginsThreadTask();
		mMarginsThreadTask.start();
		mMarginTask = new MarginTask();
	}

	public static LYWebViewTitleHelper getInstance() {
		if (mLYWebViewTitleHelper == null) {
			mLYWebViewTitleHelper = new LYWebViewTitleHelper();
		}
		return mLYWebViewTitleHelper;
	}

	public void setWebViewTopView(View mTopView, LYWebView mlyWebView) {
		this.mTopView = mTopView;
		this.mLYWebView = mlyWebView;
	}

	/**
	 * 偏移动画效果
	 * 
	 * @param moonMoveY
	 * @return
	 */
	private ObjectAnimator getOffsetAnimator(float moonMoveY) {
		// Always animates from 0 to moonMoveY, whatever the current offset is; hideAnimator passes
		// -height, so the bar slides fully up over 400 ms.
		ObjectAnimator moonTransAni = ObjectAnimator.ofFloat(mTopView, TRANSLATIONY, DEFAULTHEIGHT, moonMoveY);
		moonTransAni.setDuration(400);
		return moonTransAni;
	}


	/**
	 * 网页滚动时显示或隐藏标题条
	 * 
	 * @param yLocation
	 * @param oldyLocation
	 */
	public void onScrollChanged(int xLocation, int yLocation, int oldXLocation, int oldyLocation) {
		// Any exception is dropped, including a null pointer from a scroll that arrives before
		// setWebViewTopView.
		try {
			headerAction(yLocation, oldyLocation);
		} catch (Exception e) {
		}
	}

	private void headerAction(int yLocation, int oldyLocation) {
		// Only a jump larger than the progress height counts. With a 6 px height, a delta of 4 is
		// ignored, +10 (content moving up) hides and -10 shows.
		if (Math.abs(yLocation - oldyLocation) > PROGRESSHEIGHT) {
			if (yLocation - oldyLocation > 0) {
				hideHeader();
			} else if (yLocation - oldyLocation < 0) {
				showHeader();
			}
		}
	}

	private void setupTitleBarAnimator(Animator animator) {
		animator.setInterpolator(new DecelerateInterpolator(ANIM_TITLEBAR_DECELERATE));
		animator.setDuration(400);
	}

	/**
	 * 显示网页标题条
	 */
	public void showHeader() {
		// Shows only if showHeaderCondition passes; forceShow skips this check.
		boolean showHeaderTag = showHeaderCondition();
		Log.v(TAG, "showHeader showHeaderTag = " + showHeaderTag);
		if (showHeaderTag) {
			show();
		}
	}

	public void show(){
		// Does nothing if already shown; otherwise both animators are cancelled first so a running
		// hide cannot finish after the show and move the bar back up.
		if (!isShow) {
			Log.v(TAG, "setShowHeaderCondition== "+ isShow );
			cancelTitleBarAnimation();
			cancelHideAnimation();
			showHeaderAnimator();
			isShow = true;
			upScrollTag = true;
		}
	} 
	
	/**
	 * 在网页被编辑切换时，强制显示自定义标题栏
	 */
	public void forceShow(){
		// Skips both the isShow check and showHeaderCondition, so it restarts the show animation
		// even when the bar is already shown.
		cancelTitleBarAnimation();
		cancelHideAnimation();
		showHeaderAnimator();
		isShow = true;
		upScrollTag = true;
		Log.v(TAG, "forceShow ");
	}
	

	/**
	 * When moveTag is false, a show is allowed only while the web view still reports a visible
	 * title height above 0. The result is true only if the bar is hidden, the web view allows a
	 * title bar and that check passes.
	 */
	private boolean showHeaderCondition() {
		// 能否关闭
		boolean moveScollTag = true;
		// 是否支持更改标题条
		boolean changeTitleBar = true;
		if (moveTag) {
			changeTitleBar = true;
		} else {
			if (mLYWebView.getVisibleTitleHeightCompat() <= 0) {
				changeTitleBar = false;
			}
		}
		moveScollTag = changeTitleBar;
		Log.v(TAG, "showHeader isShow =" + isShow + ";mGNWebView.isShowTitileBar() = "
				+ mLYWebView.isShowTitileBar() + "; moveScollTag = " + moveScollTag);
		return !isShow && mLYWebView.isShowTitileBar() && moveScollTag;
	}

	/**
	 * 显示动画
	 */
	private void showHeaderAnimator() {
		mLYWebView.getVisibleTitleHeight();
		// Starts from fully hidden unless the bar is already offset; Math.max keeps the less
		// hidden position. For example, with height 100 and translation -30 the bar starts at -30
		// instead of jumping to -100.
		float startPos = -mTopView.getHeight();
		if (mTopView.getTranslationY() != 0) {
			startPos = Math.max(startPos, mTopView.getTranslationY());
		}
		mTitleBarAnimator = ObjectAnimator.ofFloat(mTopView, TRANSLATIONY, startPos, DEFAULTHEIGHT);
		setupTitleBarAnimator(mTitleBarAnimator);
		mTitleBarAnimator.addListener(showHeadAnimatorLister);
		mTitleBarAnimator.start();
		mLYWebView.mshowMockTitleBarTag = true;
	}

	private void cancelTitleBarAnimation() {
		if (mTitleBarAnimator != null) {
			mTitleBarAnimator.cancel();
			mTitleBarAnimator = null;
		}
	}

	private void cancelHideAnimation() {
		if (mHideAnimator != null) {
			mHideAnimator.cancel();
			mHideAnimator = null;
		}
	}

	/**
	 * 隐藏标题条
	 */
	public void hideHeader() {
		// Cancels only a running show; a running hide is left to finish.
		android.util.Log.e(TAG, "hideHeader");
		cancelTitleBarAnimation();
		int visibleHeight = mLYWebView.getVisibleTitleHeight();
		// Equals -height only when the web view reports no visible title, which is the case the
		// hide branches below need.
		int scrollSpace = visibleHeight - mTopView.getHeight();
		hideCondition(scrollSpace, visibleHeight);
	}

	private void hideCondition(int scrollSpace, int visibleHeight) {
		boolean isShowtitleTag = mLYWebView.isShowTitileBar();
		// A title still partly visible in the web view only logs. After a show (upScrollTag) the
		// bar animates out. Otherwise, when no hide is running and the bar counts as shown, it
		// snaps straight to the progress-bar position.
		if (scrollSpace != -mTopView.getHeight() && isShowtitleTag) {
			Log.v(TAG, "hideCondition1 scrollSpace = " + scrollSpace);
		} else if (upScrollTag && isShowtitleTag && moveTag) {
			// 开启状态
			hideAnimator();
			Log.v(TAG, "hideCondition2");
		} else if (mHeadAnimatorTag && visibleHeight == DEFAULTHEIGHT && moveTag && isShow) {
			showProgressBar();
			Log.v(TAG, "hideCondition3");
		}
	}

	private void setCenterMargin(int marginSpace) {
		Log.v(TAG, "setCenterMargin marginSpace = " + marginSpace);
		layoutParams.setMargins(DEFAULTHEIGHT, marginSpace, DEFAULTHEIGHT, DEFAULTHEIGHT);
		Controller.getInstance().getUi().getBrowserCenterView().setLayoutParams(layoutParams);
	}

	/**
	 * 强制隐藏自定义标题栏 (网页编辑/设置中心使用，提升显示效果)
	 */
	public void forceHide() {
		if (isShow) {
			upScrollTag = false;
			isShow = false;
			hideAnimator();
		}
	}

	/**
	 * 隐藏动画
	 */
	private void hideAnimator() {
		// State flips before the animation starts, so scroll events during the slide already see
		// the bar as hidden.
		upScrollTag = false;
		isShow = false;
		mHeadAnimatorTag = false;
		mLYWebView.mshowMockTitleBarTag = false;
		ObjectAnimator moonTransAni = getOffsetAnimator(-mTopView.getHeight());
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(moonTransAni);
		animatorSet.addListener(mAnimatorListener);
		animatorSet.start();
		// Kept so show and forceShow can cancel this hide.
		mHideAnimator = animatorSet;
	}

	/** 标题条-显示 */
	private Animator.AnimatorListener showHeadAnimatorLister = new Animator.AnimatorListener() {

		@Override
		public void onAnimationStart(Animator animation) {
			// MarginTask counts the margin up to the bar height.
			canDoAnimation = true;
			mMarginTask.isShow(true);
		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}

		@Override
		public void onAnimationEnd(Animator animation) {
			Log.v(TAG, "showHeadAnimatorLister onAnimationEnd");
			canDoAnimation = false;
		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}
	};

	/** 标题条-渐渐挂掉效果 */
	private Animator.AnimatorListener mAnimatorListener = new Animator.AnimatorListener() {

		@Override
		public void onAnimationStart(Animator animation) {
			// MarginTask counts the margin down from the bar's current height.
			mHeadAnimatorTag = false;
			canDoAnimation = true;
			mMarginTask.isShow(false);
		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}

		@Override
		public void onAnimationEnd(Animator animation) {
			Log.v(TAG, "onAnimationEnd getHeight = " + (-mTopView.getHeight()) + "moveTag = " + moveTag);
			// Once the slide ends, showProgressBar re-places the bar so its progress strip stays
			// visible.
			mHeadAnimatorTag = true;
			canDoAnimation = false;
			showProgressBar();
		}

		@Override
		public void onAnimationCancel(Animator animation) {
			// A show took over: the hide is over, but its end must not snap the bar hidden.
			mHeadAnimatorTag = true;
			animation.removeListener(this);
		}
	};
	/**
	 * 显示进度条
	 */
	public void showProgressBar() {
		// The progress bar is fetched again on each call. With height 100 and a visible 6 px
		// progress bar the translation becomes -94; otherwise it is -100. The center margin drops
		// to 0 straight away.
		getProgressBar();
		Log.v(TAG, "showProgressBar");
		if (mProgressBar != null) {
			if (mProgressBar.getVisibility() == View.VISIBLE) {
				mProgressHeight = PROGRESSHEIGHT;
			} else {
				mProgressHeight = DEFAULTHEIGHT;
			}
		}
		mTopView.setTranslationY(-mTopView.getHeight() + mProgressHeight);
		isShow = false;
		mLYWebView.mshowMockTitleBarTag = false;
		setCenterMargin(0);
	}

	private void getProgressBar() {
		UI ui = Controller.getInstance().getUi();
		BrowserTopView topView = ui.getTopBarView();
		mProgressBar = topView.getProgressBar();
	}

	public View getmTopView() {
		return mTopView;
	}

	public void setmTopView(View mTopView) {
		this.mTopView = mTopView;
	}

	public boolean isShow() {
		return isShow;
	}
	
	
	/**
	 * msg.what carries the margin in pixels; negative steps are ignored. They occur when the bar's
	 * actual height is less than the dimension used for counting.
	 */
	private Handler marginHander = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        int margins = msg.what;
	        Log.v(TAG, "handleMessage margins = "+margins);
	        if (margins >= 0) {
	            layoutParams.setMargins(0, margins, 0, 0);
	            mCenterView.setLayoutParams(layoutParams);
	        }
	    }
	};
	
	private class MarginTask {
		/**
		 * Milliseconds between margin steps; 100 steps take at least 200 ms, half the 400 ms
		 * slide.
		 */
		private final int SLEEP_TIME = 2;
		private int mTitleBarHeight = 0;
		/**
		 * Direction for the next doTask run; hides the outer isShow and is set only by the
		 * animator listeners.
		 */
		private boolean isShow;

		public MarginTask() {
			mTitleBarHeight = Controller.getInstance().getActivity().getResources()
					.getDimensionPixelOffset(R.dimen.top_view_height);
		}

		public void isShow(boolean isShow) {
			this.isShow = isShow;
		}

		private void doTask() throws Exception {
			// Cleared before the steps, so an animation that starts meanwhile runs its own steps
			// next; the polling thread runs each start once.
			canDoAnimation = false;
			if (isShow) {
				// Show sends 1 up to the dimension height.
				for (int i = 0; i < mTitleBarHeight; i++) {
					Thread.sleep(SLEEP_TIME);
					marginHander.sendEmptyMessage(i + 1);
				}
			} else {
				// Hide starts from the view's measured height and sends dimension + 1 steps, so
				// with both equal to 100 it sends 100 down to 0.
				int titlarHeight = mTopView.getHeight();
				for (int i = 0; i < mTitleBarHeight + 1; i++) {
					Thread.sleep(SLEEP_TIME);
					marginHander.sendEmptyMessage(titlarHeight - i);
				}
			}
		}
	}

	private class MarginsThreadTask extends Thread {
		@Override
		public void run() {
			try {
				// Any exception, including an interrupt, ends the loop, and the thread is not
				// restarted.
				while (runningtag) {
					Thread.sleep(20);
					if (canDoAnimation) {
						mMarginTask.doTask();
					}
				}
			} catch (Exception e) {
			}
		}
	}
}
