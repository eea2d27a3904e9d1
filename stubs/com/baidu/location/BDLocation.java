/*
 * Stand-in for Baidu location's com.baidu.location.BDLocation, one location fix. The stand-in
 * LocationClient fills it from the system property lorlenix.location; a fix without a location has
 * null address fields and Double.MIN_VALUE coordinates, as the SDK's failed fix does.
 */
package com.baidu.location;

public class BDLocation {
    private final String province;
    private final String city;
    private final String district;
    private final double latitude;
    private final double longitude;

    BDLocation(String province, String city, String district, double latitude, double longitude) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    /** The property names no street, so there is none. */
    public String getStreet() {
        return null;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
