/*
 * Checks the ad config request end to end against the stub server, and checks that errors reach
 * the caller's listener. setUp points the app at a freshly started stub server through the
 * lorlenix.server property, and tearDown stops the server and clears the property, so each test
 * sees its own server.
 */
package com.lorlenix.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorlenix.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ad config request as BrowserActivity makes it: the stub server's config reaches the listener
 * parsed, and AdSdkUtils reads the saved copy.
 */
@RunWith(RobolectricTestRunner.class)
public class AdConfigRequestTest {

    @Before
    public void setUp() {
        com.news.BaseApplication.init(RuntimeEnvironment.getApplication());
        System.setProperty("lorlenix.server", StubServer.start());
    }

    @After
    public void tearDown() {
        StubServer.stop();
        System.clearProperty("lorlenix.server");
    }

    @Test
    public void listenerGetsTheParsedConfig() throws Exception {
        // A one-element array, so the anonymous listener can store the result.
        final AdSdkConfig[] got = new AdSdkConfig[1];
        NetInterfaceManager.getInstance().requestAdConfig(new Response.Listener<AdSdkConfig>() {
            @Override
            public void onResponse(AdSdkConfig config) {
                got[0] = config;
            }
        });
        // Polls up to 200 times, about 10 seconds in all: each round idles the main looper, where
        // the response is delivered, then sleeps 50 ms.
        for (int i = 0; i < 200 && got[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(got[0]);
        // The stub config has three entries; the first is the splash slot served by gdt.
        assertEquals(3, got[0].getData().size());
        assertEquals("splash", got[0].getData().get(0).getType());
        assertEquals("gdt", got[0].getData().get(0).getSdk());
        // The copy saved in this run is the one the ad slots read.
        assertEquals("gdt", AdSdkUtils.getSplash().getSdk());
        assertEquals("native", AdSdkUtils.getNative().getType());
    }

    /** A failed request tells the caller's error listener. */
    @Test
    public void failureReachesTheCallersErrorListener() {
        final VolleyError[] got = new VolleyError[1];
        Response.ErrorListener listener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                got[0] = error;
            }
        };
        VolleyError error = new VolleyError("timeout");
        // deliverError is called directly, so no network is involved; the third constructor
        // argument is null.
        new AdConfigRequest(new RequestParams(ServerApi.INTERFACE_ADCONFIG), listener, null).deliverError(error);
        assertSame(error, got[0]);
        // Cleared so the next assertion proves that the second request delivered the error too.
        got[0] = null;
        new SplashADRequest(new RequestParams(ServerApi.INTERFACE_SPLASH), listener, null).deliverError(error);
        assertSame(error, got[0]);
    }
}
