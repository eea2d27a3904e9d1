/*
 * Stand-in for Baidu location's com.baidu.location.LocationClientOption. Of its settings only
 * "need address" changes what the stand-in LocationClient reports; the mode and coordinate type are
 * kept as given (the coordinates come from lorlenix.location as they are written).
 */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Battery_Saving
    }

    boolean isNeedAddress;

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
