/*
 * Builds search URLs by putting the URL-encoded query in place of the {searchTerms} placeholder in
 * a template that each subclass supplies through searchUri.
 */
package com.lorlenix.browser.search;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class BaseSearchEngine {
    protected static final String PARAMETER_SEARCH_TERMS = "{searchTerms}";

    public final String getSearchUri(String query) {
        return getFormattedUri(searchUri(), query);
    }

    protected abstract String searchUri();

    protected final String getFormattedUri(String url, String query) {
        String formatterUri = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                // Every occurrence of the placeholder is replaced, and URLEncoder turns spaces
                // into plus signs, so the query "a b" becomes "a+b". An empty or null template
                // gives null.
                formatterUri = url.replace(PARAMETER_SEARCH_TERMS,
                        URLEncoder.encode(query, "UTF-8"));
            } catch (UnsupportedEncodingException ex) {
                formatterUri = null;
            }
        }
        return formatterUri;
    }
}
