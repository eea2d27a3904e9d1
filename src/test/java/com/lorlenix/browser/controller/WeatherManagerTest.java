/*
 * Checks the home page weather line in a launched browser against the stub server. halfHour sets
 * lorlenix.location and runs UpdateService's half-hour action. chooseCity taps the weather line,
 * checks that WeatherChooseActivity was started for request 2016, and feeds back a result with the
 * city name and id. tearDown destroys a live activity, stops the server and clears the location
 * property so the next test starts with none.
 */
package com.lorlenix.browser.controller;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lorlenix.browser.BrowserLaunch;
import com.lorlenix.browser.R;
import com.lorlenix.browser.activity.UpdateService;
import com.lorlenix.browser.activity.WeatherChooseActivity;
import com.lorlenix.browser.utils.PreferenceBeanUtil;
import com.lorlenix.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home page weather: the half-hour action locates (lorlenix.location stands for the device) and
 * asks the stub server; a city chosen under request 2016 is asked for by name and id.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherManagerTest {

    private ActivityController<? extends Activity> mActivity;

    @Before
    public void setUp() {
        BrowserLaunch.startServer();
    }

    @After
    public void tearDown() {
        if (mActivity != null && !mActivity.get().isDestroyed()) {
            mActivity.pause().stop().destroy();
        }
        StubServer.stop();
        System.clearProperty("lorlenix.location");
    }

    private TextView weather() {
        return (TextView) mActivity.get().findViewById(R.id.search_weather);
    }

    private void halfHour(String location) {
        System.setProperty("lorlenix.location", location);
        Intent intent = new Intent(mActivity.get(), UpdateService.class).setAction("lybrowser.action.update_half_hour");
        Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
    }

    private void waitForWeather(String text) throws Exception {
        // Polls up to 100 rounds of 100 ms. startsWith tolerates trailing text while waiting, but
        // the final comparison on the trimmed text demands an exact match.
        for (int i = 0; i < 100 && !weather().getText().toString().startsWith(text); i++) {
            BrowserLaunch.idle(100);
        }
        assertEquals(text, weather().getText().toString().trim());
    }

    private void chooseCity(String city, String cityId) throws Exception {
        weather().performClick();
        ShadowActivity shadow = shadowOf(mActivity.get());
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(WeatherChooseActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(2016, started.requestCode);
        // Delivers the result to the launched activity as if the chooser had returned it, keyed to
        // the intent that was just started.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent()
                .putExtra(WeatherChooseActivity.EXTRA_CITY, city).putExtra(WeatherChooseActivity.EXTRA_CITY_ID, cityId));
    }

    @Test
    public void halfHourShowsTheLocatedCityAndAChosenCityReplacesIt() throws Exception {
        mActivity = BrowserLaunch.launch(null);

        halfHour("广东省,深圳市,南山区,22.53,113.93");
        waitForWeather("深圳 30℃ 多云 Excellent");
        // The located city's id must also be saved in the stored weather bean, not only shown.
        assertEquals("101280601", PreferenceBeanUtil.readWeatherBean().getmCityId());

        chooseCity("上海", "101020100");
        waitForWeather("上海 27℃ 多云 Excellent");
        // A chosen city replaces both the shown text and the stored id.
        assertEquals("101020100", PreferenceBeanUtil.readWeatherBean().getmCityId());
    }

    @Test
    public void unknownCityShowsTheErrorUntilSomethingIsCachedThenKeepsIt() throws Exception {
        mActivity = BrowserLaunch.launch(null);
        String error = mActivity.get().getString(R.string.search_weather_error);

        // Comparing hit counts before and after shows the unknown location still reached the
        // server before the error text appeared.
        int asked = StubServer.hits("/browserapi/browser/weather");
        halfHour("某省,无名市,某区");
        waitForWeather(error);
        assertTrue(StubServer.hits("/browserapi/browser/weather") > asked);

        chooseCity("北京", "101010100");
        waitForWeather("北京 25℃ 晴 Good");
        int hits = StubServer.hits("/browserapi/browser/weather");
        // A second unknown location after a city has been cached: wait up to 50 rounds of 100 ms
        // for a new weather request, then 300 ms more so any reply is handled. The cached city
        // must still be shown.
        halfHour("某省,无名市,某区");
        for (int i = 0; i < 50 && StubServer.hits("/browserapi/browser/weather") == hits; i++) {
            BrowserLaunch.idle(100);
        }
        BrowserLaunch.idle(300);
        assertTrue(StubServer.hits("/browserapi/browser/weather") > hits);
        assertEquals("北京 25℃ 晴 Good", weather().getText().toString().trim());
    }
}
