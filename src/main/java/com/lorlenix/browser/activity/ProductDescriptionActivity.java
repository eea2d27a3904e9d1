/*
 * Shows the product description in a WebView. The remote page is loaded when the network is
 * available, and the bundled asset page is loaded otherwise. After every page load, night-mode
 * styling is turned on or off through the JS interface helper to match the current app theme.
 * Tapping the app bar title closes the screen.
 */
package com.lorlenix.browser.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorlenix.browser.R;
import com.lorlenix.browser.controller.NightModeHolder;
import com.lorlenix.browser.controller.web.BrowserSettings;
import com.lorlenix.browser.netinterface.jshandler.HtmlStatisticJSInterface;
import com.lorlenix.browser.utils.NetWorkUtils;

public class ProductDescriptionActivity extends LYActivity {

    /**
     * Used when the network check fails.
     */
    private String mLocalUrl = "file:///android_asset/about/about_browser.html";
    private String mUrl = "http://www.product.example/about/index.html";
    private View mAppBarBack;
    private TextView mAppBarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NightModeHolder.getInstance().changeTheme(this, R.style.Theme_Browser_Dark_NoTitle);
        setContentView(R.layout.activity_product_description);
        initView();
        initWebView();
    }

    private void initView() {
        mAppBarBack = findViewById(R.id.app_bar_title_parent);
        mAppBarTitle = (TextView) mAppBarBack.findViewById(R.id.app_bar_title);
        mAppBarTitle.setText(R.string.product_description);
        mAppBarBack.setOnClickListener(mAppBarClickListener);
    }

    private void initWebView() {
        WebView webView = (WebView) findViewById(R.id.about_webview);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Checked on every finished load, so both the remote and the bundled page follow
                // the current night mode.
                if (NightModeHolder.getInstance().isNightModeOn()) {
                    HtmlStatisticJSInterface.openNightMode(view);
                } else {
                    HtmlStatisticJSInterface.cancelNightMode(view);
                }
            }
            
        });
        // Browser settings are applied before any URL is loaded.
        BrowserSettings.getInstance().initSettings(webView.getSettings());
        if (NetWorkUtils.getInstance().isAvailable(this)) {
            webView.loadUrl(mUrl);
        } else {
            webView.loadUrl(mLocalUrl);
        }
    }

    private View.OnClickListener mAppBarClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.app_bar_title_parent:
                    finish();
                    break;
                default:
                    break;

            }
            
        }
    };

}
