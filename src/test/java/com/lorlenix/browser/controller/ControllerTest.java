package com.lorlenix.browser.controller;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lorlenix.browser.BrowserLaunch;
import com.lorlenix.browser.R;
import com.lorlenix.browser.activity.SettingActivity;
import com.lorlenix.browser.activity.WeatherChooseActivity;
import com.lorlenix.browser.model.WeatherBean;
import com.lorlenix.browser.utils.PreferenceBeanUtil;
import com.lorlenix.stub.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Results other screens hand the browser, and the home page's way into them.
 */
@RunWith(RobolectricTestRunner.class)
public class ControllerTest {

    private ActivityController<? extends Activity> mActivity;

    @BeforeClass
    public static void startServer() {
        BrowserLaunch.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @After
    public void tearDown() {
        if (mActivity != null && !mActivity.get().isDestroyed()) {
            mActivity.pause().stop().destroy();
        }
    }

    @Test
    public void chosenCityWeatherReachesTheHomePageAndOnlineAppsOfferAdding() throws Exception {
        mActivity = BrowserLaunch.launch(null);

        Intent city = new Intent();
        city.putExtra(WeatherChooseActivity.EXTRA_CITY, "深圳");
        city.putExtra(WeatherChooseActivity.EXTRA_CITY_ID, "101280601");
        Controller.getInstance().onActivityResult(SettingActivity.REQUEST_WEATHER_CITY, Activity.RESULT_OK, city);
        WeatherBean bean = null;
        for (int i = 0; i < 40 && (bean == null || !"深圳".equals(bean.getCity())); i++) {
            BrowserLaunch.idle(100);
            bean = PreferenceBeanUtil.readWeatherBean();
        }
        assertNotNull(bean);
        assertEquals("101280601", bean.getmCityId());

        View add = mActivity.get().findViewById(R.id.online_app_add);
        assertNotNull(add);
        assertTrue(add.performClick());
        assertEquals("com.lorlenix.browser.activity.AddOnlineAppActivity",
                shadowOf(mActivity.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
