/*
 * Shows a browser tab's web page by extending WebView. It builds its own page client and chrome
 * client, which share one PageState and one progress-bar helper, and it handles downloads and long
 * presses itself. A long press opens a popup menu whose items open tabs, copy a link, or save,
 * share or view an image. A download is either handed to another app that can open the content or
 * passed to the download dialog. Load events reach OperationFacade only while the host tab is
 * active, and the network observer registered in init stays registered until destroy is called.
 */
package com.lorlenix.browser.view;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lorlenix.browser.R;
import com.lorlenix.browser.activity.ViewLookActivity;
import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.controller.INightModeView;
import com.lorlenix.browser.controller.NetworkAvailableObserver;
import com.lorlenix.browser.controller.NetworkAvailableObserverManager;
import com.lorlenix.browser.controller.NightModeHolder;
import com.lorlenix.browser.controller.OperationFacade;
import com.lorlenix.browser.controller.TabController;
import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.extended.dialog.LYDialogListener;
import com.lorlenix.browser.extended.download.DownloadFacade;
import com.lorlenix.browser.extended.share.ShareManager;
import com.lorlenix.browser.model.ETabType;
import com.lorlenix.browser.model.MenuItem;
import com.lorlenix.browser.model.data.HistoryBean;
import com.lorlenix.browser.netinterface.jshandler.HtmlStatisticJSInterface;
import com.lorlenix.browser.netinterface.jshandler.JSHandlerConstants;
import com.lorlenix.browser.support.ConfigController;
import com.lorlenix.browser.utils.DialogUtil;
import com.lorlenix.browser.utils.LYProgressBarHelper;
import com.lorlenix.browser.utils.LYStatistics;
import com.lorlenix.browser.utils.Log;
import com.lorlenix.browser.utils.NetWorkUtils;
import com.lorlenix.browser.utils.PreferanceUtil;
import com.lorlenix.browser.utils.SlideGuideUtil;
import com.lorlenix.browser.utils.Tools;
import com.lorlenix.browser.widget.LYWebChromeClient;
import com.lorlenix.browser.widget.LYWebViewClient;
import com.lorlenix.browser.widget.PopupMenu;
import com.lorlenix.browser.widget.PopupMenuFactory;
import com.lorlenix.browser.widget.PopupMenuHepler;

import java.util.concurrent.atomic.AtomicBoolean;

public class LYWebView extends WebView implements INightModeView,android.view.GestureDetector.OnGestureListener{
	private static final String VIDEO = "video";
	private static final String LOGTAG = "LYWebView";
	/**
	 * Set on the first load completion or by removeSlideGuideView, so the slide guide is tried at
	 * most once per view.
	 */
	private boolean mDuplicateFlag; 
	private boolean mShowSlideGuide;
	private SlideGuideUtil mSlideGuideUtil;
	private android.view.View mGuideView;
	
	private boolean mTouchInTitleBar;
	private View mTitleBar;
	/**
	 * Title bar height in pixels, taken from the top_view_height dimension; stays 0 when the
	 * inflation constructor is used.
	 */
	private int mTitleBarHeight = 0;
	private int mMockHeight = 0;
	private GestureDetector mDetector;
	private LYWebViewTitleHelper mHelper;
	private boolean mCanScrollTag=false;
	public boolean mshowMockTitleBarTag=false;
	private Context mContext;
	private Activity mActivity;
	private boolean mScrollStopTag=true;
	private boolean mCanvasMoveTag=true;
	private float mDownY=0.0f;
	private float mMoveY=0.0f;
	private String mLastLoadUrl;
	private ETabType mType;
	private int mScrollTimesTag=0;
	private int MSCROLLTIMES=3;
	private LYWebViewClient mWebViewClient;
	private LYWebChromeClient mLYWebChromeClient;
	private PopupMenuHepler mMenuHepler;
	/**
	 * True after showLoadErrorView has marked a failure and until reload clears it; other code
	 * reads and shares it through getLoadFailed.
	 */
	private AtomicBoolean mLoadFailed = new AtomicBoolean();
	private TabController mTabController;
	private Tab mHostTab;
	public static final int CODE_ERROR = 400;
	private LoadErrorView.OnLoadErrorListener mOnLoadErrorListener;
	/**
	 * One page state shared with both clients built in init; getUrl, getFavicon and the security
	 * getters read from it rather than from WebView.
	 */
	private PageState mCurrentState;
	private LYProgressBarHelper mProgressBarHelper;
	private HistoryBean mHistory;
	private int mScrollSpaceDown=0;
	private BrowserTopBarShowManager mTopBarShowManager;
	private int mTitleBarOffs;
	public static final int ADD_SCROLL_SPACE = 10;
	public static final int DEFAULTTSPCAE = 0;
	/**
	 * Inflation constructor: the tab controller, activity, type, host tab and title bar stay null,
	 * so getTitleHeight returns 0 and isActive returns false.
	 */
	public LYWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(); 
	}
	/**
	 * mHostTab is assigned only after init, so anything init triggers sees isActive() as false.
	 */
	public LYWebView(Tab host, TabController tabController,ETabType type) {
		super(tabController.getContext());
		mContext = tabController.getContext();
		mTitleBar = LayoutInflater.from(mContext).inflate(R.layout.webview_titlebar,null);
		mActivity=tabController.getActivity();
		mTitleBarHeight=mActivity.getResources().getDimensionPixelOffset(R.dimen.top_view_height);
		mMockHeight=mActivity.getResources().getDimensionPixelOffset(R.dimen.top_view_height);
		mTabController=tabController;
		mType=type;
		init();
		mHostTab=host;
	}

	/**
	 * Builds both clients before registering them, so each gets the same PageState and, through
	 * setGNProgressBarHelper, the same progress helper.
	 */
	private void init() {
		mDetector=new GestureDetector(mContext,this);
		addIconSupport();
		mCurrentState = new PageState(mContext, null,null,null);
		mWebViewClient = new LYWebViewClient(mContext, this, mTabController,mCurrentState,mType);
		mLYWebChromeClient=new LYWebChromeClient(mContext, this, mTabController, mCurrentState);
		mProgressBarHelper=new LYProgressBarHelper();
		setGNProgressBarHelper();
		setWebViewClient(mWebViewClient);
		setWebChromeClient(mLYWebChromeClient);
		setDownloadListener(mDownloadListener);
		// The scripts injected by HtmlStatisticJSInterface call window.HtmlStatisticJSInterface.
		addJavascriptInterface(new HtmlStatisticJSInterface(mContext), JSHandlerConstants.JSHANDLE_HTML);
		setOnLongClickListener(mOnLongClickListener);
		mMenuHepler=new PopupMenuHepler(this);
		mTopBarShowManager=new BrowserTopBarShowManager(mContext);
		mTopBarShowManager.setTarget(this);
		NetworkAvailableObserverManager.getInstance().addNetworkAvailableObserver(mNetworkAvailableObserver);
		// If night mode is already on, the dark background is applied at once; otherwise the view
		// keeps its default background.
		if(isNightModeOn()){
			changeTheme();
		}
	}
	private void setGNProgressBarHelper(){
		mWebViewClient.setGNProgressBarHelper(mProgressBarHelper);
		mLYWebChromeClient.setGNProgressBarHelper(mProgressBarHelper);
	}
	protected boolean isShowTitileBar() {
		return PreferanceUtil.isTitleBarShow();
	}
	/**
	 * Gives the part of the bar still showing after scrolling: with a height of 120, scrollY 50
	 * gives 70 and scrollY 150 gives 0.
	 */
	public int getVisibleTitleHeight() {
		return mTitleBarHeight - getScrollY() > 0 ? mTitleBarHeight - getScrollY() : 0;
	}

	public void setWebChromeClient(LYWebChromeClient client) {
		super.setWebChromeClient(client);
	}
	/**
	 * Keeps mWebViewClient in step with the client WebView uses, so getWebViewClient also returns
	 * a replacement client.
	 */
	public void setWebViewClient(LYWebViewClient client) {
		mWebViewClient = client;
		super.setWebViewClient(client);
	}

	public void changeTheme() {
		int color = getResColorById(R.color.white);
		if(isNightModeOn()){
			color = getResColorById(R.color.edit_field_bg_dark);
		}
		setBackgroundColor(color);
	}
	
	private boolean isNightModeOn() {
		return NightModeHolder.getInstance().isNightModeOn();
	}

	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		
			super.onScrollChanged(l, t, oldl, oldt);
			// The shared title helper follows the active page's scrolls: down hides the bar, up shows it.
			if (mHelper != null && isActive()) {
				mHelper.onScrollChanged(l, t, oldl, oldt);
			}
	}
	private int getResColorById(int resId) {
		return mContext.getResources().getColor(resId);
	}

	private void addIconSupport() {
		// Icons are stored in the app-private "icons" directory.
		try {
			WebIconDatabase.getInstance().open(mContext.getDir("icons", Context.MODE_PRIVATE).getPath());
		} catch (UnsupportedOperationException e) {
			// A WebView provider without the old icon database (the host here) keeps no icons.
			Log.d(LOGTAG, "no icon database: " + e);
		}
	}
	private NetworkAvailableObserver mNetworkAvailableObserver=new NetworkAvailableObserver() {
		
		@Override
		public void onAvailable() {
			netChange();
		}
	};

	
	/**
	 * Calls into the page script interface only when the connection is mobile data and this tab is
	 * active.
	 */
	private void netChange() {
		if (NetWorkUtils.getInstance().getNetWorkState(Controller.getInstance().getContext())
				== NetWorkUtils.STATE_MOBILE && isActive()) {
			HtmlStatisticJSInterface.netchangecallback(this);
		}
	}
	/**
	 * Only the active tab's loads are reported to OperationFacade.
	 */
	public void onLoad(){
		if(mHostTab.isActive()){
			OperationFacade.getInstance().onLoad();
		}
	}
	public void onLoadComplete(){
		if(mHostTab.isActive()){
			OperationFacade.getInstance().onLoadComplete();
		}
		// The slide guide is tried whether or not the tab is active.
		showSlideGuideView();
	}
	/**
	 * Runs once per view because of mDuplicateFlag. SlideGuideUtil decides whether the guide
	 * shows, saveSlideGuide is called before the view is added, and a tap on the guide removes it.
	 */
	private void showSlideGuideView() {
		if(!mDuplicateFlag){
			mDuplicateFlag = true;
			mSlideGuideUtil = SlideGuideUtil.getInstance();
			mShowSlideGuide = mSlideGuideUtil.showSlideGuide(mContext);
			if (mShowSlideGuide) {
				mSlideGuideUtil.saveSlideGuide(mContext);
				mGuideView = mSlideGuideUtil.createSlideGuideView(mContext, R.layout.slide_guide);
				mSlideGuideUtil.addView(mActivity, mGuideView);
				mGuideView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						if (mShowSlideGuide) {
							mSlideGuideUtil.removeView(mActivity, mGuideView);
							mShowSlideGuide = false;
						}
					}
				});
			}
		}
	}
	/**
	 * Also blocks any later automatic showing. Returns true only when a visible guide was removed,
	 * and false if none was showing.
	 */
	public boolean removeSlideGuideView() {
		mDuplicateFlag = true;
		if (mShowSlideGuide) {
			mSlideGuideUtil.removeView(mActivity, mGuideView);
			mShowSlideGuide = false;
			return true;
		}
		return false;
	}
	@Override
	public void loadUrl(String url) {
		try {
			super.loadUrl(url);
			Log.d(LOGTAG, "loadurl = " + url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}

	/**
	 * Uses the measured title view height and treats a negative scroll as 0: with a height of 120,
	 * scrollY -30 gives 120 and scrollY 40 gives 80.
	 */
	protected int getVisibleTitleHeightCompat() {
		return Math.max(getTitleHeight() - Math.max(0, getScrollY()), 0);
	}

	public int getTitleHeight() {
		return (mTitleBar != null) ? mTitleBar.getHeight() : 0;
	}

	private void moveSpace(float moveY) {
		if (mHelper == null)
			return;
		if(Math.abs(moveY)>getTitleHeight()/5){
			mHelper.moveTag=true;
		}else{
			mHelper.moveTag=false;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mMenuHepler.onTouchEvent(this, ev);
		mDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	private void setYLocation(MotionEvent ev, int scrolly, float x, float y) {
		mMenuHepler.onTouchEvent(this, ev);
		if (mTouchInTitleBar) {
			ev.setLocation(x, y + scrolly);
				}else {
					ev.setLocation(x,setTtileBarOffs(y));
					mDetector.onTouchEvent(ev);
		}
	}
	private float setTtileBarOffs(float yOffs) {
		if (mCanvasMoveTag) {
			mTitleBarOffs = mMockHeight;
		} else {
			mTitleBarOffs = 0;
		}
		yOffs = yOffs - mTitleBarOffs;
		if (yOffs < 0) {
			yOffs = 0;
		}
		return yOffs;
	}
	public PopupMenuHepler getPopupMenuHepler() {
		return mMenuHepler;
	}

	public boolean isLoadFailed() {
		return mLoadFailed.get();
	}
	@Override
	public String getTitle() {
		// A null or empty page title falls back to the bookmark_title_empty string, so callers get
		// text.
		String title = super.getTitle();
		if (TextUtils.isEmpty(title)) {
			title = mContext.getString(R.string.bookmark_title_empty);
		}
		return title;
	}

	@Override
	public String getUrl() {
		// Returns the URL that PageState holds, which can differ from WebView's own current URL,
		// for example after resetWebViewState sets it to the original URL.
		return mCurrentState.getUrl();
	}
	public Tab getHostTab() {
		return mHostTab;
	}
	public WebViewClient getWebViewClient() {
		return mWebViewClient;
	}
	public Bitmap getFavicon() {
		return mCurrentState.getFavicon();
	}
	@Override
	public void reload() {
		try {
			// Clears the failed flag before reloading. If super.reload throws, the flag stays
			// cleared and the exception is only printed.
			mLoadFailed.compareAndSet(true, false);
			super.reload();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void showLoadErrorView(int errorCode){
		if (mOnLoadErrorListener != null) {
			// The flag is set only when a listener exists to show the error view; without a
			// listener the load is not marked failed.
			mLoadFailed.compareAndSet(false, true);
			mOnLoadErrorListener.showLoadErrorView();
		}
	}
	public void hideLoadErrorView() {
		if (mOnLoadErrorListener != null) {
			mOnLoadErrorListener.hideLoadErrorView();
		}
	}
	public void setOnLoadErrorListener(LoadErrorView.OnLoadErrorListener onLoadErrorListener) {
		mOnLoadErrorListener = onLoadErrorListener;
	}
	/**
	 * A new security state always drops any stored SSL error, and Controller is notified
	 * afterwards.
	 */
	public void setSecurityState(PageState.SecurityState securityState) {
		mCurrentState.setSecurityState(securityState);
		mCurrentState.setSslCertificateError(null);
		Controller.getInstance().onUpdatedSecurityState();
	}
	public PageState.SecurityState getSecurityState() {
		return mCurrentState.getSecurityState();
	}
	public SslError getSslCertificateError() {
		return mCurrentState.getSslCertificateError();
	}
	/**
	 * Decides what happens to a page download: it is skipped only when the disposition is not an
	 * attachment, the MIME type contains "video" and another app takes the content. For
	 * "video/mp4" with no disposition and an outside player found, nothing is downloaded;
	 * "application/pdf" goes straight to download.
	 */
	private DownloadListener mDownloadListener = new DownloadListener() {
		@Override
		public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype
				, long contentLength) {
			// Short-circuit order matters here: matchOpenChooser, which may start an activity or
			// show a dialog, runs only for inline video.
			if (!matchContentDisposition(contentDisposition) || !mimetype.contains(VIDEO) ||
					!matchOpenChooser(url, contentDisposition, mimetype))
				download(url, contentDisposition, mimetype);	
		}
		// Resolves an ACTION_VIEW intent for the URL and type. Returns true once another activity
		// is found, which is then either launched directly for HLS playlists or offered in the
		// open-or-download dialog. Returns false when nothing else resolves.
		private boolean matchOpenChooser(final String url, final String contentDisposition, 
				final String mimetype) {
			boolean result = false;
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse(url), mimetype);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ResolveInfo info = mActivity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (isDifferenceActivityInfo(info)) {
				if (matchMimeType(mimetype)) {
					mActivity.startActivity(intent);
					resetWebViewState();
				} else {
					selectOpenOrDownload(url, contentDisposition, mimetype, intent);
				}
				result = true;
			}
			return result;
		}
		private boolean matchContentDisposition(String contentDisposition) {
			// True for a missing header or one that does not begin with "attachment" in any letter
			// case; "Attachment; filename=a.mp4" gives false and forces a download.
			return contentDisposition == null || 
					!contentDisposition.regionMatches(true, 0, "attachment", 0, 10);
		}
		private boolean matchMimeType(String mimetype) {
			// HLS playlist types are opened in the external app without asking.
			return mimetype.equalsIgnoreCase("application/x-mpegurl") || mimetype.equalsIgnoreCase("application/vnd.apple.mpegurl");
		}
		// Runs after a stream is handed to another app, and only for the current tab. It restores
		// the URL to the original one, makes the tab controller go back when the page has no
		// back-forward history, and reports the load as complete.
		private void resetWebViewState() {
			if (mHostTab == mTabController.getCurrentTab()) {
				mCurrentState.setUrl(getOriginalUrl());
				if (copyBackForwardList().getSize() == 0)
					mTabController.goBack();
				OperationFacade.getInstance().onLoadComplete();
			}
		}
		// True when the resolved activity differs from this activity in package or class, so
		// resolving to this same activity counts as no match; null info gives false.
		private boolean isDifferenceActivityInfo(ResolveInfo info) {
			boolean result = false;
			if (info != null) {
				ComponentName myName = mActivity.getComponentName();
				String packageName = info.activityInfo.packageName;
				String name = info.activityInfo.name;
				if (!myName.getPackageName().equals(packageName)
						|| !myName.getClassName().equals(name)) {
					result = true;
				}
			}
			return result;
		}
		private void download(String url, String contentDisposition, String mimetype) {
			// The hint dialog appears only when checkHasException finds the network available and
			// an SD card present.
			if (!checkHasException(mContext))
				DownloadFacade.getInstance().showDownloadHintDialog(url, contentDisposition, mimetype);
		}
		private void selectOpenOrDownload(final String url, final String contentDisposition, final String mimetype, final Intent intent) {
			DialogUtil.showOpenOrDownloadDiaglog(mActivity, new LYDialogListener() {
				@Override
				public void onClick(View v) {
					open(url, intent);
				}
			}, new LYDialogListener() {
				@Override
				public void onClick(View v) {
					download(url, contentDisposition, mimetype);
				}
			});
		}
		// Adds the cookies for the URL as the "url-cookie" extra when there are any, then starts
		// the activity.
		private void open(String url, Intent intent) {
			if (url != null) {
				String cookie = CookieManager.getInstance().getCookie(url);
				if (cookie != null)
					intent.putExtra("url-cookie", cookie);
			}
			mActivity.startActivity(intent);
		}
	};
	/**
	 * Runs both checks, so both toasts can show. Returns true if either the network is unavailable
	 * or no SD card exists.
	 */
	private boolean checkHasException(Context context) {
		boolean result = false;
		if (!NetWorkUtils.getInstance().isAvailable(context)) {
			result = true;
			Toast.makeText(context, R.string.no_network, Toast.LENGTH_LONG).show();
		}
		if(!Tools.isExistSDCard()){
			Toast.makeText(context, R.string.no_sdcard_exit, Toast.LENGTH_LONG).show();
			result = true;
		}
		return result;
	}
	/**
	 * Always returns false, so WebView's default long-press handling still runs after the menu is
	 * shown. A null hit test result or an exception shows no menu.
	 */
	private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			HitTestResult result=null;
			try {
				if (v instanceof WebView)
					result = ((WebView) v).getHitTestResult();
				if (result == null) {
					return false;
				}
			} catch (Exception ex) {
				return false;
			}
			handleLongClickMenu(result);
			return false;
		}
		// Types not listed keep style 3, the same as UNKNOWN_TYPE. The hit result's extra goes to
		// the menu as its data.
		private void handleLongClickMenu(HitTestResult result) {
			int type = result.getType();
			// maps the hit test type to the popup menu style
			int style = 3;
			switch (type) {
			case HitTestResult.UNKNOWN_TYPE:	style = 3; break;
			case HitTestResult.ANCHOR_TYPE:	style = 11; break;
			case HitTestResult.PHONE_TYPE:	style = 4; break;
			case HitTestResult.GEO_TYPE:	style = 9; break;
			case HitTestResult.EMAIL_TYPE:	style = 5; break;
			case HitTestResult.IMAGE_TYPE:	style = 6; break;
			case HitTestResult.SRC_ANCHOR_TYPE:	style = 8; break;
			case HitTestResult.SRC_IMAGE_ANCHOR_TYPE:	style = 7; break;
			case HitTestResult.EDIT_TEXT_TYPE:	style = 10; break;
			default:
				break;
			}
			
			Log.i(LOGTAG, "handleLongClickMenu ="+style);
			mMenuHepler.showPopupMenu(style, mOnItemSelectedListener, null, result.getExtra());
		}
	};
	/**
	 * Any exception while handling an item, such as a data[0] that is not a String, is printed and
	 * swallowed.
	 */
	private PopupMenu.OnItemSelectedListener mOnItemSelectedListener = new PopupMenu.OnItemSelectedListener() {
		@Override
		public void onItemSelected(MenuItem item, int position, Object[] data) {
			try {
				handleMenuItemSelected(item, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		private void handleMenuItemSelected(MenuItem item, Object[] data) throws Exception {
			int id = item.getItemId();
			// data[0] is the extra passed through showPopupMenu and serves as the target URL for
			// every item.
			String url = (String) data[0];
			switch (id) {
			case PopupMenuFactory.ITEM_OPEN_NEW_TAB:
				// Front and background tabs both respect the tab limit; when the limit is reached,
				// the max-tab message is shown instead.
				if (Controller.getInstance().canAddTab())
					mTabController.createFrontTab(url);
				else
					mTabController.showMaxTabMessage();
				break;
			case PopupMenuFactory.ITEM_OPEN_BACKGROUND:
				if (Controller.getInstance().canAddTab())
					mTabController.createSubWebTab(url);
				else
					mTabController.showMaxTabMessage();
				break;
			case PopupMenuFactory.ITEM_COPY:
				ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(url);
				break;
			case PopupMenuFactory.ITEM_SAVE_IMAGE:
				DownloadFacade.getInstance().enqueueImageDownloadTask(url);
				break;
			case PopupMenuFactory.ITEM_SHARE_IMAGE:
				LYStatistics.onEvent("share_click", "2");
				ShareManager shareManager = ShareManager.getInstance(Controller.getInstance().getActivity());
				shareManager.showShareDialog(shareManager.createImageShareInfo(url));
				break;
			// Opens the image URL in ViewLookActivity within this app.
			case PopupMenuFactory.ITEM_VIEW_IMAGE:
				Intent intent = new Intent();
				intent.setData(Uri.parse(url));
				intent.setClass(mActivity, ViewLookActivity.class);
				mActivity.startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	public PageState getCurrentState() {
		return mCurrentState;
	}
	public void setCurrentState(PageState mCurrentState) {
		this.mCurrentState = mCurrentState;
	}
	public HistoryBean getHistory() {
		return mHistory;
	}
	/**
	 * Replaces any earlier bean; call it before saveHistory so there is a bean to insert.
	 */
	public HistoryBean initHistory() {
		mHistory = new HistoryBean();
		return mHistory;
	}
	public void saveHistory() {
		DBFacade.getInstance(mContext).getHistoryDBHelper().insert(mHistory);
	}
	public boolean isIncognitoMode() {
		// The preference is read on every call, so a change applies from the next check.
		return PreferanceUtil.getBoolean("key_incognito");
	}
	public AtomicBoolean getLoadFailed() {
		return mLoadFailed;
	}
	/**
	 * Returns false for a view without a host tab, as with the inflation constructor.
	 */
	public boolean isActive() {
		return mHostTab == null ? false : mHostTab.isActive();
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		refreshContent(newConfig);
	}
	
	private void refreshContent(Configuration newConfig) {
		Resources res = getResources();
		if(ConfigController.getInstance().isChangedLanguage(res.getConfiguration(), newConfig)){
		}
	}
	/**
	 * Unregisters the network observer before WebView is torn down, so the manager holds no
	 * callback to a destroyed view.
	 */
	public void destroy() {
		NetworkAvailableObserverManager.getInstance().removeNetworkAvailableObserver(mNetworkAvailableObserver);
		super.destroy();
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	/**
	 * The helper set here receives scroll changes from onScrollChanged while the tab is active.
	 */
	protected void setGNWebViewTitleHelper(LYWebViewTitleHelper mLYWebViewTitleHelper) {
		mHelper=mLYWebViewTitleHelper;
	}
	
	public void setCanScrollTag(boolean canScrollTag){
		mCanScrollTag=canScrollTag;
	}
	public void setScrollStop(boolean tag){
		mScrollStopTag=tag;
	}
	
	/**
	 * dispatchTouchEvent feeds the gesture detector, which calls these callbacks, but each one
	 * returns false or does nothing, so no gesture is consumed here.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	
	@Override
	public void onShowPress(MotionEvent e) {
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	private void onScrollWebViewTitle(float Y1, float Y2,boolean movetag) {

		mMoveY=Y1 - Y2;
		moveSpace(mMoveY);
			mCanvasMoveTag = movetag;
			Log.v(LOGTAG, "mScrollStopTag ="+mScrollStopTag+" onScrollWebViewTitle " + mHelper + " mMoveY = " + mMoveY);
				mHelper.onScrollChanged(0, 0, 0, (int) (mMoveY));
		mCanScrollTag=true;
	}
}
