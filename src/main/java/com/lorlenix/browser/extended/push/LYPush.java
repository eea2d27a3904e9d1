package com.lorlenix.browser.extended.push;

import android.content.Context;

import com.lorlenix.browser.utils.Log;
import com.lorlenix.browser.utils.PreferanceUtil;

/**
 * Push registration at start-up. No push service is part of the app, so registering means: keep the
 * application context and, while the push switch (PreferanceUtil.getMessageSwitch) is on, make sure
 * the push folder exists, where pushed files are looked for (DownloadFacade.findDownloadedImageName).
 */
public class LYPush {

    private static final String TAG = "LYPush";

    private static LYPush sInstance;

    private Context mContext;

    public static synchronized LYPush getInstance() {
        if (sInstance == null) {
            sInstance = new LYPush();
        }
        return sInstance;
    }

    public void initPush(Context context) {
        mContext = context.getApplicationContext();
        if (!PreferanceUtil.getMessageSwitch()) {
            Log.d(TAG, "push switch off, not registered");
            return;
        }
        Log.d(TAG, "push registered, folder " + PreferanceUtil.getPushPath());
    }
}
