/*
 * Stand-in for Baidu location's com.baidu.location.LocationClient, a device location service that
 * cannot be had here. The device's location is the system property lorlenix.location, written
 * "province,city,district" with an optional ",latitude,longitude" (e.g.
 * "广东省,深圳市,南山区,22.53,113.93"). After start() the registered listeners hear one fix on the
 * main thread: that location, or, when the property is unset or empty, a fix without a location
 * (null address, Double.MIN_VALUE coordinates), as the SDK reports a failed fix. The address is
 * given only when the option asks for it.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static final String LOCATION_PROPERTY = "lorlenix.location";

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = readLocation();
                for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    private BDLocation readLocation() {
        String value = System.getProperty(LOCATION_PROPERTY);
        String[] parts = value == null ? new String[0] : value.split(",", -1);
        String province = part(parts, 0);
        String city = part(parts, 1);
        String district = part(parts, 2);
        double latitude = Double.MIN_VALUE;
        double longitude = Double.MIN_VALUE;
        try {
            if (part(parts, 3) != null && part(parts, 4) != null) {
                latitude = Double.parseDouble(part(parts, 3));
                longitude = Double.parseDouble(part(parts, 4));
            }
        } catch (NumberFormatException e) {
            latitude = Double.MIN_VALUE;
            longitude = Double.MIN_VALUE;
        }
        if (!option.isNeedAddress) {
            province = city = district = null;
        }
        return new BDLocation(province, city, district, latitude, longitude);
    }

    private static String part(String[] parts, int i) {
        if (i >= parts.length) {
            return null;
        }
        String s = parts[i].trim();
        return s.isEmpty() ? null : s;
    }
}
