package com.lorlenix.browser.controller;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lorlenix.browser.utils.UrlUtils;

/**
 * Reads what an intent asks the browser to open: the data of a VIEW intent (a link, a shortcut, an
 * ad's URI), or the query of a WEB_SEARCH / SEARCH intent, which becomes the search engine's URL
 * for words or the address itself for an address.
 */
public class IntentHandler {

    private IntentHandler() {
    }

    /**
     * @return the URI to open, or null when the intent carries none (the browser then shows home).
     */
    public static Uri getUriFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        String action = intent.getAction();
        if (Intent.ACTION_WEB_SEARCH.equals(action) || Intent.ACTION_SEARCH.equals(action)) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            if (!TextUtils.isEmpty(query)) {
                String url = UrlUtils.getBrowserSearchUrl(query);
                if (!TextUtils.isEmpty(url)) {
                    return Uri.parse(url);
                }
            }
        }
        Uri data = intent.getData();
        if (data != null && !TextUtils.isEmpty(data.toString())) {
            return data;
        }
        return null;
    }
}
