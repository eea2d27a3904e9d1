/*
 * Reports the device's connection from ConnectivityManager's active NetworkInfo in two forms:
 * getNetWorkState gives none, Wi-Fi or mobile, and getNetWorkType splits a mobile link into 2G, 3G
 * or 4G by its subtype. Both start from getActiveInfo, which returns null for a null context or a
 * missing service, and a null or unconnected network counts as no network. getNetWorkType takes
 * the application context itself instead of taking one as a parameter.
 */
package com.lorlenix.browser.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state from ConnectivityManager.
 */
public class NetWorkUtils {

    /** getNetWorkState: no network. */
    public static final int STATE_NONE = 0;
    /** getNetWorkState: Wi-Fi (or another non-metered link such as Ethernet). */
    public static final int STATE_WIFI = 1;
    /** getNetWorkState: mobile data. */
    public static final int STATE_MOBILE = 2;

    /** getNetWorkType values: the ad protocol's "network" field. */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_2G = 2;
    public static final int TYPE_3G = 3;
    public static final int TYPE_4G = 4;

    private static NetWorkUtils sInstance;

    protected NetWorkUtils() {
    }

    public static synchronized NetWorkUtils getInstance() {
        if (sInstance == null) {
            sInstance = new NetWorkUtils();
        }
        return sInstance;
    }

    /**
     * Each query calls this, so each check reads a fresh snapshot of the active network.
     */
    private static NetworkInfo getActiveInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** True when some network is connected. */
    public boolean isAvailable(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    /** True when the connected network is Wi-Fi. */
    public boolean isWifiAvailable(Context context) {
        return getNetWorkState(context) == STATE_WIFI;
    }

    /** 0 no network, 1 Wi-Fi, 2 mobile data. */
    public int getNetWorkState(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            return STATE_NONE;
        }
        // Only the five mobile types count as mobile; any other connected type, such as Bluetooth
        // or VPN, falls through to STATE_WIFI.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
                return STATE_MOBILE;
            default:
                return STATE_WIFI;
        }
    }

    /** The app's current network as the ad protocol names it: 0 unknown/none, 1 Wi-Fi, 2/3/4 G. */
    public int getNetWorkType() {
        Context context = com.news.BaseApplication.getInstance();
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            return TYPE_UNKNOWN;
        }
        // This re-reads the active network through getNetWorkState; any connected type that is not
        // mobile returns 1 here before the subtype is read.
        if (getNetWorkState(context) == STATE_WIFI) {
            return TYPE_WIFI;
        }
        // Subtypes are TelephonyManager radio types: for example, LTE gives 4, HSPA gives 3 and
        // EDGE gives 2.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return TYPE_4G;
            // Any subtype not listed here reports 0, the same value as no network.
            default:
                return TYPE_UNKNOWN;
        }
    }
}
