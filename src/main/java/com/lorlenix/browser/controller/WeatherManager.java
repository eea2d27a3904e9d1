/*
 * Gets the device location from the location client, turns it into a weather request and reports
 * the results to Controller. getInstance builds and configures the client, and startLocation
 * starts it. On a fix, the listener records province, city and district in static fields, either
 * requests weather or reports an error, passes the location to Controller, then stops the client,
 * so each start yields one fix. A weather response leads to updateWeather. A failure leads to
 * updateWeatherError only when no cached WeatherBean exists. onDestory stops the client and clears
 * the static state so the next getInstance builds everything anew.
 */
package com.lorlenix.browser.controller;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lorlenix.browser.BrowserApplication;
import com.lorlenix.browser.model.WeatherBean;
import com.lorlenix.browser.netinterface.NetInterfaceFacade;
import com.lorlenix.browser.utils.LYStatistics;
import com.lorlenix.browser.utils.Log;
import com.lorlenix.browser.utils.PreferenceBeanUtil;

public class WeatherManager {
    public final static String TAG = "weathermanager";
    private static final String GCJ02 = "gcj02";
    /**
     * Written by each location fix and left unchanged by onDestory.
     */
    public static String mLocationProvince;
    public static String mLocationCity;
    public static String mLocationDistrict;
    private static LocationClient mLocationClient;
    private static Activity mActivity;
    private static WeatherManager sInstance;


    /**
     * Lazily creates the instance. The activity is used only on that first creation, and later
     * arguments are ignored until onDestory clears sInstance.
     */
    public static WeatherManager getInstance(Activity a) {
        if (sInstance == null) {
            sInstance = new WeatherManager(a);
        }
        return sInstance;

    }

    /**
     * Public, and it overwrites the static mActivity and mLocationClient, so constructing another
     * instance replaces the client that the shared instance uses.
     */
    public WeatherManager(Activity activity) {
        mActivity = activity;
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//设置定位模式
        option.setCoorType(GCJ02);//返回的定位结果使用gcj02坐标系
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息
        mLocationClient = new LocationClient(BrowserApplication.getInstance());
        mLocationClient.registerLocationListener(mLocationListener);
        mLocationClient.setLocOption(option);
    }

    public void startLocation() {
        // Does nothing after onDestory has cleared the client.
        if (mLocationClient != null) {
            Log.d(TAG, "startLocation----------------");
            mLocationClient.start();
        }
    }

    public void stopLocation() {
        if (mLocationClient != null && mLocationClient.isStarted()) {
            Log.d(TAG, "stop ===========");
            mLocationClient.stop();
        }
    }

    private BDLocationListener mLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            Log.d(TAG, "省：" + bdLocation.getProvince() + "城市：" + bdLocation.getCity() + "街道：" + bdLocation.getStreet()
                    + "纬度：" + bdLocation.getLatitude() + "经度：" + bdLocation.getLongitude());
            mLocationProvince = bdLocation.getProvince();
            mLocationCity = bdLocation.getCity();
            mLocationDistrict = bdLocation.getDistrict();
            // If any of the three parts is missing, the fix counts as having no location.
            boolean notHasLocation = (mLocationProvince == null || mLocationCity == null || mLocationDistrict == null);
            WeatherBean weatherBean = PreferenceBeanUtil.readWeatherBean();
            // The error is shown only when the location is missing and no weather is cached. When
            // a cached bean exists, the request is sent anyway, possibly with null parts.
            if (notHasLocation && weatherBean == null) {
                if (mActivity == null) {
                    return;
                }
                // runOnUiThread makes the Controller error update run on the UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Controller.getInstance().updateWeatherError();
                    }
                });

            } else {
                NetInterfaceFacade.getInstance().requestWeather(mWeatherSuccessListener,
                        mWeatherErrorListener, mLocationProvince, mLocationCity, mLocationDistrict, null);
            }
            // Runs on both branches, so Controller receives the location even when some parts are
            // null. Stopping the client afterwards limits each start to one fix.
            setLocation(bdLocation, mLocationProvince, mLocationCity, mLocationDistrict);
            stopLocation();
        }
    };

    /** The weather of a city chosen by the user (WeatherChooseActivity), through the same listeners. */
    public void requestWeather(String city, String cityId) {
        // Sends the city and its id with the province and district left null, and the result
        // arrives at the same listeners used by the location flow.
        NetInterfaceFacade.getInstance().requestWeather(mWeatherSuccessListener,
                mWeatherErrorListener, null, city, null, cityId);
    }

    private Response.Listener<WeatherBean> mWeatherSuccessListener = new Response.Listener<WeatherBean>() {
        @Override
        public void onResponse(WeatherBean response) {
            Log.d(TAG, "mWeatherSuccessListener---------onResponse-------");
            // Every successful response is passed straight to Controller, whether the request came
            // from a location fix or from a chosen city.
            Controller.getInstance().updateWeather(response);
            LYStatistics.onEvent(mActivity, "weather_positioning_succeed");
        }
    };
    private Response.ErrorListener mWeatherErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.d(TAG, "mWeatherErrorListener----------------");
            LYStatistics.onEvent(mActivity, "weather_positioning_failed");
            // When a cached bean exists, the failure is only logged and the cached weather stays
            // on screen.
            WeatherBean weatherBean = PreferenceBeanUtil.readWeatherBean();
            if (weatherBean != null) {
                Log.d(TAG, "has data ===========");
            } else {
                Controller.getInstance().updateWeatherError();
            }
        }
    };

    public void onDestory() {
        stopLocation();
        mActivity = null;
        mLocationClient = null;
        // Clearing sInstance lets the next getInstance construct a new client and listener.
        sInstance = null;
    }

    /**
     * The address parameter receives the district value from the listener.
     */
    private void setLocation(BDLocation bdLocation, String province, String city, String address) {
        Controller.getInstance().setLocation(bdLocation, province, city, address);

    }
}
