/*
 * Checks that a list saved with org.jz.virtual.utils.BeanUtil is read back by the browser's
 * BeanUtil under the same key, that a second save under that key replaces it, and that a key never
 * saved reads as null.
 */
package com.lorlenix.browser.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BeanUtilTest {

    @Before
    public void setUp() {
        // Initializes the application before each test, ahead of any BeanUtil call.
        com.news.BaseApplication.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listSavedByOneLayerIsReadBackAndReplacedUnderItsKey() {
        ArrayList<String> cache = new ArrayList<>();
        cache.add("start-up 1");
        org.jz.virtual.utils.BeanUtil.getInstance().saveBean(cache, "key_statistics_cache_start_up");

        // Read back through the browser's name of the same store, as a new object from the file.
        Object read = BeanUtil.getInstance().getObject("key_statistics_cache_start_up");
        // assertEquals compares lists by their contents, so a different list object holding the
        // same strings passes.
        assertEquals(cache, read);

        // Saving an empty list under the same key overwrites the earlier one-element list, so
        // reading it back gives an empty list and not the old contents.
        org.jz.virtual.utils.BeanUtil.getInstance().saveBean(new ArrayList<String>(), "key_statistics_cache_start_up");
        assertEquals(new ArrayList<String>(), org.jz.virtual.utils.BeanUtil.getInstance().getBean("key_statistics_cache_start_up"));
        assertNull(BeanUtil.getInstance().getObject("never_saved"));
    }
}
