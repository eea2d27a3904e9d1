/*
 * Hosts the browser screen by wiring the shared Controller to this fragment, its activity and a
 * phone UI, then passing lifecycle, menu, configuration and result events to that controller.
 * onCreate must run first: it builds the controller and the UI whose view onCreateView returns,
 * and starts the controller with the activity's intent. It also starts the offline-data and
 * clipboard helpers. Later intents arrive through onNewIntent or loadAdUrl, which, like onResume,
 * write BROWSERFRAGMENT into BrowserActivity's static tag. onResume and onPause pair the
 * statistics calls and the network receiver registration.
 */
package com.lorlenix.browser.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lorlenix.browser.BrowserActivity;
import com.lorlenix.browser.R;
import com.lorlenix.browser.clipboard.ListenClipboardService;
import com.lorlenix.browser.controller.Controller;
import com.lorlenix.browser.controller.NetWorkChangeManager;
import com.lorlenix.browser.controller.NightModeHolder;
import com.lorlenix.browser.controller.ui.PhoneUi;
import com.lorlenix.browser.controller.ui.UI;
import com.lorlenix.browser.controller.ui.XLargeUi;
import com.lorlenix.browser.db.SnapDataLoader;
import com.lorlenix.browser.utils.AndroidUtils;
import com.lorlenix.browser.utils.HotWordsManager;
import com.lorlenix.browser.utils.LYStatistics;
import com.lorlenix.browser.utils.PreferanceUtil;
import com.lorlenix.browser.view.NavigationPageManager;

import java.io.File;
import java.lang.reflect.Field;

public class BrowserFragment extends BaseFragment {

    private static final String LOGTAG = "LYBrowserActivity";
    private Controller mController;
    private UI mUi;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initController();
        this.handleNightMode();
        Intent intent = mBrowserActivity.getIntent();

        this.mController.start(intent);
        // 管理离线数据
        this.onMangerOfflineData();
        // 剪贴板存储
        ListenClipboardService.start(mBrowserActivity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return mUi.getView();
    }

    private void initController() {
        this.mController = this.createController();
    }

    /**
     * Takes the shared Controller from getInstance and rebinds it to the current activity, UI and
     * fragment, which is why onNewIntent can call this again. mUi is built only once, and since
     * xlarge is fixed false, PhoneUi is the class built.
     */
    private Controller createController() {
        Controller controller = Controller.getInstance();
        controller.setActivity(mBrowserActivity);
        if (null == mBrowserActivity) {
            mBrowserActivity = (BrowserActivity) getActivity();
        }
        boolean xlarge = false;
        if (mUi == null) {
            if (xlarge) {
                mUi = new XLargeUi(mBrowserActivity);
            } else {
                mUi = new PhoneUi(mBrowserActivity);
            }
        }
        controller.setUi(mUi);
        controller.setBrowserFragment(this);
        return controller;
    }

    /**
     * Reads the isTablet boolean resource, so the answer follows whichever resource qualifier
     * matches the device configuration.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.isTablet);
    }


    private void handleNightMode() {
        NightModeHolder holder = NightModeHolder.getInstance();
        // Night mode is applied only when it is already on; nothing is reset when it is off.
        if (holder.isNightModeOn()) {
            holder.handleNightMode();
        }
    }

    private void onMangerOfflineData() {
        // Creates a SnapDataLoader only when the snapshots database file already exists, so a run
        // with no saved snapshots skips it; the loader is not kept.
        File file = mBrowserActivity.getDatabasePath("snapshots.db");
        if (file.exists()) {
            new SnapDataLoader(mBrowserActivity);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.mController.onstart();
        // Landscape always hides the bottom bar. In portrait the bar is shown unless full-screen
        // mode is on, in which case it is left as it was.
        if (Configuration.ORIENTATION_LANDSCAPE == AndroidUtils.getScreenOrientation(this.getActivity())) {
            this.mUi.hideBottomBar();
        } else if (!PreferanceUtil.isFullScreenMode()) {
            this.mUi.showBottomBar();
        }
    }

    @Override
    public void onNewIntent(final Intent intent) {
        BrowserActivity.FRAGMENTTAG = BrowserActivity.BROWSERFRAGMENT;
        // Rebinds the shared controller to this fragment and rechecks night mode before the
        // controller handles the intent; mUi is not recreated because it is already set.
        this.initController();
        this.handleNightMode();
        this.mController.handleNewIntent(intent);
    }


    /**
     * Loads the intent's data URI as a URL; this is where ADFragment stores its splash URI. A
     * missing controller, intent or data, or an empty URI string, loads nothing.
     */
    public void loadAdUrl(Intent intent) {
        BrowserActivity.FRAGMENTTAG = BrowserActivity.BROWSERFRAGMENT;
        if (mController != null && intent != null) {
            Uri schemaData = intent.getData();
            if (schemaData != null && !TextUtils.isEmpty(schemaData.toString())) {
                mController.loadUrl(schemaData.toString());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != mController) {
            this.mController.onActivityResult(requestCode, resultCode, data);
        }
        // The navigation page gets every result, even when the controller is null.
        NavigationPageManager.getInstance(getActivity()).getNavigationPage().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.mUi.onConfigurationChanged(newConfig);
        this.mController.onConfgurationChanged(newConfig);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return this.mController.onContextItemSelected(item);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Clears the support Fragment's private mChildFragmentManager by reflection, so after
        // detaching the fragment holds no child manager and getChildFragmentManager builds a new
        // one. If that field name is absent in the library in use, onDetach throws a
        // RuntimeException.
        try {
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saves the quit time before the controller is destroyed, then drops the hot-words
        // callback registration.
        PreferanceUtil.saveLastQuiteTime();
        this.mController.onDestroy();
        HotWordsManager.getInstance().unRegisterHotWordsCallback();
    }

    @Override
    public void onLowMemory() {
        this.mController.onLowMemory();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return this.mController.onOptionsItemSelected(item);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        this.mController.onOptionsMenuClosed(menu);
    }

    @Override
    public void onPause() {
        super.onPause();
        LYStatistics.onPause();
        this.mController.onPause();
        NetWorkChangeManager.getInstance(this.getActivity()).unregisterReceiver();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        this.mController.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        BrowserActivity.FRAGMENTTAG = BrowserActivity.BROWSERFRAGMENT;
        LYStatistics.onResume();
        this.mController.onResume();
        NetWorkChangeManager.getInstance(this.getActivity()).registerNetReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.mController.onStop();
    }

}
