package com.kj.kdff.app.entity;

/**
 * Courier position (BD09LL latitude and longitude as numeric strings).
 */
public class StafferPosition {

    private String Latitude;
    private String Longitude;

    public String getLatitude() {
        return Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }
}
