/*
 * Drives NetWorkUtils with fake active networks set on Robolectric's ConnectivityManager shadow
 * and checks how each network maps to a state code and a type constant. The connect helper
 * installs a NetworkInfo built from a type, a subtype and a connected flag. Each test then reads
 * getNetWorkState, the availability checks and getNetWorkType. The expected state codes are 0 for
 * no network or a disconnected one, 1 for Wi-Fi and 2 for mobile.
 */
package com.lorlenix.browser.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetWorkUtilsTest {

    private Application app;
    /**
     * This is the real system service, and its shadow holds the active network that each test
     * replaces.
     */
    private ConnectivityManager cm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        com.news.BaseApplication.init(app);
        cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Builds a NetworkInfo whose detailed state and state both follow the connected flag and which
     * is marked available (the true argument), then makes it the active network that later
     * NetWorkUtils calls see.
     */
    private void connect(int type, int subType, boolean connected) {
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, subType, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void wifiMapsToOne() {
        connect(ConnectivityManager.TYPE_WIFI, 0, true);
        // The instance comes from com.news.sdk.utils.NetWorkUtils but is assigned to the browser's
        // NetWorkUtils type, which compiles only because the two types are assignable.
        NetWorkUtils utils = com.news.sdk.utils.NetWorkUtils.getInstance();
        assertEquals(1, utils.getNetWorkState(app));
        assertTrue(utils.isWifiAvailable(app));
        assertEquals(NetWorkUtils.TYPE_WIFI, utils.getNetWorkType());
    }

    @Test
    public void mobileMapsToTwoWithItsGeneration() {
        // With a mobile network of subtype LTE, getNetWorkType is expected to give TYPE_4G.
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true);
        NetWorkUtils utils = NetWorkUtils.getInstance();
        assertEquals(2, utils.getNetWorkState(app));
        assertTrue(utils.isAvailable(app));
        assertFalse(utils.isWifiAvailable(app));
        assertEquals(NetWorkUtils.TYPE_4G, utils.getNetWorkType());
    }

    @Test
    public void disconnectedOrNoNetworkMapsToZero() {
        // A Wi-Fi network that is present but disconnected still gives state 0 and is not
        // available.
        connect(ConnectivityManager.TYPE_WIFI, 0, false);
        assertEquals(0, NetWorkUtils.getInstance().getNetWorkState(app));
        assertFalse(NetWorkUtils.getInstance().isAvailable(app));
        // With no active network at all (null), the state is again 0 and the type falls back to
        // TYPE_UNKNOWN.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, NetWorkUtils.getInstance().getNetWorkState(app));
        assertEquals(NetWorkUtils.TYPE_UNKNOWN, NetWorkUtils.getInstance().getNetWorkType());
    }
}
