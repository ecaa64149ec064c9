/*
 * Carries the VAS binding details a service point returns: its stipple code, VAS user ID, point
 * name and available amount, each kept as a String behind plain getters and setters. The amount is
 * never parsed here, so callers must convert it themselves.
 */
package com.kj.kdff.app.entity;

/**
 * 网点返回的VAS绑定信息
 */

public class StippleVasInfo {
    private String StippleCode;
    private String VASUserID;
    private String PointName;
    private String AvailableAmount;

    public String getStippleCode() {
        return StippleCode;
    }

    public void setStippleCode(String stippleCode) {
        StippleCode = stippleCode;
    }

    public String getVASUserID() {
        return VASUserID;
    }

    public void setVASUserID(String VASUserID) {
        this.VASUserID = VASUserID;
    }

    public String getPointName() {
        return PointName;
    }

    public void setPointName(String pointName) {
        PointName = pointName;
    }

    public String getAvailableAmount() {
        return AvailableAmount;
    }

    public void setAvailableAmount(String availableAmount) {
        AvailableAmount = availableAmount;
    }
}
