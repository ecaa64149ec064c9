// Stand-in for com.baidu.location.LocationClientOption (Baidu Location SDK), which no registry
// serves. Written from the app's callers (app/location/BaiDuLocationUtil).
package com.baidu.location;

/**
 * Settings of a LocationClient. Only the scan span changes what the stand-in does; the
 * coordinate type and GPS switch are kept as given (positions are reported as supplied).
 */
public class LocationClientOption {
    String coorType = "gcj02";
    boolean openGps;
    int scanSpan;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Below 1000 ms: one result per start(); otherwise a result every scanSpan ms until stop(). */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
