/*
 * Manages the centre region of the navigation page, which holds the hot site layout, and moves it
 * as the main pager and the stream view report scroll progress. The constructor subscribes two
 * observers to shared observable instances and records the region's height in a static field. The
 * observers combine that height with static heights from NavPagerTopContainer to set the region's
 * Y position and scale. Data, refresh and theme calls are passed on to the HotSiteLayout.
 */
package com.lorlenix.browser.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.controller.NightModeHolder;
import com.lorlenix.browser.model.data.HotSiteBean;
import com.lorlenix.browser.viewobserver.MainViewPagerChangedObservable;
import com.lorlenix.browser.viewobserver.ProcessViewChangedObserver;
import com.lorlenix.browser.viewobserver.StreamViewChangedObservable;
import com.lorlenix.browser.viewobserver.ViewChangedObservableManager;

import java.util.List;

/**
 * Center part of the navigation page, holding the hot site layout.
 * Follows main pager and stream paging events and switches day and night mode.
 */
public class NavPagerCenterContainer {

	private Context context;
	private ViewGroup mView;
	private HotSiteLayout mHotSiteLayout;
	private View mGuideView;
	/**
	 * Static, so it is shared by every instance. It stays 0 until a draw pass measures a positive
	 * height, so positions computed before layout treat the region as zero height.
	 */
	public static int sStreamPagerCenterHeight;

	public NavPagerCenterContainer(ViewGroup parentView, Context context) {
		super();
		mView = (ViewGroup) parentView.findViewById(R.id.LayoutCenter);
		initObserver();
		// Records the height on each draw pass, which goes on; the listener removes itself once the
		// height is positive.
		mView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			
			@Override
			 public boolean onPreDraw() {
				sStreamPagerCenterHeight = mView.getHeight();
				if (sStreamPagerCenterHeight > 0) {
					mView.getViewTreeObserver().removeOnPreDrawListener(this);
				}
				return true;
			}
		});
		mHotSiteLayout = (HotSiteLayout) mView.findViewById(R.id.hotsite_layout);
	}
	
	private ProcessViewChangedObserver mMainPagerChangedObserver = new ProcessViewChangedObserver() {
		@Override
		public void doProcess(float process) {
			// Y equals (title height minus centre height) minus process times the two blue title
			// parts. For example, title 300, centre 200, blue parts summing to 60 and process 0.5
			// give 100 - 30 = 70.
			mView.setY((NavPagerTopContainer.sTitleLayoutHeight - sStreamPagerCenterHeight)
					- (NavPagerTopContainer.sTitleBuleTopHeight + NavPagerTopContainer.sTitleBuleBottomHeight) * process);
		}
	};
	
	private ProcessViewChangedObserver mStreamViewChangedObserver = new ProcessViewChangedObserver() {
		
		@Override
		public void doProcess(float process) {
			// Progress outside 0 to 1 is ignored and exactly 1 hides the region. Otherwise the
			// region rises by a third of maxDY times process and narrows by up to 5%; title 300,
			// news title 120 and process 0.5 give a 30 pixel rise and scaleX 0.975.
			if (process < 0 || process > 1) {
				return;
			} else if (process == 1) {
				mView.setVisibility(View.GONE);
			} else {
				mView.setVisibility(View.VISIBLE);
				float maxDY = NavPagerTopContainer.sTitleLayoutHeight - NavPagerTopContainer.sNewsTitleLayoutHeight;
				mView.setY((NavPagerTopContainer.sTitleLayoutHeight - sStreamPagerCenterHeight) - process * maxDY / 3);
				float scale = 1 - 0.05f * process;
				mView.setScaleX(scale);
			}
		}
	};
	
	/**
	 * Both observables come from ViewChangedObservableManager by class, so every caller that asks
	 * for the same class registers on the same source.
	 */
	public void initObserver() {
		MainViewPagerChangedObservable mainObserver = 
				ViewChangedObservableManager.getInstance(MainViewPagerChangedObservable.class);
		mainObserver.addObserver(mMainPagerChangedObserver);
		
		StreamViewChangedObservable streamObserver = 
				ViewChangedObservableManager.getInstance(StreamViewChangedObservable.class);
		streamObserver.addObserver(mStreamViewChangedObserver);
	}
	
	
	public View getView() {
		return mView;
	}
	
	public void needRefreshHotSite() {
		mHotSiteLayout.needRefreshHotSite();
	}
	
	// Pass the hot site data to the hot site layout
	public void updataData(List<HotSiteBean> hotSiteCategories) {
		mHotSiteLayout.updataData(hotSiteCategories);
	}

	public void changeTheme() {
		mHotSiteLayout.changeTheme();
		changeDividerTheme();
	}
	
	private void changeDividerTheme() {
		// The divider uses topic_top_drivder by day and the navigation page background color at
		// night.
		View divider = mView.findViewById(R.id.hotsite_bottom_divider);
		int bgColor = R.color.topic_top_drivder;
		if (isNightModeOn()) {
			bgColor = R.color.navigation_page_bg_dark;
		}
		divider.setBackgroundResource(bgColor);
	}
	
	protected boolean isNightModeOn() {
		return NightModeHolder.getInstance().isNightModeOn();
	}
	
	protected int getResColorById(int colorId) {
		// Resolves the color through the Controller's context rather than a context held by this
		// object.
		return Controller.getInstance().getContext().getResources().getColor(colorId);
	}

}
