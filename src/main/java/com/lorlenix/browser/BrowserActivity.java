/*
 * Hosts the browser's single screen and switches its content between a guide page, a splash ad
 * page and the browsing page. onCreate binds the guide when isFirstStartNotSaveVersion is true and
 * the ad otherwise, and bindBrowserFragment later swaps in the browsing fragment. The static
 * FRAGMENTTAG decides where key and menu events go: they are swallowed on the guide or ad page and
 * sent to Controller on the browsing page. onNewIntent and onRestart show the ad again over the
 * browsing page when PreferanceUtil reports the app had exited.
 */
package com.lorlenix.browser;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.android.volley.Response;
import com.lorlenix.adsdk.AdSdkConfig;
import com.lorlenix.adsdk.NetInterfaceManager;
import com.lorlenix.browser.activity.LYActivity;
import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.controller.IntentHandler;
import com.lorlenix.browser.controller.LYAdSplashUtil;
import com.lorlenix.browser.controller.NightModeHolder;
import com.lorlenix.browser.fragments.ADFragment;
import com.lorlenix.browser.fragments.BaseFragment;
import com.lorlenix.browser.fragments.BrowserFragment;
import com.lorlenix.browser.fragments.GuideFragment;
import com.lorlenix.browser.utils.Log;
import com.lorlenix.browser.utils.PreferanceUtil;
import com.lorlenix.browser.utils.StatusBarUtil;
import com.news.sdk.fragment.LyFmobiAdManager;

public class BrowserActivity extends LYActivity {
    // Global final
    public static final int		FILE_SELECTED 			= 202;
    public static final int		REQUESTCODE_SCAN 		= 201;
    public static final int		DOWNLOAD_TRACE_SELECT 	= 203;
    public static final int		FILE_SELECTED_ANDROIDL 	= 205;

    public static final int		GUIDEFRAGMENT	 		= 1;        //引导页fragmet
    public static final int		ADFRAGMENT	 			= 0;	    //开屏广告fragment
    public static final int		BROWSERFRAGMENT	 		= 2;	    //浏览页面fragment
    /**
     * Not assigned in this class. Its default of 0 equals ADFRAGMENT, so until something sets it,
     * key and menu events are consumed as if the ad page were showing.
     */
    public static int 			FRAGMENTTAG;

    private static final String LOGTAG = "LYBrowserActivity";

    private BrowserFragment mBrowserFragment;
    private BaseFragment baseFragment;
    /**
     * Set by onNewIntent and cleared by the next onRestart, so that restart skips the exited check
     * that onNewIntent already made.
     */
    private boolean isFromNewIntent = false;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Log.d(LOGTAG, "onCreate");

        // Asynchronous: the ad slots are refreshed only when the config response arrives, which
        // can be after onCreate has returned.
        NetInterfaceManager.getInstance().requestAdConfig(new Response.Listener<AdSdkConfig>() {
            @Override
            public void onResponse(AdSdkConfig adSdkConfig) {
              initLYAD();
            }
        });


        //代码中适配沉浸式状态栏
        NightModeHolder.getInstance().changeTheme(this,R.style.Theme_Browser_Dark_NoTitle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.browser_root_layout);

        // Created here but not yet added. bindBrowserFragment adds it later, and onNewIntent
        // checks isAdded before handing it an intent.
        mBrowserFragment = new BrowserFragment();
        // 初始化Fragment
        initFragment();
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.search_bg));
    }

    /**
     * 刷新LYAD的广告位
     */
    private void initLYAD(){
        LyFmobiAdManager.getInstance(this).refreshPosition3Ad();
        LyFmobiAdManager.getInstance(this).refreshPosition8Ad();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /*
    绑定Fragment
     */
    protected void bindFragment(BaseFragment fragment) {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction  transaction = fragmentManager.beginTransaction();
        // replace drops whatever content_root held. commitAllowingStateLoss lets the commit go
        // through even after state has been saved, instead of throwing IllegalStateException.
        transaction.replace(R.id.content_root, fragment);
        transaction.commitAllowingStateLoss();
    }


    /*
    初始化
     */
    private void initFragment() {
        //先打开开屏，首次启动（showGuide）打开引导页
        boolean showGuide = LYAdSplashUtil.getInstance().isFirstStartNotSaveVersion();
        // baseFragment keeps this guide or ad fragment so that bindBrowserFragment can remove it
        // later.
        baseFragment = showGuide ? new GuideFragment() : new ADFragment();
        bindFragment(baseFragment);
    }

    /**
     * In the usual case, mBrowserFragment already exists from onCreate: it is added, the guide or
     * ad fragment in baseFragment is removed, and the intent's URL is loaded into it.
     */
    public void bindBrowserFragment(Intent intent){
        if (mBrowserFragment == null){
            mBrowserFragment = new BrowserFragment();
            bindFragment(mBrowserFragment);
        } else{
            bindFragment(true,mBrowserFragment,baseFragment);
            mBrowserFragment.loadAdUrl(intent);
        }
    }

    /*
    Fragment管理
     */
    public void bindFragment(boolean remove, BaseFragment showFragment, BaseFragment hideFragment) {

        // showFragment is added only once, tagged with its hash code, and then shown. With
        // remove=true, hideFragment leaves the manager; with remove=false it is only hidden, so it
        // can be shown again.
        FragmentTransaction ft = getFragmentTransaction();

        if (!showFragment.isAdded()) {
            ft.add(R.id.content_root, showFragment, "showFragment:" + showFragment.hashCode());
        }
        if (remove) {
            ft.show(showFragment).remove(hideFragment).commitAllowingStateLoss();
        } else {
            ft.show(showFragment).hide(hideFragment).commitAllowingStateLoss();
        }
    }

    private FragmentTransaction getFragmentTransaction() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        return fragmentManager.beginTransaction();
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent ev){
        // On the guide or ad page every key is consumed (true), so Back cannot leave the splash.
        // On the browsing page Controller decides, and any other FRAGMENTTAG value gets the
        // default handling.
        if(!inGuideFragment() && !inAdFragment()){
            if(inBrowserFragment())
                return Controller.getInstance().onKeyDown(keyCode, ev);
            else
                return super.onKeyDown(keyCode, ev);
        }else{
            return true;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode,KeyEvent ev){
        if(!inGuideFragment() && !inAdFragment()){
            if(inBrowserFragment())
                return Controller.getInstance().onKeyUp(keyCode, ev);
            else
                return super.onKeyUp(keyCode, ev);
        }else{
            return true;
        }
    }

    @Override
    public boolean onMenuOpened(int featureId,Menu mb){
        if(!inGuideFragment() && !inAdFragment()) {
            if (inBrowserFragment())
                return Controller.getInstance().onMenuOpened(featureId, mb);
            else
                return super.onMenuOpened(featureId, mb);
        }else{
            return true;
        }
    }


    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        Log.d(LOGTAG, "onNewIntent ");
        //受外部intent影响退出，需要区分这种情况退出和从后台再次唤起退出
        isFromNewIntent = true;
        // Copies the new URI into getIntent(), so code reading the activity's intent sees it.
        setDataUri(intent);
        createBrowserFragment();
        // If the app is not marked exited, the intent goes straight to the browsing fragment;
        // otherwise the ad is shown over it first. In both cases the fragment gets the intent only
        // if it is already added.
        if(!PreferanceUtil.isExited()){
            if(mBrowserFragment.isAdded()) {
                mBrowserFragment.onNewIntent(intent);
            }
        }else{
            showAD();
            if(mBrowserFragment.isAdded()) {
                mBrowserFragment.onNewIntent(intent);
            }
        }
    }

    /**
     * Only a non-null URI replaces the stored one; an intent without a URI leaves the earlier data
     * in place until onStop clears it.
     */
    private void setDataUri(Intent intent) {
        Uri uri = IntentHandler.getUriFromIntent(intent);
        if(uri != null) {
            getIntent().setData(uri);
        }
    }

    private void createBrowserFragment() {
        if(mBrowserFragment == null) {
            mBrowserFragment = new BrowserFragment();
        }
    }

    /**
     * 应用杀死后，再打开需要展示广告页面
     */
    private void showAD(){
        // Hides the browsing fragment rather than removing it, so it stays behind the ad.
        // baseFragment now points at the new ad fragment, which bindBrowserFragment removes later.
        baseFragment = new ADFragment();
        bindFragment(false,baseFragment,mBrowserFragment);
    }

    private boolean inGuideFragment(){
        return FRAGMENTTAG == GUIDEFRAGMENT;
    }

    private boolean inAdFragment(){
        return FRAGMENTTAG == ADFRAGMENT;
    }

    private boolean inBrowserFragment(){
        return FRAGMENTTAG == BROWSERFRAGMENT;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, goes to the browsing fragment once it exists.
        if(mBrowserFragment != null)
            mBrowserFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(LOGTAG, "onRestart");
        // A restart right after onNewIntent only clears the flag. A plain return from the
        // background shows the ad again when the app is marked exited.
        if(isFromNewIntent){
            isFromNewIntent = false;
        }else{
            //受外部intent影响退出，需要区分这种情况退出和从后台再次唤起退出
            if(PreferanceUtil.isExited()) {
                createBrowserFragment();
                showAD();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(LOGTAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(LOGTAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(LOGTAG, "onStop");
        // Clears the URI stored by setDataUri, so it is not read again when the activity comes
        // back.
        getIntent().setData(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(LOGTAG, "onDestory");
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches Controller first; its result is ignored and normal dispatch still
        // runs.
        Controller.getInstance().onToucherNewsEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

}
