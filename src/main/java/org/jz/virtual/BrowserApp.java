package org.jz.virtual;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.lorlenix.browser.utils.NetWorkUtils;

import org.jz.virtual.net.NetInterfaceManager;

/**
 * The folding-space layer's entry from the app's Application classes: attachBaseContext hands it
 * the Application (held once, by SpaceApp / com.news.BaseApplication), init reports this start-up
 * and resends the start-up and open-app statistics kept while offline, now and whenever the network
 * comes back.
 */
public class BrowserApp {

    private static Application sReceiverOwner;

    public static void attachBaseContext(Application application) {
        SpaceApp.init(application);
    }

    public static void init(Application application) {
        SpaceApp.init(application);
        NetInterfaceManager manager = NetInterfaceManager.getInstance();
        manager.requestStatisticsStartUpOffLine();
        manager.requestStatisticsOpenAppOffLine();
        manager.requestStatisticsStartUpOnline();
        registerNetworkReceiver(application);
    }

    private static synchronized void registerNetworkReceiver(Application application) {
        if (sReceiverOwner == application) {
            return;
        }
        sReceiverOwner = application;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The sticky state delivered on registering is not a change; init already resent.
                if (!isInitialStickyBroadcast() && NetWorkUtils.getInstance().isAvailable(context)) {
                    NetInterfaceManager.getInstance().requestStatisticsStartUpOffLine();
                    NetInterfaceManager.getInstance().requestStatisticsOpenAppOffLine();
                }
            }
        };
        application.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
