package com.kj.kdff.app.entity;

/**
 * A carrier candidate for a waybill number in a track query.
 */
public class TrackExp {

    private String ShipperCode;
    private String ShipperName;
    private String LogisticCode;

    public String getShipperCode() {
        return ShipperCode;
    }

    public String getShipperName() {
        return ShipperName;
    }

    public String getLogisticCode() {
        return LogisticCode;
    }

    public void setLogisticCode(String logisticCode) {
        LogisticCode = logisticCode;
    }
}
