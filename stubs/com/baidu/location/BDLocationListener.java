/*
 * Stand-in for Baidu location's com.baidu.location.BDLocationListener: hears each fix of the
 * stand-in LocationClient, on the main thread.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
