/*
 * Routes a tab's WebView chrome events into the browser. Window creation and focus go to
 * TabController, JavaScript dialogs go to TabController dialogs or JSHandlerManager, and custom
 * views and file choosers go to the Controller singleton. Title, icon and progress events update
 * the tab's PageState, the page's history record and the optional LYProgressBarHelper, and call
 * LYWebView's load callbacks. The helper is set through setGNProgressBarHelper, and every use of
 * it checks for null first.
 */
package com.lorlenix.browser.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.controller.NightModeHolder;
import com.lorlenix.browser.controller.OperationManager;
import com.lorlenix.browser.controller.TabController;
import com.lorlenix.browser.model.EOperationStatus;
import com.lorlenix.browser.model.data.HistoryBean;
import com.lorlenix.browser.netinterface.jshandler.HtmlStatisticJSInterface;
import com.lorlenix.browser.netinterface.jshandler.JSHandlerManager;
import com.lorlenix.browser.utils.LYProgressBarHelper;
import com.lorlenix.browser.utils.Log;
import com.lorlenix.browser.view.LYWebView;
import com.lorlenix.browser.view.PageState;
import com.lorlenix.browser.view.Tab;

public class LYWebChromeClient extends WebChromeClient {

    private static final String LOGTAG = "LYWebChromeClient";
    private LYProgressBarHelper mLYProgressBarHelper;
    private LYWebView mWebView;
    private static final int STARTPROGRESS = 0;
    public static final int SENDLOADPROGRESS = 100;
    private PageState mCurrentState;
    private Context   mContext;
    private TabController mTabController;
    public LYWebChromeClient(Context context, LYWebView webView, TabController tabController, PageState state) {
        this.mContext = context;
        this.mWebView = webView;
        this.mTabController = tabController;
        this.mCurrentState = state;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean dialog,
            boolean userGesture, Message resultMsg) {
        Log.d(LOGTAG, "4.0+----onCreateWindow isDialog = " + dialog + " , isUserGesture = " + userGesture + " , resultMsg = " + resultMsg.toString());
        // Only popups opened by a user gesture get a new tab; others fall back to the default
        // handling, which does not create a window.
        if(userGesture) {
            createWindow(dialog, resultMsg);
            return true;
        } else {
            return super.onCreateWindow(view, dialog, userGesture, resultMsg);
        }

    }
    
    private void createWindow(boolean dialog, Message resultMsg) {
        // When the tab limit allows, the new front tab is marked as a child, made active, and its
        // WebView is handed back through the transport. resultMsg is sent in both branches, and at
        // the limit it goes out with no WebView attached.
        if(Controller.getInstance().canAddTab()) {
            final WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            final Tab newTab = mTabController.createFrontTab(null);
            newTab.setIsChildTab(true);
            mTabController.setActiveTab(newTab);
            transport.setWebView(newTab.getWebView());
            
        } else {
            Controller.getInstance().showMaxTabMessage();
        }
        resultMsg.sendToTarget();
    }
    
    @Override
    public void onRequestFocus(WebView view) {
        String title = view.getTitle() ; 
        String url = view.getUrl();
        Log.d(LOGTAG, "onRequestFocus : title = " + title+ "; url = " + url);
        // Brings the child tab to the front when one exists, so focus requested by the page lands
        // on it.
        Tab childTab = mTabController.getChildTab();
        if(null != childTab) {
            mTabController.setActiveTab(childTab);
        }
        super.onRequestFocus(view);
    }
    @Override
    public void  onCloseWindow(WebView window) {
        Log.d(LOGTAG, "onCloseWindow");
    }

    @Override
    public void onShowCustomView(View view,
            CustomViewCallback callback) {
        // The two-argument form forwards with requested orientation 0.
        onShowCustomView(view, 0, callback);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        Controller.getInstance().showCustomView(view, requestedOrientation, callback);
    }

    @Override
    public void onHideCustomView() {
        Controller.getInstance().hideCustomView();
    }
    
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // Returning true tells the WebView this client handles the dialog, so the JsResult passed
        // to TabController must be confirmed or cancelled there.
        mTabController.onShowJsAlertDialog(url, message, result);
        return true;
    }
    
    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
            JsResult result) {
        mTabController.onShowJsConfirmDialog(url, message, result);
        return true;
    }

	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
        Log.d(LOGTAG,"onJsPrompt url = " + url + " , message = " + message
                + " , defaultValue = " + defaultValue);
	    
		String ret = "";
		// Messages that filterJSFunction accepts get a normal prompt dialog. All others are run as
		// JSHandlerManager calls, and the return value goes back to the page as the prompt result.
		if(JSHandlerManager.getInstance(mContext).filterJSFunction(message)){
		    mTabController.onShowJsPromptDialog(url, message, defaultValue, result);
		} else {
		    ret = JSHandlerManager.getInstance(mContext).execute(url, message, defaultValue);
		    result.confirm(ret);
		}
		return true;
	}
	
    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        mCurrentState.setFavicon(icon);
        mTabController
                .onUpdatedSecurityState();
        Log.d(LOGTAG,"onReceivedIcon : icon = " + icon);
        mWebView.onLoadComplete();
        // After the favicon arrives, the history record gets the icon and the current time. It is
        // saved only when it has a URL and the view is not incognito.
        HistoryBean history = mWebView.getHistory();
        if (null != history) {
            history.setIcon(icon);
            history.setLastModityTime(System.currentTimeMillis());
            if (!TextUtils.isEmpty(history.getUrl())
                    && !mWebView.isIncognitoMode()) {
                mWebView.saveHistory();
            }
        }
        
    }
    
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The meta and video statistics scripts are injected on every title, plus the night-mode
        // script while night mode is on.
        HtmlStatisticJSInterface.loadJS4Meta(mWebView);
        HtmlStatisticJSInterface.loadJS4Video(mWebView);
        if (NightModeHolder.getInstance().isNightModeOn()) {
            HtmlStatisticJSInterface.openNightMode(mWebView);
        }
        mCurrentState.setTitle(title);
        mTabController
                .onUpdatedSecurityState();
        Log.d(LOGTAG,"onReceivedTitle : title = " + title);
        mWebView.onLoad();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        Log.v(LOGTAG, "newProgress = " + newProgress);
        setRealProgress(newProgress);
        // At 100 the load is complete: the helper is marked PAGE_FINISH and the error view follows
        // isLoadFailed. Progress 0 only reaches setRealProgress.
        if (SENDLOADPROGRESS == newProgress) {
            Log.d(LOGTAG, "onProgressChanged load success");
            mWebView.onLoadComplete();
            setCurrtPageState(LYProgressBarHelper.PAGE_FINISH);
            if(mWebView.isLoadFailed()){
                mWebView.showLoadErrorView(LYWebView.CODE_ERROR);
            } else {
                mWebView.hideLoadErrorView();
            }
        } else if (STARTPROGRESS < newProgress && SENDLOADPROGRESS > newProgress ) {
            
            // Values from PROGRESS_END up to 99 go to the UI progress bar; lower values reach only
            // the helper.
            if(newProgress >= LYProgressBarHelper.PROGRESS_END ) {
                Log.v(LOGTAG, "newProgress>=50!!!!!!!!!!!!" + newProgress);
                Controller.getInstance().getUi().setProgress(newProgress);
            }
            EOperationStatus curStatus = OperationManager.getInstance().getOperationStatus();
            // For intermediate progress, onLoad is called only while the status held by
            // OperationManager is not ON_LOAD.
            if ( curStatus != EOperationStatus.ON_LOAD ) {
                mWebView.onLoad();
            }
        }
    }
    
    private boolean getmCurrtPageStateTag() {
    	// A missing helper counts as finished.
    	return mLYProgressBarHelper==null?true:mLYProgressBarHelper.getmCurrtPageState() == LYProgressBarHelper.PAGE_FINISH;
    }
    
    private void setRealProgress(int newProgress) {
    	if(mLYProgressBarHelper != null) {
    		mLYProgressBarHelper.setRealProgress(newProgress);
    	}
    }
    
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin,
            GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        mTabController.onGeolocationPermissionsShowPrompt(origin, callback);
    }
    
    @Override
    public void onGeolocationPermissionsHidePrompt() {
        mTabController.onGeolocationPermissionsHidePrompt();
    }

	@Override
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
			String capture) {
        Log.d(LOGTAG,"acceptType = " + acceptType+ " , capture = " + capture);
		Controller.getInstance().openFileChooser(uploadMsg, acceptType, capture);
	}

	public void showFileChooser(ValueCallback<String[]> uploadFilePath,
			String fileType, boolean captureEnabled) {
		Log.d(LOGTAG,"showFileChooser");
		Controller.getInstance().showFileChooser(uploadFilePath, fileType, captureEnabled);
	}
	@Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
	    android.util.Log.d("jdoe", "onShowFileChooser filePathCallback = " + filePathCallback);
        // Returns the Controller's answer, which tells the WebView whether the chooser request was
        // taken.
        return Controller.getInstance().onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }
	
	public void setGNProgressBarHelper(LYProgressBarHelper mLYProgressBarHelper) {
		this.mLYProgressBarHelper = mLYProgressBarHelper;
	}
	
	private void setCurrtPageState(int state) {
		if(mLYProgressBarHelper != null) {
			mLYProgressBarHelper.setCurrtPageState(state);
		}
	}
}
