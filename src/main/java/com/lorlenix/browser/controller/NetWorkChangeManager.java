/*
 * Keeps a single app-wide connectivity receiver. It stores whether the network is up (0 or 1)
 * through PreferanceUtil and notifies NetworkAvailableObserverManager only when that stored state
 * goes from off to on. registerNetReceiver seeds the stored state before it starts listening. The
 * mRegistered flag makes repeated register or unregister calls do nothing.
 */
package com.lorlenix.browser.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.lorlenix.browser.utils.Log;
import com.lorlenix.browser.utils.NetWorkUtils;
import com.lorlenix.browser.utils.PreferanceUtil;

/**
 * Listens for connectivity changes while the browser is in front (registered in onResume,
 * unregistered in onPause). It records the state (PreferanceUtil network change: 0 connected,
 * 1 not) and tells the NetworkAvailableObservers when the network comes back.
 */
public class NetWorkChangeManager {

    private static final String TAG = "NetWorkChangeManager";
    private static final int NETWORK_ON = 0;
    private static final int NETWORK_OFF = 1;

    private static NetWorkChangeManager sInstance;

    private final Context mContext;
    private boolean mRegistered;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                return;
            }
            boolean available = NetWorkUtils.getInstance().isAvailable(context);
            // The previous state is read before it is overwritten, so a change from off to on can
            // be detected.
            int before = PreferanceUtil.getNetWorkChange();
            PreferanceUtil.setNetWordChange(available ? NETWORK_ON : NETWORK_OFF);
            Log.d(TAG, "network available: " + available);
            // Notifies only on that change; repeated broadcasts while connected do not notify
            // again.
            if (available && before == NETWORK_OFF) {
                NetworkAvailableObserverManager.getInstance().notifyNetworkAvailable();
            }
        }
    };

    private NetWorkChangeManager(Context context) {
        // The singleton keeps the application context, not a caller's activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later arguments are ignored.
     */
    public static synchronized NetWorkChangeManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NetWorkChangeManager(context);
        }
        return sInstance;
    }

    public synchronized void registerNetReceiver() {
        if (!mRegistered) {
            // Seeding first means a registration while online stores 0, so the broadcast that
            // arrives on registration does not notify. Going offline stores 1, and reconnecting
            // then notifies.
            PreferanceUtil.setNetWordChange(NetWorkUtils.getInstance().isAvailable(mContext) ? NETWORK_ON : NETWORK_OFF);
            mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            mRegistered = true;
        }
    }

    public synchronized void unregisterReceiver() {
        // Skips the call when not registered, because unregistering an unknown receiver throws
        // IllegalArgumentException.
        if (mRegistered) {
            mContext.unregisterReceiver(mReceiver);
            mRegistered = false;
        }
    }
}
