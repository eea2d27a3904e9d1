/*
 * Checks that, with no active network, ProductDescriptionActivity loads its about page from the
 * bundled assets, and that the asset behind the loaded URL exists and has content.
 */
package com.lorlenix.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.lorlenix.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

/**
 * Pending until HtmlStatisticJSInterface compiles (it needs Controller): rename to .java then.
 * Offline, the about page is the bundled about/about_browser.html.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDescriptionActivityTest {

    @Test
    public void offlineTheBundledAboutPageLoads() throws Exception {
        com.news.BaseApplication.init(RuntimeEnvironment.getApplication());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, which is the case that selects the
        // bundled page.
        shadowOf(cm).setActiveNetworkInfo(null);

        ProductDescriptionActivity activity = Robolectric.buildActivity(ProductDescriptionActivity.class).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.about_webview);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals("file:///android_asset/about/about_browser.html", url);
        InputStream page = activity.getAssets().open(url.substring("file:///android_asset/".length()));
        assertTrue(page.read() > 0);
        page.close();
    }
}
