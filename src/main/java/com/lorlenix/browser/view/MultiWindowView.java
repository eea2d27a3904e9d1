/*
 * A tab switcher laid out as a LinearLayout: a swipe-to-dismiss list of open tabs plus incognito,
 * new tab and back buttons. The constructor only inflates and looks up views, and initData must
 * run next because it installs the listeners and the adapter and applies the theme; changeTheme
 * before initData would dereference a null mAdapter. Tapping a row activates that tab, swiping a
 * row deletes it through the adapter, and the buttons and row taps close the view through
 * OperationFacade.dismissMenu.
 */
package com.lorlenix.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.INightModeView;
import com.lorlenix.browser.controller.NightModeHolder;
import com.lorlenix.browser.controller.OperationFacade;
import com.lorlenix.browser.controller.TabController;
import com.lorlenix.browser.utils.LYStatistics;
import com.lorlenix.browser.utils.PreferanceUtil;
import com.lorlenix.browser.utils.Tools;
import com.lorlenix.browser.view.adapter.MultiTabAdapter;

import java.util.List;

/**
 * MultiWindowView : listing browser windows/tabs
 */
public class MultiWindowView extends LinearLayout implements INightModeView {

	private Context mContext;
	/**
	 * A cached copy of the "key_incognito" preference, reloaded each time initIncognitoImage runs.
	 */
	private boolean mIncognitoValue;
	private LinearLayout mContainer;
	private ImageView mIncognito;  // Incognito mode
	private ImageView mCreateHome; // new tab
	private ImageView mBack;  //Back
	private SwipeDismissListView mSwipeListView;
	private MultiTabAdapter mAdapter;
	private List<Tab> mTabs;
	private TabController mTabController;
	
	public MultiWindowView(Context context) {
		this(context, null);
	}

	public MultiWindowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}
	
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with this layout as the parent, so the findViewById calls below search the
		// inflated children.
		inflater.inflate(R.layout.multi_window, this);
		
		mContainer = (LinearLayout) findViewById(R.id.container);
		mIncognito = (ImageView) findViewById(R.id.multi_window_incognito);
		mCreateHome = (ImageView) findViewById(R.id.multi_window_create);
		mBack = (ImageView) findViewById(R.id.multi_window_back);
		mSwipeListView = (SwipeDismissListView) findViewById(R.id.multi_window_listview);
	}
	
	/**
	 * Chooses one of four icons from incognito on or off crossed with night or day.
	 */
	private void initIncognitoImage() {
		mIncognitoValue = PreferanceUtil.getBoolean("key_incognito");
		int srcDrawable;
		if (mIncognitoValue) {
			if (isNightModeOn()) {
				srcDrawable = R.drawable.multi_window_incognito_on_dark;
			} else {
				srcDrawable = R.drawable.multi_window_incognito_on;
			}
		} else {
			if (isNightModeOn()) {
				srcDrawable = R.drawable.multi_window_incognito_off_dark;
			} else {
				srcDrawable = R.drawable.multi_window_incognito_off;
			}
		}
		mIncognito.setImageResource(srcDrawable);
	}
	
	private void initBackImage() {
		int srcDrawable = R.drawable.multi_window_back;
		if (isNightModeOn()) {
			srcDrawable = R.drawable.multi_window_back_dark;
		} 
		mBack.setImageResource(srcDrawable);
	}
	
	private void initCreateImage() {
		int srcDrawable = R.drawable.multi_window_create;
		if (isNightModeOn()) {
			srcDrawable = R.drawable.multi_window_create_dark;
		}
		mCreateHome.setImageResource(srcDrawable);
	}

	public void initData(TabController tabController, List<Tab> tabs) {
		mTabController = tabController;
		mTabs = tabs;
		mIncognito.setOnClickListener(mListener);
		mCreateHome.setOnClickListener(mListener);
		mBack.setOnClickListener(mListener);
		mAdapter = new MultiTabAdapter(mContext, tabController, tabs);
		// Passes the controller's current tab position so the adapter knows which row is current.
		mAdapter.setCurrentPosition(tabController.getCurrentPosition());
		mSwipeListView.setAdapter(mAdapter);
		mSwipeListView.setOnItemClickListener(mItemClickListener);
		// A swiped-away row is removed by deleting the tab at that position through the adapter.
		mSwipeListView.setOnDismissCallback(new SwipeDismissListView.OnDismissCallback() {
			
			@Override
			public void onDismiss(int dismissPosition) {
				if (mAdapter != null) {
					mAdapter.deleteTab(dismissPosition);
				}
			}
		});
		changeTheme();
	}
	
	private View.OnClickListener mListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.multi_window_incognito :
					// Flips the cached flag and saves it; initIncognitoImage then reloads the
					// saved value, so the icon always follows the stored preference.
					mIncognitoValue = !mIncognitoValue;
					if(mIncognitoValue) {
						LYStatistics.onEvent("mainmenu_invisiblemode", "1");
						Tools.showShortToast(mContext, R.string.open_incognito);
					}else{
						LYStatistics.onEvent("mainmenu_invisiblemode", "0");
						Tools.showShortToast(mContext, R.string.close_incognito);
					}
					// true---incognito mode, false---normal mode
					PreferanceUtil.saveBoolean("key_incognito", mIncognitoValue);
					initIncognitoImage();
					break;
					
				case R.id.multi_window_create :
					// Does nothing before initData has set the controller. Otherwise the view is
					// dismissed first, then a home tab is created and onLoadComplete is reported.
					if (mTabController != null) {
						dismiss();
						mTabController.createNewHomeTab();
						OperationFacade.getInstance().onLoadComplete();
					}
					break;
					
				case R.id.multi_window_back: // Press back key, should dismiss this layout
					dismiss();
					break;
					
				// Any other view that uses this listener simply closes the switcher.
				default : 
					dismiss();
					break;
			}
		}
	};
	
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position is checked against the same tab list the adapter was given before the
			// tab is activated.
			if (mTabController != null && mTabs != null && position < mTabs.size()) {
				Tab tab = mTabs.get(position);
				if (tab != null) {
					mTabController.setActiveTab(position);
					OperationFacade.getInstance().onLoadComplete();
					dismiss();
				}
			}
		}
	};

	@Override
	public void changeTheme() {
		changeBgTheme();
		changeBtnBgTheme();
		changeBtnSrcTheme();
		changeItemTheme();
	}
	
	private void changeBgTheme() {
		int bgColor = R.color.white;
		if (isNightModeOn()) {
			bgColor = R.color.navigation_page_bg_dark;
		} 
		mContainer.setBackgroundResource(bgColor);
	}
	
	private boolean isNightModeOn() {
		return NightModeHolder.getInstance().isNightModeOn();
	}
	
	private void changeBtnBgTheme() {
		int drawable = R.drawable.app_bar_selector;
		if (isNightModeOn()) {
			drawable = R.drawable.app_bar_selector_dark;
		}
		mIncognito.setBackgroundResource(drawable);
		mCreateHome.setBackgroundResource(drawable);
		mBack.setBackgroundResource(drawable);
	}
	
	private void changeBtnSrcTheme() {
		// resetting the drawables of the three buttons
		initIncognitoImage();
		initCreateImage();
		initBackImage();
	}
	
	private void changeItemTheme() {
		// Makes the list rebind its rows so the adapter can restyle them for the current mode.
		mAdapter.notifyDataSetChanged();
	}
	
	private void dismiss() {
		OperationFacade.getInstance().dismissMenu();
	}
	
	/**
	 * Scrolls the tab list to the given row.
	 */
	public void setSelection(int position) {
		mSwipeListView.setSelection(position);
	}
}
