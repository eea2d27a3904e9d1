/*
 * Checks how UrlUtils tells an address from search text, and how getBrowserSearchUrl turns input
 * into what gets loaded: trimmed addresses unchanged, blank input as null, and words through the
 * default engine's template.
 */
package com.lorlenix.browser.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorlenix.browser.search.DefaultSearchEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UrlUtilsTest {

    @Before
    public void setUp() {
        com.news.BaseApplication.init(RuntimeEnvironment.getApplication());
    }

    /** Addresses (with or without a scheme, IPs with ports) load; words and spaced text search. */
    @Test
    public void addressOrSearchDecision() {
        assertFalse(UrlUtils.isSearch("https://example.com/a?b=1"));
        // A bare host with a dot and no spaces counts as an address, and so does an IP with a port
        // and a path.
        assertFalse(UrlUtils.isSearch("example.com"));
        assertFalse(UrlUtils.isSearch("192.168.0.1:8080/x"));
        assertTrue(UrlUtils.isSearch("weather"));
        // A space makes the text a search even when it starts with a host name.
        assertTrue(UrlUtils.isSearch("example.com is down"));
        // Surrounding spaces are trimmed and the address comes back unchanged, with no scheme
        // added.
        assertEquals("example.com", UrlUtils.getBrowserSearchUrl(" example.com "));
        // Input of only spaces gives null and not an empty search.
        assertNull(UrlUtils.getBrowserSearchUrl("  "));
    }

    /** With no engine stored, words go through the default engine's template, encoded. */
    @Test
    public void wordsUseTheCurrentEngineTemplate() {
        // The words are URL-encoded as UTF-8, with the space becoming + and 你 becoming its three
        // percent-escaped bytes, and then put in place of {searchTerms}. This relies on no engine
        // being stored in the test's database.
        assertEquals(DefaultSearchEngine.DEFAULT_SEARCHURL.replace("{searchTerms}", "hello+%E4%BD%A0"),
                UrlUtils.getBrowserSearchUrl("hello 你"));
    }
}
