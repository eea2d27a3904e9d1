/*
 * Animates a menu held in a MenuParentLayout. A menu view slides in and out by its own height,
 * entering from below in portrait and from above in landscape, and the parent layout can be given
 * a fade in or out. A slide-out started by dismissForAni raises a flag that the shared end
 * listener checks. When the slide finishes, the listener dismisses the layout and lowers the flag,
 * so repeated dismiss requests during the slide are ignored.
 */
package com.lorlenix.browser.widget;

import com.lorlenix.browser.BrowserApplication;
import android.content.res.Configuration;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.lorlenix.browser.utils.AndroidUtils;

public class MenuAnimationMgr {
	/**
	 * Slides and fades both last 350 ms.
	 */
	private static final int ANIMATION_TIME_ALPHA = 350;

	private static final int ANIMATION_TIME = 350;

	private MenuParentLayout mMenuParentLayout;

	/**
	 * True from the start of a slide-out until its end. The end listener dismisses only while it
	 * is set, so clearing it through setInDismissAnim before the slide ends cancels that
	 * dismissal.
	 */
	private boolean isInDismissAnim = false;

	private Animation.AnimationListener listener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (isInDismissAnim) {
				mMenuParentLayout.dismiss();
				isInDismissAnim = false;
			}
		}
	};

	public MenuAnimationMgr(MenuParentLayout menuParentLayout) {
		this.mMenuParentLayout = menuParentLayout;
	}

	/**
	 * 设置菜单划出动画(包括横竖屏处理)
	 * 
	 * @param view
	 *            划出的view
	 */
	public void setAni(View view) {
		// A start offset of 1 means one own height below the final position (portrait) and -1
		// means one height above (landscape); both end at 0. The view passed in is animated, not
		// necessarily the layout's first child.
		TranslateAnimation translateAnimation = null;
		if (Configuration.ORIENTATION_LANDSCAPE == AndroidUtils
				.getScreenOrientation(BrowserApplication.getInstance())) {
			translateAnimation = createAni(-1, 0);
		} else {
			translateAnimation = createAni(1, 0);
		}
		translateAnimation.setDuration(ANIMATION_TIME);
		view.startAnimation(translateAnimation);
	}

	/**
	 * Offsets are fractions of the animated view's own height; the view never moves sideways.
	 */
	private TranslateAnimation createAni(float fromYValue, float toYValue) {
		TranslateAnimation translateAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, fromYValue,
				TranslateAnimation.RELATIVE_TO_SELF, toYValue);
		translateAnimation.setDuration(ANIMATION_TIME);
		return translateAnimation;
	}

	/**
	 * 用于菜单消失时动画
	 */
	public void dismissForAni() {
		if (!isInDismissAnim) {
			isInDismissAnim = true;
			// Dismissal always animates child 0, so the layout must hold a child when this runs.
			View view = mMenuParentLayout.getChildAt(0);
			TranslateAnimation translateAnimation = null;
			if (Configuration.ORIENTATION_LANDSCAPE == AndroidUtils
					.getScreenOrientation(BrowserApplication.getInstance())) {
				translateAnimation = createAni(0, -1);
			} else {
				translateAnimation = createAni(0, 1);
			}
			translateAnimation.setAnimationListener(listener);
			translateAnimation.setDuration(ANIMATION_TIME);
			view.startAnimation(translateAnimation);
		}
	}

	/**
	 * The fade is attached with setAnimation rather than started directly, so it runs from the
	 * parent's next drawn frame.
	 */
	public void setAlaphaAnimationIn() {
		AlphaAnimation alphaanimation = new AlphaAnimation(0f, 1f);
		alphaanimation.setDuration(ANIMATION_TIME_ALPHA);
		mMenuParentLayout.setAnimation(alphaanimation);
	}

	public void setAlaphaAnimationOut() {
		AlphaAnimation alphaanimation = new AlphaAnimation(1f, 0f);
		alphaanimation.setDuration(ANIMATION_TIME_ALPHA);
		mMenuParentLayout.setAnimation(alphaanimation);
	}

	public boolean isInDismissAnim() {
		return isInDismissAnim;
	}

	public void setInDismissAnim(boolean isInDismissAnim) {
		this.isInDismissAnim = isInDismissAnim;
	}

}
