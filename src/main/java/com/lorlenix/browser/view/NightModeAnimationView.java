/*
 * Animation view used with a dialog while switching between day and night themes. It shows a
 * background and a sun or moon image chosen from the holder's night-mode state at construction.
 * The image then slides and fades into place over two seconds, starting straight from the
 * constructor. When the animation ends, and only if the dialog is still showing, it applies the
 * mode change, updates the status bar and dismisses the dialog.
 */
package com.lorlenix.browser.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.NightModeHolder;
import com.lorlenix.browser.utils.PreferanceUtil;

/**
 * 夜间模式切换时动画效果
 */
public class NightModeAnimationView extends FrameLayout {
	
	private static final String PROPERTY_TRANSLATION_Y = "translationY";
	private static final String PROPERTY_ALPHA = "alpha";
	/**
	 * Milliseconds; both animators use it, so the slide and the fade finish together.
	 */
	private static final int ANIMATION_TIME = 2000;
	private LinearLayout mAnimatorBg;
	private ImageView mMoonView;
	private Context mContext;
	private Dialog mDialog;
	private NightModeHolder holder;

	public NightModeAnimationView(Context context, Dialog dialog, NightModeHolder holder) {
		super(context);
		this.mContext = context;
		this.mDialog = dialog;
		this.holder = holder;
		init();
	}

	private void init() {
		initAnimatorView();
		initAnimation();
	}

	private void initAnimatorView() {
		LayoutInflater.from(mContext).inflate(R.layout.night_mode_animation_view_layout, this);
		mAnimatorBg = (LinearLayout) findViewById(R.id.animator_bg);
		mMoonView = (ImageView) findViewById(R.id.night_mode_moon);
		initAnimatorDrawable();
	}
	
	private void initAnimatorDrawable(){
		int animatorBg = R.drawable.gn_day_mode_bg;
		int moveBody = R.drawable.gn_day_mode_sun;
		// The state is read before handleNightMode runs at animation end, so the images match the
		// mode as it is when the view is built.
		if(holder.isNightModeOn()){
			animatorBg = R.drawable.gn_night_mode_bg;
			moveBody = R.drawable.gn_night_mode_moon;
		}
		mAnimatorBg.setBackgroundResource(animatorBg);
		mMoonView.setImageResource(moveBody);
	}

	private void initAnimation() {
		ObjectAnimator moonTransAni = getOffsetAnimator();
		ObjectAnimator moonAlphaAni = getAlaphaAnimator();
		AnimatorSet animatorSet = new AnimatorSet();
		// play().with() runs the slide and the fade at the same time.
		animatorSet.play(moonTransAni).with(moonAlphaAni);

		animatorSet.addListener(mAnimatorListener);
		// Starting here means the two-second run is timed from construction, not from when the
		// dialog appears.
		animatorSet.start();
	}

	private ObjectAnimator getOffsetAnimator() {
		float moonMoveY = getMoonViewOffsetValue();
		// Moves the image from the offset given by the dimension resource back to its laid-out
		// position, translationY 0.
		ObjectAnimator moonTransAni = ObjectAnimator.ofFloat(mMoonView,
				PROPERTY_TRANSLATION_Y, new float[] {
						moonMoveY, 0 });
		moonTransAni.setDuration(ANIMATION_TIME);

		return moonTransAni;
	}

	private ObjectAnimator getAlaphaAnimator() {
		// Fades the image from fully transparent (0) to opaque (1).
		ObjectAnimator moonAlphaAni = ObjectAnimator.ofFloat(mMoonView,
				PROPERTY_ALPHA,  new float[]{0, 1});
		moonAlphaAni.setDuration(ANIMATION_TIME);

		return moonAlphaAni;
	}

	private float getMoonViewOffsetValue() {
		return mContext.getResources().getDimension(
				R.dimen.moon_view_translation_y);
	}

	private Animator.AnimatorListener mAnimatorListener = new Animator.AnimatorListener() {

		@Override
		public void onAnimationStart(Animator animation) {
			// The image is made visible as the animation begins; because alpha starts at 0, it
			// still fades in.
			mMoonView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			// If the dialog was already dismissed, handleNightMode and changeStatusBar are
			// skipped, so the mode change happens only through this path.
			if(mDialog.isShowing()){
				holder.handleNightMode();
				holder.changeStatusBar();
				mDialog.dismiss();
			}
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}
	};
	
	/**
	 * Casts mContext to Activity, so it requires the view to have been built with an Activity; any
	 * other context throws ClassCastException.
	 */
	private void setScreenOrientation() {
		int screenMode = PreferanceUtil.getLockScreenMode();
		((Activity) mContext).setRequestedOrientation(screenMode);
	}
}
