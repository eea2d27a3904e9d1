/*
 * Bridge object that page scripts reach as window.HtmlStatisticJSInterface, with static helpers
 * that inject scripts through javascript: URLs. For video, loadJS4Video attaches listeners that
 * call video or showToast, and netchangecallback(WebView) signals the page when the network
 * changes. For the top bar, loadJS4Meta stores the host tab in a static field and asks the page
 * whether it wants full screen. The answer comes back through fullScreen or showTitleBar, which
 * post to mHandler so that handleTopBar runs on the handler's thread. The night mode helpers run
 * asset scripts in the page.
 */
package com.lorlenix.browser.netinterface.jshandler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.utils.ImageCacheUtil;
import com.lorlenix.browser.utils.LYStatistics;
import com.lorlenix.browser.utils.Log;
import com.lorlenix.browser.utils.NetWorkUtils;
import com.lorlenix.browser.utils.Tools;
import com.lorlenix.browser.view.LYWebView;
import com.lorlenix.browser.view.Tab;

public class HtmlStatisticJSInterface {
	private static final String Tag = "HtmlStatisticJSInterface";
    private static final int HIDETITLEBAR = 201;
    private static final int SHOWTITLEBAR = 202;
    /**
     * Tab of the last view passed to loadJS4Meta. It is shared by all instances and used when
     * mHandler changes the top bar.
     */
    private static Tab mTab;

	private static final String JS_API_NIGHT_MODE_ON = "jsApi/nightmodeon.js";
	private static final String JS_API_NIGHT_MODE_OFF = "jsApi/nightmodeoff.js";

	public HtmlStatisticJSInterface(Context context) {
	}

	/**
	 * 通过此接口在js中调用自定义方法，完成统计功能 手动事件输出统计。
	 *
	 * @param eventId
	 * @param eventLabel
	 * @param params
	 */
	@JavascriptInterface
	public void onH5Event(String eventId, String eventLabel, String params) {
		try {
			// Events are recorded only when params is empty; with no label, the single-argument
			// form is used.
			if (TextUtils.isEmpty(params)) {
				if (TextUtils.isEmpty(eventLabel)) {
					LYStatistics.onEvent(eventId);
				} else {
					LYStatistics.onEvent(eventId, eventLabel);
				}
			}
		} catch (Exception e) {
			Log.d(Tag, "HtmlStatisticJSInterface----onH5Event e : " + e);
		}
	}
	
    /**
     * Called from the injected play listener with the video's source. The source is only logged,
     * and then the mobile network toast check runs.
     */
    @JavascriptInterface
    public void video(final String videoSrc){
        Log.d(Tag, "HtmlStatisticJSInterface----video " + videoSrc);
        showToast();
    }
    
    /**
     * Watches every video element present when the script runs; videos added later get no
     * listeners. A status shared by all videos is 1 while playing, 0 after pause or end, and 2
     * once netchangecallback has run. The next timeupdate at status 2 calls showToast and resets
     * the status to 0.
     */
    public static void loadJS4Video(LYWebView view){
        Log.d(Tag, "loadJS4Video----------------------------------------");
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("(function(){");
        sBuilder.append("var videoEls = document.querySelectorAll('video');");
        sBuilder.append("var status = 0, isVideo = false;");
        sBuilder.append("showLocalNativeTip();");
        sBuilder.append("function showLocalNativeTip(){");
        sBuilder.append("for(var i = 0; i < videoEls.length; i++){");
        sBuilder.append("webviewListenerVideo(videoEls[i],i);");
        sBuilder.append("}");
        sBuilder.append("function webviewListenerVideo(el,index){");
        sBuilder.append("el.addEventListener('play',function(){");
        sBuilder.append("status = 1;");
        sBuilder.append("window.HtmlStatisticJSInterface.video(el.src);");
        sBuilder.append("},false);");
        sBuilder.append("el.addEventListener('pause',function(){");
        sBuilder.append("status = 0;");
        sBuilder.append("},false);");
        sBuilder.append("el.addEventListener('ended',function(){");
        sBuilder.append("status = 0;");
        sBuilder.append("},false);");
        
        sBuilder.append("el.addEventListener('timeupdate',function(){");
        sBuilder.append("if(status === 2){");
        sBuilder.append("window.HtmlStatisticJSInterface.showToast();");
        sBuilder.append("status = 0;");
        sBuilder.append("}");
        sBuilder.append(" },false);");
        
        sBuilder.append("}");
        sBuilder.append("}");
        
        sBuilder.append("function netchangecallback(){");
        sBuilder.append("status = 2;");
        sBuilder.append("}");
        
        // Exposes the callback on window so that a javascript: URL from netchangecallback(WebView)
        // can reach it.
        sBuilder.append("window.netchangecallback = netchangecallback;");
        sBuilder.append("})();");
        view.loadUrl("javascript:" + sBuilder.toString());
    }
    
    @JavascriptInterface
    public void showToast(){
        Log.d(Tag, "HtmlStatisticJSInterface----showToast ");
        // A toast appears only when the network state is mobile data; every other state does
        // nothing.
        if(NetWorkUtils.getInstance().getNetWorkState(Controller.getInstance().getContext()) == NetWorkUtils.STATE_MOBILE){
            Context context = Controller.getInstance().getContext();
            Tools.showLongToast(context, context.getString(R.string.mobile_network_toast));
        }
    }
    
    /**
     * Sets the page status to 2. The page function exists only after loadJS4Video has run on the
     * current document.
     */
    public static void netchangecallback(WebView view){
        if(view != null){
            Log.d(Tag, "netchangecallback----------------------------------------");
            view.loadUrl("javascript:netchangecallback()");
        }
    }
    
	/**
	 * Bound to the looper of the thread that creates this object. fullScreen and showTitleBar post
	 * here so that handleTopBar runs on that thread rather than on the WebView's bridge thread.
	 */
	@SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDETITLEBAR:
                    // HIDETITLEBAR passes true and SHOWTITLEBAR passes false, both for the tab
                    // stored by loadJS4Meta.
                    Controller.getInstance().handleTopBar(mTab, true);
                    break;
                case SHOWTITLEBAR:
                    Controller.getInstance().handleTopBar(mTab, false);
                    break;
                default:
                    break;
            }
        }
    };
    
    @JavascriptInterface
    public void fullScreen() {
        mHandler.sendEmptyMessage(HIDETITLEBAR);
    }
    @JavascriptInterface
    public void showTitleBar() {
        mHandler.sendEmptyMessage(SHOWTITLEBAR);
    }
    /**
     * Sets mTab before the page can call back. The script chooses between the two callbacks by
     * whether an element with id gn-meta-fullscreen exists.
     */
    public static void loadJS4Meta(LYWebView view) {
        mTab = view.getHostTab();
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("if(document.getElementById('gn-meta-fullscreen')){");
        sBuilder.append("window.HtmlStatisticJSInterface.fullScreen();");
        sBuilder.append("} else {");
        sBuilder.append("window.HtmlStatisticJSInterface.showTitleBar();");
        sBuilder.append("}");
        view.loadUrl("javascript:" + sBuilder.toString());
    }
    
    /**
     * Reads the night mode script from assets and runs it in the page; cancelNightMode does the
     * same with the off script.
     */
    public static void openNightMode(WebView webview){
		String nightModeJs = ImageCacheUtil.getContentFromAssetFile(JS_API_NIGHT_MODE_ON);
		webview.loadUrl("javascript:" + nightModeJs);
    }
    
    public static void cancelNightMode(WebView webview){
		String cancleModeJs = ImageCacheUtil.getContentFromAssetFile(JS_API_NIGHT_MODE_OFF);
		webview.loadUrl("javascript:" + cancleModeJs);
    }
}
