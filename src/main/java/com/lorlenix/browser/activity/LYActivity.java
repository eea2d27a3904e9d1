package com.lorlenix.browser.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.lorlenix.browser.utils.PreferanceUtil;

/**
 * Base of the app's activities: a support FragmentActivity, so fragments and
 * getSupportFragmentManager are at hand, while the platform ActionBar stays wherever the theme
 * gives one (getActionBar, startActionMode). The screen follows the lock-screen setting.
 */
public class LYActivity extends FragmentActivity {

    protected FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        setRequestedOrientation(PreferanceUtil.getLockScreenMode());
    }

    /**
     * Holds the orientation the screen has now, e.g. while an action mode is open; the lock-screen
     * setting is put back when it ends (BaseActionMode).
     */
    protected void keepScreenOrientation() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
