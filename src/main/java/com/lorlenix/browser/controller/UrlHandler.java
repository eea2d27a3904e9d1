package com.lorlenix.browser.controller;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lorlenix.browser.utils.Log;

import java.net.URISyntaxException;

/**
 * Decides which URLs a page may not load itself: web, file and script URLs stay in the WebView;
 * any other scheme (tel:, mailto:, sms:, market:, intent:, an app's own scheme) is handed to the
 * app that handles it.
 */
public class UrlHandler {

    private static final String TAG = "UrlHandler";

    private static UrlHandler sInstance;

    private UrlHandler() {
    }

    public static synchronized UrlHandler getInstance() {
        if (sInstance == null) {
            sInstance = new UrlHandler();
        }
        return sInstance;
    }

    /**
     * @return true when the URL was taken away from the WebView.
     */
    public boolean shouldOverrideUrlLoading(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null) {
            return false;
        }
        scheme = scheme.toLowerCase();
        if (scheme.equals("http") || scheme.equals("https") || scheme.equals("file")
                || scheme.equals("about") || scheme.equals("javascript") || scheme.equals("data")
                || scheme.equals("content")) {
            return false;
        }
        Intent intent;
        try {
            intent = scheme.equals("intent") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } catch (URISyntaxException e) {
            Log.e(TAG, "bad intent url " + url);
            return false;
        }
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        Context context = Controller.getInstance().getContext();
        if (Controller.getInstance().getActivity() == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no app for " + url);
        }
        return true;
    }
}
