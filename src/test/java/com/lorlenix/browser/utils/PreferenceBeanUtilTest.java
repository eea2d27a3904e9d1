/*
 * Checks that a WeatherBean saved through PreferenceBeanUtil is read back with its city and its
 * nested today WeatherItem, and that nothing is read before a save.
 */
package com.lorlenix.browser.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorlenix.browser.model.WeatherBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceBeanUtilTest {

    @Before
    public void setUp() {
        com.news.BaseApplication.init(RuntimeEnvironment.getApplication());
    }

    /** The weather the request caches is what the home page reads back, inner items included. */
    @Test
    public void cachedWeatherIsReadBack() {
        // The null read relies on the store being empty when this test starts.
        assertNull(PreferenceBeanUtil.readWeatherBean());
        WeatherBean bean = new WeatherBean();
        bean.setCity("Beijing");
        // WeatherItem is an inner class, so it is created through an existing bean with bean.new.
        WeatherBean.WeatherItem today = bean.new WeatherItem();
        today.setCurTemp("21");
        bean.setTodayWeatherItem(today);
        PreferenceBeanUtil.saveWeatherBean(bean);

        WeatherBean read = PreferenceBeanUtil.readWeatherBean();
        assertEquals("Beijing", read.getCity());
        // Reading the nested item's temperature shows the inner object is stored with the outer
        // bean and is not dropped.
        assertEquals("21", read.getTodayWeatherItem().getCurTemp());
    }
}
