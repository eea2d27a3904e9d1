/*
 * Covers ad replies that contain no usable ad, and error delivery for two request types. It feeds
 * literal JSON to AdJsonParserUtils and AdNativeParserUtils, then calls the requests'
 * deliverResponse and deliverError directly without sending anything over the network.
 */
package com.news.sdk.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.news.sdk.net.ServerApi;
import com.news.sdk.net.bean.adbean.AdItem;
import com.news.sdk.net.parser.AdJsonParserUtils;
import com.news.sdk.net.parser.AdNativeParserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Ad replies that carry no ad, and failed requests whose caller passed an error listener. */
@RunWith(RobolectricTestRunner.class)
public class AdAndLoginRepliesTest {

    @Before
    public void setUp() {
        com.news.BaseApplication.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void adRepliesWithoutAdsOrCreativesParse() throws Exception {
        // A reply with no ad_fmobi object parses to an empty list, not to null.
        assertTrue(AdJsonParserUtils.getInstance().parseJson("{\"success\":true,\"state\":1}").isEmpty());
        List<AdItem> ads = AdJsonParserUtils.getInstance()
                .parseJson("{\"success\":true,\"state\":1,\"ad_fmobi\":{\"adspace\":[{\"aid\":\"7\"}]}}");
        assertEquals("7", ads.get(0).mAdspace.aid);
        assertTrue(ads.get(0).mAdspace.mCreative.isEmpty());
        // An explicit JSON null for creative also gives an empty list.
        AdItem ad = AdNativeParserUtils.getInstance().parseAdItem("{\"aid\":\"8\",\"creative\":null}");
        assertTrue(ad.mAdspace.mCreative.isEmpty());
        // a success with no ad in it is delivered without a crash
        new AdRequest(new RequestParams(ServerApi.SPLASHAD), null).deliverResponse(new ArrayList<AdItem>());
    }

    @Test
    public void failedLoginAndUploadReachTheCallersErrorListener() {
        final List<VolleyError> heard = new ArrayList<>();
        Response.ErrorListener listener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                heard.add(error);
            }
        };
        VolleyError error = new VolleyError("no network");
        // Both requests share one listener, so the list should end with two entries, one per
        // request.
        new UcenterLoginRequest(new RequestParams(ServerApi.SYNAPPOTHERUSER), null, listener).deliverError(error);
        new ThirdInfoRequest(new RequestParams(ServerApi.SYNAPPOTHERUSER), null, listener).deliverError(error);
        assertEquals(2, heard.size());
        // The same instance must reach the listener, not a wrapped copy.
        assertSame(error, heard.get(1));
    }
}
