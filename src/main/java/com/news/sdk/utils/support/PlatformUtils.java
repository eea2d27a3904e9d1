package com.news.sdk.utils.support;

import android.content.SharedPreferences;
import android.os.Build;

import com.lorlenix.browser.utils.PreferanceUtil;
import com.news.BaseApplication;
import com.news.sdk.net.request.RequestUtil;
import com.news.sdk.utils.ChannelUtil;

import java.util.UUID;

/** The news library's platform facts: the browser's, plus the ones news callers name. */
public class PlatformUtils extends com.lorlenix.browser.support.PlatformUtils {

    private static final String KEY_UUID = "key_device_uuid";

    public static String getChannel() {
        return ChannelUtil.getChannelCode(BaseApplication.getInstance());
    }

    public static String getHostIP() {
        return RequestUtil.getHostIP();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** An id of this installation: made once, then kept in the preferences a clear keeps. */
    public static synchronized String getUUID() {
        SharedPreferences sp = PreferanceUtil.getNoRecoverySharedPreferences();
        String uuid = sp.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_UUID, uuid).commit();
        }
        return uuid;
    }
}
