/*
 * Drives one browser tab's page lifecycle from WebView callbacks. It decides which navigations the
 * WebView may load itself. On page start and finish it updates the shared PageState, the progress
 * bar, the toolbar, the security indicator and the saved history, through TabController and the
 * Controller singleton. Security state is adjusted by three paths: sub-resource loads, the SSL
 * error dialog and the final sync in onPageFinished. A page whose URL ends in .mht raises an
 * offline flag that swallows every navigation request until another page starts.
 */
package com.lorlenix.browser.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.controller.NightModeHolder;
import com.lorlenix.browser.controller.OperationManager;
import com.lorlenix.browser.controller.TabController;
import com.lorlenix.browser.extended.dialog.LYDialogListener;
import com.lorlenix.browser.extended.dialog.SslErrorDialog;
import com.lorlenix.browser.model.EOperationStatus;
import com.lorlenix.browser.model.ETabType;
import com.lorlenix.browser.model.data.HistoryBean;
import com.lorlenix.browser.netinterface.jshandler.HtmlStatisticJSInterface;
import com.lorlenix.browser.utils.LYProgressBarHelper;
import com.lorlenix.browser.utils.Log;
import com.lorlenix.browser.utils.PreferanceUtil;
import com.lorlenix.browser.view.LYWebView;
import com.lorlenix.browser.view.PageState;
import com.lorlenix.browser.view.Tab;
import com.lorlenix.browser.view.WebTab;

public class LYWebViewClient extends WebViewClient {

	private static final String TAG = "LYWebViewClient";

	/**
	 * Pages whose URL ends with this suffix are treated as offline archives (see setOfflineTag).
	 */
	private static final String MHT = ".mht";
	/**
	 * Recomputed at every page start from that page's URL. While true, shouldOverrideUrlLoading
	 * returns true without loading anything.
	 */
	private boolean mOfflineTag = false;

	private LYWebView mWebView;
	private TabController mTabController;
	/**
	 * Page state shared with the tab. This client writes URL, title, favicon, certificate error
	 * and security state into it as the page loads.
	 */
	private PageState mCurrentState;
	private ETabType mType;

	/**
	 * Optional; when set, it is told ONCOMPLETE as the very last step of onPageFinished.
	 */
	private onLoadStateListener mLoadStateListener;

	/**
	 * Null until setGNProgressBarHelper is called; autoOnProgressChanged does nothing while it is
	 * null.
	 */
	private LYProgressBarHelper mLYProgressBarHelper;
	/**
	 * Kept so that a second SSL error arriving while its dialog is still showing can be refused at
	 * once instead of opening another dialog.
	 */
	private SslErrorDialog sslErrorDialog;

	public LYWebViewClient(Context context, LYWebView mWebView,
			TabController mTabController, PageState mCurrentState,
			ETabType mType) {
		this.mWebView = mWebView;
		this.mTabController = mTabController;
		this.mCurrentState = mCurrentState;
		this.mType = mType;
	}

	/**
	 * Returning true stops the WebView from loading the URL itself. An offline archive page blocks
	 * every navigation. An inactive host tab loads the URL in its own view and returns true so it
	 * is not loaded twice. Otherwise the tab controller decides.
	 */
	@SuppressLint("LongLogTag")
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.d(TAG, "shouldOverrideUrlLoading:" + url);

		if (mOfflineTag) {
			return true;
		}

		Tab hostTab = mWebView.getHostTab();
		if (null != hostTab && !hostTab.isActive()) {
			// Inactive tab: load the url directly in its own web view
			mWebView.loadUrl(url);
			return true;
		}

		return mTabController.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void doUpdateVisitedHistory(WebView view, String url,
			boolean isReload) {
		Controller.getInstance().doUpdateVisitedHistory(view, url, isReload);
	}

	@SuppressLint("LongLogTag")
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

		setOfflineTag(url);

		mTabController.setLoadCompleteTag(false);
		mTabController.dismissGeolocation(false);
		mCurrentState.setAttributes(null, url, favicon);
		mWebView.initHistory();
		mWebView.setCanScrollTag(false);
		Log.d(TAG, "onPageStarted:" + url);

		mCurrentState.setUrl(url);
		if (mWebView.isActive()) {
			Controller.getInstance().getUi().showProgressBar();
			autoOnProgressChanged();
		}
		mWebView.onLoad();
		mTabController.updateToolbarState();
		mTabController.onUpdatedSecurityState();
		managerWebTitleBar();
	}

	/**
	 * A null url throws here, since endsWith is called on it directly.
	 */
	private void setOfflineTag(String url) {
		if (url.endsWith(MHT)) {
			mOfflineTag = true;
		} else {
			mOfflineTag = false;
		}
	}

	/**
	 * Acts on the controller's current tab, which need not be this client's tab. In full-screen
	 * mode only that tab's progress bar is shown, otherwise its header; a current tab that is not
	 * a WebTab is left untouched.
	 */
	private void managerWebTitleBar() {
		Tab tab = mTabController.getCurrentTab();
		if (PreferanceUtil.isFullScreenMode()) {
			if (tab instanceof WebTab) {
				WebTab webTab = (WebTab) tab;
				webTab.showProgressBar();
			}
		} else {
			if (tab instanceof WebTab) {
				WebTab webTab = (WebTab) tab;
				webTab.showHeader();
			}
		}
	}

	/**
	 * Night mode is re-applied or cancelled on each finished page so the page matches the global
	 * setting at that moment.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		Log.d(TAG, "onPageFinished:" + url + ",title:" + view.getTitle());
		HtmlStatisticJSInterface.loadJS4Video(mWebView);
		HtmlStatisticJSInterface.loadJS4Meta(mWebView);

		if (NightModeHolder.getInstance().isNightModeOn()) {
			HtmlStatisticJSInterface.openNightMode(mWebView);
		} else {
			HtmlStatisticJSInterface.cancelNightMode(mWebView);
		}

		if (mWebView.isActive()) {
			Controller.getInstance().getUi().hideProgressBar();
		}

		// State is synced from the WebView before the security indicator is refreshed, so the
		// indicator reads the URL the view actually ended on.
		syncCurrentState(mWebView);
		mTabController.onUpdatedSecurityState();

		// History is recorded only for plain web tabs. The bean is updated even in incognito mode
		// but is only saved outside it.
		if (mType == ETabType.TYPE_WEBVIEW) {
			HistoryBean history = mWebView.getHistory();
			if (null != history) {
				history.setTitle(view.getTitle());
				history.setUrl(url);
				history.setLastModityTime(System.currentTimeMillis());

				if (!mWebView.isIncognitoMode()) {
					mWebView.saveHistory();
				}
			}
		}
		mTabController.updateToolbarState();

		EOperationStatus curStatus = OperationManager.getInstance()
				.getOperationStatus();
		if (curStatus != EOperationStatus.NORMAL) {
			mWebView.onLoadComplete();
		}
		// The tag and the listener come last so the listener sees the toolbar, security state and
		// history already updated.
		mTabController.setLoadCompleteTag(true);
		if (null != mLoadStateListener) {
			Log.d(TAG, "ONCOMPLETE1");
			mLoadStateListener.onLoadState(onLoadStateListener.ONCOMPLETE);
		}
	}

	private void autoOnProgressChanged() {
		if (null != mLYProgressBarHelper) {
			mLYProgressBarHelper.autoOnProgressChanged();
		}
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		if (url != null && url.length() > 0
				&& mCurrentState.getSecurityState() == PageState.SecurityState.SECURITY_STATE_SECURE
				&& !URLUtil.isHttpsUrl(url) && !URLUtil.isDataUrl(url)
				&& !URLUtil.isAboutUrl(url)) {
			mCurrentState.setSecurityState(PageState.SecurityState.SECURITY_STATE_MIXED);
		}
	}

	/**
	 * Shows the tab's own error view for the code before the default handling runs.
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		Log.d(TAG, "onReceivedError errorCode = " + errorCode + " , failingUrl = " + failingUrl);
		mWebView.showLoadErrorView(errorCode);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	/**
	 * Each error ends in handler.proceed or handler.cancel. An error arriving while a dialog is
	 * still showing is cancelled immediately. Cancelling the dialog refuses the certificate, marks
	 * the page not secure and navigates back. The view-certificate button passes the still-pending
	 * handler to the controller.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onReceivedSslError(final WebView view, final SslErrorHandler handler,
			final SslError error) {
		if (null != sslErrorDialog && sslErrorDialog.isShowing()) {
			handler.cancel();
			return;
		}
		final Activity activity = Controller.getInstance().getActivity();
		sslErrorDialog = new SslErrorDialog(activity);
		sslErrorDialog.setTitle(R.string.security_warning);
		sslErrorDialog.setMessage(R.string.ssl_warnings_header);

		sslErrorDialog.setNegativeButton(R.string.ssl_go_back,
				new LYDialogListener() {

					@Override
					public void onClick(View v) {
						sslErrorDialog.cancel();
					}	
				});
		sslErrorDialog.setNeutualButton(R.string.view_certificate,
				new LYDialogListener() {

					@Override
					public void onClick(View v) {
						Controller.getInstance().showSslCertificateOnError(
								view, handler, error);
					}
				});
		// Continuing proceeds first, then records the security state that choice implies, and only
		// then closes the dialog.
		sslErrorDialog.setPositiveButton(R.string.ssl_continue,
				new LYDialogListener() {

					@Override
					public void onClick(View view) {
						handler.proceed();
						handleProceededAfterSslError(error);
						sslErrorDialog.dismiss();
					}
				});
		sslErrorDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				handler.cancel();
				mWebView.setSecurityState(PageState.SecurityState.SECURITY_STATE_NOT_SECURE);
				mTabController.goBack();
			}
		});
		sslErrorDialog.createDialog().show();
	}

	/**
	 * Compares URLs as exact strings. An error for the page URL itself gives BAD_CERTIFICATE and
	 * stores the error. An error for another resource of a SECURE page gives MIXED. Any other case
	 * leaves the state unchanged.
	 */
	private void handleProceededAfterSslError(SslError error) {
		if (error.getUrl().equals(mCurrentState.getUrl())) {
			// The error belongs to the current page itself
			mWebView.setSecurityState(PageState.SecurityState.SECURITY_STATE_BAD_CERTIFICATE);
			mCurrentState.setSslCertificateError(error);
		} else if (mCurrentState.getSecurityState() == PageState.SecurityState.SECURITY_STATE_SECURE) {
			// A sub-resource of a secure page had a certificate error
			mWebView.setSecurityState(PageState.SecurityState.SECURITY_STATE_MIXED);
		}
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view,
			HttpAuthHandler handler, String host, String realm) {
		Controller.getInstance().onReceivedHttpAuthRequest(view, handler, host,
				realm);
	}

	/**
	 * A null URL becomes "" so later reads get a string. A non-https URL resets the state to
	 * NOT_SECURE and drops any stored certificate error. An https URL keeps whatever the load set,
	 * such as MIXED or BAD_CERTIFICATE.
	 */
	private void syncCurrentState(WebView view) {
		mCurrentState.setUrl(view.getUrl());
		if (null == mCurrentState.getUrl()) {
			mCurrentState.setUrl("");
		}
		mCurrentState.setOriginalUrl(view.getOriginalUrl());
		mCurrentState.setTitle(view.getTitle());
		mCurrentState.setFavicon(view.getFavicon());

		if (!URLUtil.isHttpsUrl(mCurrentState.getUrl())) {
			mCurrentState.setSecurityState(PageState.SecurityState.SECURITY_STATE_NOT_SECURE);
			mCurrentState.setSslCertificateError(null);
		}
	}

	/**
	 * ONCOMPLETE is the only state this client ever reports.
	 */
	public interface onLoadStateListener {
		public static final int ONCOMPLETE = 1;

		public void onLoadState(int nPageState);
	}

	public void setLoadStateListener(onLoadStateListener mLoadStateListener) {
		this.mLoadStateListener = mLoadStateListener;
	}

	public onLoadStateListener getLoadStateListener() {
		return mLoadStateListener;
	}

	public LYProgressBarHelper getGNProgressBarHelper() {
		return mLYProgressBarHelper;
	}

	public void setGNProgressBarHelper(LYProgressBarHelper mGNProgressBarHelper) {
		this.mLYProgressBarHelper = mGNProgressBarHelper;
	}
}
