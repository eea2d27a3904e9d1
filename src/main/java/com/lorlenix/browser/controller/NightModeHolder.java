package com.lorlenix.browser.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

import com.lorlenix.browser.R;
import com.lorlenix.browser.utils.Log;
import com.lorlenix.browser.utils.NewsListNightModeViewObserver;
import com.lorlenix.browser.utils.PreferanceUtil;
import com.lorlenix.browser.utils.StatusBarUtil;
import com.lorlenix.browser.view.NightModeAnimationView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Night mode: the state is kept in PreferanceUtil, so it survives a restart; activities take their
 * dark theme from it before setContentView, and views read it when they redraw.
 */
public class NightModeHolder {

    private static final String TAG = "NightModeHolder";
    /** The same scripts HtmlStatisticJSInterface injects when a page loads. */
    private static final String JS_API_NIGHT_MODE_ON = "jsApi/nightmodeon.js";
    private static final String JS_API_NIGHT_MODE_OFF = "jsApi/nightmodeoff.js";

    private static NightModeHolder sInstance;

    /** The screen's themed parts (the UI and its tabs), redrawn by handleNightMode. */
    private final List<INightModeView> mNightModeViews = new ArrayList<INightModeView>();
    /** The activity last themed or switched, for its status bar. */
    private WeakReference<Activity> mActivity = new WeakReference<Activity>(null);

    public static synchronized NightModeHolder getInstance() {
        if (sInstance == null) {
            sInstance = new NightModeHolder();
        }
        return sInstance;
    }

    public boolean isNightModeOn() {
        return PreferanceUtil.isNightModeOn();
    }

    /**
     * Called before setContentView: at night the activity takes the given dark theme.
     */
    public void changeTheme(Activity activity, int nightThemeResId) {
        mActivity = new WeakReference<Activity>(activity);
        if (isNightModeOn()) {
            activity.setTheme(nightThemeResId);
        }
    }

    /**
     * The menu's switch: stores the other mode, then shows the sun/moon animation, at whose end
     * NightModeAnimationView calls handleNightMode and changeStatusBar.
     */
    public void setNightMode(Context context) {
        PreferanceUtil.setNightModeOn(!isNightModeOn());
        if (context instanceof Activity) {
            mActivity = new WeakReference<Activity>((Activity) context);
        }
        Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);
        dialog.setContentView(new NightModeAnimationView(context, dialog, this));
        dialog.show();
    }

    public void addNightModeView(INightModeView view) {
        if (!mNightModeViews.contains(view)) {
            mNightModeViews.add(view);
        }
    }

    public void removeNightModeView(INightModeView view) {
        mNightModeViews.remove(view);
    }

    /**
     * Redraws the screen and the news lists for the stored mode.
     */
    public void handleNightMode() {
        for (INightModeView view : new ArrayList<INightModeView>(mNightModeViews)) {
            view.changeTheme();
        }
        NewsListNightModeViewObserver.getInstance().notifyDataSetChanged();
    }

    /**
     * The status bar takes the dark page colour at night and the search bar's colour by day.
     */
    public void changeStatusBar() {
        Activity activity = mActivity.get();
        if (activity == null) {
            return;
        }
        int color = isNightModeOn() ? R.color.navigation_page_bg_dark : R.color.search_bg;
        StatusBarUtil.setColorNoTranslucent(activity, activity.getResources().getColor(color));
    }

    /**
     * Darkens or restores the page already shown in the web view.
     */
    public void handleWebViewTheme(WebView webView) {
        String script = readAsset(webView.getContext(),
                isNightModeOn() ? JS_API_NIGHT_MODE_ON : JS_API_NIGHT_MODE_OFF);
        if (script != null) {
            webView.loadUrl("javascript:" + script);
        }
    }

    private static String readAsset(Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "no asset " + name);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
