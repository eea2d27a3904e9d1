package com.lorlenix.browser.utils;

import android.text.TextUtils;
import android.util.Patterns;

import com.lorlenix.browser.db.DBFacade;
import com.lorlenix.browser.search.SearchEngineManager;
import com.news.BaseApplication;

import java.util.regex.Pattern;

/**
 * Decides whether typed text is an address or words to search, and builds the search URL from the
 * current engine's template.
 */
public class UrlUtils {

    /** Text that already names a scheme the browser opens. */
    private static final Pattern ACCEPTED_URI_SCHEMA = Pattern.compile(
            "(?i)((?:http|https|file|content):\\/\\/|(?:inline|data|about|javascript):)(.*)");

    /**
     * True when the text is words to search: not empty, and neither a URL with a scheme nor a
     * web address without spaces (host with a domain, or an IP address, with optional port and
     * path).
     */
    public static boolean isSearch(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String input = text.trim();
        if (input.length() == 0) {
            return false;
        }
        if (ACCEPTED_URI_SCHEMA.matcher(input).matches()) {
            return false;
        }
        boolean hasSpace = input.indexOf(' ') != -1;
        return hasSpace || !Patterns.WEB_URL.matcher(input).matches();
    }

    /**
     * The URL to load for the typed text: an address as it is (the tab adds http:// when it has no
     * scheme), words through the current search engine's template. Empty text gives null.
     */
    public static String getBrowserSearchUrl(String text) {
        if (TextUtils.isEmpty(text) || text.trim().length() == 0) {
            return null;
        }
        String input = text.trim();
        if (!isSearch(input)) {
            return input;
        }
        return SearchEngineManager.getSearchEngineInfo(
                DBFacade.getInstance(BaseApplication.getInstance()).getSearchEngineDBHelper())
                .getSearchUri(input);
    }
}
