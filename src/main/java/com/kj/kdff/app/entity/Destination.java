/*
 * Describes a destination point by name, stipple guid and code, company guid and a limit amount,
 * all as Strings.
 */
package com.kj.kdff.app.entity;

public class Destination {
    private String PointName;
    private String StippleCode;
    private String StippleGuid;
    private String CompanyGuid;
    /**
     * LimitAmount is text and must be parsed before it is compared with any amount.
     */
    private String LimitAmount;

    /**
     * This is the only constructor, so every instance needs a point name and stipple guid.
     * StippleCode, CompanyGuid and LimitAmount stay null until their setters run, and there is no
     * no-argument constructor.
     */
    public Destination(String PointName, String StippleGuid) {
        this.PointName = PointName;
        this.StippleGuid = StippleGuid;
    }


    public String getPointName() {
        return PointName;
    }

    public void setPointName(String pointName) {
        PointName = pointName;
    }

    public String getStippleCode() {
        return StippleCode;
    }

    public void setStippleCode(String stippleCode) {
        StippleCode = stippleCode;
    }

    public String getStippleGuid() {
        return StippleGuid;
    }

    public void setStippleGuid(String stippleGuid) {
        StippleGuid = stippleGuid;
    }

    public String getCompanyGuid() {
        return CompanyGuid;
    }

    public void setCompanyGuid(String companyGuid) {
        CompanyGuid = companyGuid;
    }

    public String getLimitAmount() {
        return LimitAmount;
    }

    public void setLimitAmount(String limitAmount) {
        LimitAmount = limitAmount;
    }
}
