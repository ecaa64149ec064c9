package com.kj.kdff.app.entity;

/**
 * Point position (BD09LL latitude and longitude as numeric strings).
 */
public class StipplePosition {

    private String Latitude;
    private String Longitude;

    public String getLatitude() {
        return Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }
}
