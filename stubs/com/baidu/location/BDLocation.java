// Stand-in for com.baidu.location.BDLocation (Baidu Location SDK), which no registry serves.
// Written from the app's callers (app/location/BaiDuLocationUtil).
package com.baidu.location;

/**
 * One location result: a fix (type TypeGpsLocation) with latitude, longitude and accuracy radius
 * in metres, or a failure (TypeCriteriaException) with no position.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final float radius;

    BDLocation(int locType, double latitude, double longitude, float radius) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }
}
