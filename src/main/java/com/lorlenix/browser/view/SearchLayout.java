/*
 * Builds the home page's search card from one inflated layout: a hot word line, search and scan
 * buttons, a weather line and a grid of web sites. Hot words come from the shared HotWordsManager,
 * either its cached list or, when that is empty, a fetch whose result comes back through the
 * registered callback. mCurrentPosition picks which word is shown and moves on after each search.
 * Weather text starts at a default, is replaced by a stored WeatherBean if one exists, and changes
 * later through calls from outside. Clicks lead to a search, the scanner, the city chooser or the
 * suggestion page, all through the Controller's activity.
 */
package com.lorlenix.browser.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.zxing.activity.CaptureActivity;
import com.lorlenix.browser.BrowserActivity;
import com.lorlenix.browser.R;
import com.lorlenix.browser.activity.SettingActivity;
import com.lorlenix.browser.activity.WeatherChooseActivity;
import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.controller.OperationFacade;
import com.lorlenix.browser.model.WeatherBean;
import com.lorlenix.browser.model.data.HotWordsBean;
import com.lorlenix.browser.model.data.WebSiteBean;
import com.lorlenix.browser.utils.HotWordsManager;
import com.lorlenix.browser.utils.LYStatistics;
import com.lorlenix.browser.utils.PreferenceBeanUtil;
import com.lorlenix.browser.utils.UrlUtils;

import java.util.List;

public class SearchLayout extends LYFrameLayout {
	/**
	 * How many hot words are shown at once; a list shorter than this shows nothing, and the
	 * position wraps when fewer than this many words remain from it.
	 */
	private static final int DISPLAY_SIZE = 1;
	private ImageView mSearchBtn;
	private ImageView mScanBtn;
	private TextView mHotWord;
	private TextView mWeather;
	private LinearLayout mContent;
	private WebSiteLayout mWebSiteLayout;
	private View mRootLayout;
	private HotWordsManager mHotWordsManager;
	private int mCurrentPosition = 0; // 当前显示的是第几个热词

	public SearchLayout(Context context) {
		super(context);
		init(context);
	}

	public SearchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mHotWordsManager = HotWordsManager.getInstance();
		// Registered before initView, because initView's getHotWords may start a fetch whose
		// result only reaches this view through this callback.
		mHotWordsManager.registerHotWordsCallback(mHotWordsCallback);
		initView(context);
		// Night colors are applied at once when night mode is already on at construction.
		if (isNightModeOn()) {
			changeTheme();
		}
	}

	private void initView(Context context) {
		mContent = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.search, null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(mContent, params);

		mSearchBtn = (ImageView) mContent.findViewById(R.id.search_btn);
		mScanBtn = (ImageView) mContent.findViewById(R.id.scan_btn);
		mHotWord = (TextView) mContent.findViewById(R.id.search_hotword);
		mWebSiteLayout = (WebSiteLayout) mContent
				.findViewById(R.id.website_layout);

		// The default weather text is set first, so it stays only when no stored weather is found.
		initWeatherView();
		inidWeatherData();

		mSearchBtn.setOnClickListener(mClickListener);
		mScanBtn.setOnClickListener(mClickListener);
		mHotWord.setOnClickListener(mClickListener);
		getHotWords();
	}

	private void initWeatherView() {
		mWeather = (TextView) mContent.findViewById(R.id.search_weather);
		mWeather.setOnClickListener(mClickListener);
		updateWeatherDefault();
	}

	private void inidWeatherData() {
		WeatherBean bean = PreferenceBeanUtil.readWeatherBean();
		if (bean != null) {
			updateWeather(bean);
		}
	}

	public void updateWeatherDefault() {
		mWeather.setText(R.string.search_weather_default);
	}

	public void updateWeatherError() {
		mWeather.setText(R.string.search_weather_error);
	}

	public void updateWeather(WeatherBean bean) {
		WeatherBean.WeatherItem today = bean.getTodayWeatherItem();
		// With no item for today only the city is shown; otherwise city, current temperature,
		// weather type and AQI text fill the string, with the AQI part empty when it is missing.
		mWeather.setText(today == null ? bean.getCity() : getResources().getString(R.string.search_weather_text,
				bean.getCity(), today.getCurTemp(), today.getType(), today.getAqiText() == null ? "" : today.getAqiText()));
	}

	private void chooseCity() {
		Intent intent = new Intent();
		Activity activity = Controller.getInstance().getActivity();
		intent.setClass(activity, WeatherChooseActivity.class);
		// The result goes to the Controller's activity under SettingActivity.REQUEST_WEATHER_CITY,
		// not to this view.
		activity.startActivityForResult(intent, SettingActivity.REQUEST_WEATHER_CITY);
	}

	private void startScan() {
		Activity activity = Controller.getInstance().getActivity();
		Intent intent = new Intent();
		intent.setClass(activity, CaptureActivity.class);
		activity.startActivityForResult(intent, BrowserActivity.REQUESTCODE_SCAN);
		LYStatistics.onEvent("scan_click", "0");
	}

	/**
	 * Shows a word from the manager's cached list; when that list is empty it asks the manager to
	 * fetch, and the words arrive later in mHotWordsCallback.
	 */
	private void getHotWords() {
		List<HotWordsBean> hotWords = mHotWordsManager.getHotWordsList();
		if (hotWords.size() > 0) {
			updateHotWords(hotWords);
		} else {
			mHotWordsManager.getHotWords();
		}
	}

	private void updateHotWords(List<HotWordsBean> list) {
		if (invalidHotWordsSize(list)) {
			return;
		}
		// Wraps to the first word once the position passes the last one.
		outOfBounds(list);
		HotWordsBean bean = list.get(mCurrentPosition);
		mHotWord.setText(bean.getKeyWords());
		// The bean is kept as the tag so a later search reads the word and URL from the view
		// itself.
		mHotWord.setTag(bean);

	}

	private boolean invalidHotWordsSize(List<HotWordsBean> list) {
		int size = list.size();
		return size < DISPLAY_SIZE;
	}

	private void outOfBounds(List<HotWordsBean> list) {
		int size = list.size();
		// For example, with three words at position 3, 3 + 1 > 3 so the position goes back to 0;
		// at position 2 the third word is kept.
		if (mCurrentPosition + DISPLAY_SIZE > size) {
			setPosition(0);
		}
	}

	private void setPosition(int position) {
		mCurrentPosition = position;
	}

	/**
	 * Searches with the hot word held in the given view's tag, and does nothing before any word
	 * has been shown. A word without its own URL becomes a search URL built from its keywords.
	 * Afterward the position moves on by one, so the next word, or the first again after wrapping,
	 * is shown.
	 */
	private void gotoSearch(View view) {
		LYStatistics.onEvent("hotword_click");
		Object tag = view.getTag();
		HotWordsBean data = (HotWordsBean) tag;
		if (data != null) {

			String searchText = data.getKeyWords();
			String hotWordUrl = data.getUrl();
			if (TextUtils.isEmpty(hotWordUrl)) {
				hotWordUrl = UrlUtils.getBrowserSearchUrl(searchText);
			}
			Controller.getInstance().loadUrl(hotWordUrl);
			setPosition(mCurrentPosition + 1);
			getHotWords();
		}
	}

	private HotWordsManager.HotWordsCallback mHotWordsCallback = new HotWordsManager.HotWordsCallback() {

		@Override
		public void onUpdateHotWords(List<HotWordsBean> list) {
			callbackUpdateWords(list);
		}

		@Override
		public void onRequestSuccess(List<HotWordsBean> list) {
			callbackUpdateWords(list);
		}

		@Override
		public void onRequestFailed(VolleyError error) {

		}

		private void callbackUpdateWords(List<HotWordsBean> list) {
			if (list == null || list.size() <= 0) {
				return;
			}
			// A new or refreshed list restarts from its first word.
			setPosition(0);
			updateHotWords(list);
		}
	};

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_btn: {
				// The search button searches the word currently on the hot word line, read from
				// that line's tag.
				gotoSearch(mHotWord);
				LYStatistics.onEvent(mContext, "hotword_search_click");
				break;
			}
			case R.id.scan_btn: {
				startScan();
				break;
			}
			case R.id.search_weather: {
				chooseCity();
				break;
			}
			case R.id.search_hotword: {
				// Tapping the hot word line opens the suggestion search page instead of searching
				// that word.
				Controller.getInstance().showTopView();
                OperationFacade.getInstance().goSuggetListSearchPage();
                LYStatistics.onEvent(mContext,"search_bar_click", "0");
				break;
			}
			default: {
				break;
			}
			}
		}
	};

	public void updateWebSite(List<WebSiteBean> list) {
		mWebSiteLayout.updataData(list);
	}

	@Override
	public void changeTheme() {
		changeWeatherTheme();
		changeSearchBgTheme();
		changeHotwordTheme();
		changeScanBtnTheme();
		changeSearchBtnTheme();
		mWebSiteLayout.changeTheme();
	}

	private void changeWeatherTheme() {

	}

	private void changeSearchBgTheme() {
		int inputBgDrawable = R.drawable.search_input_bg;
		if (isNightModeOn()) {
			inputBgDrawable = R.drawable.search_input_bg_dark;
		}
		View searchBg = mContent.findViewById(R.id.title_search_bg);
		searchBg.setBackgroundResource(inputBgDrawable);
	}

	private void changeHotwordTheme() {
		int searchTextColor = getResColorById(R.color.home_top_search_textcolor);
		if (isNightModeOn()) {
			searchTextColor = getResColorById(R.color.content_text_color_dark);
		}
		mHotWord.setTextColor(searchTextColor);
	}

	private void changeScanBtnTheme() {
		int scanSrc = R.drawable.search_scan_selector;
		if (isNightModeOn()) {
			scanSrc = R.drawable.search_scan_selector_dark;
		}
		ImageView scan = (ImageView) mContent.findViewById(R.id.scan_btn);
		scan.setImageResource(scanSrc);
	}

	private void changeSearchBtnTheme() {
		int searchSrc = R.drawable.search_search_selector;
		if (isNightModeOn()) {
			searchSrc = R.drawable.search_search_selector_dark;
		}
		ImageView search = (ImageView) mContent.findViewById(R.id.search_btn);
		search.setImageResource(searchSrc);
	}
}
