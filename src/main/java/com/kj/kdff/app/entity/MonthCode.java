package com.kj.kdff.app.entity;

/**
 * A monthly-account customer of the point (GetMonthCode).
 */
public class MonthCode {

    private String CustomerCode;
    private String CompanyName;

    public String getCustomerCode() {
        return CustomerCode;
    }

    public String getCompanyName() {
        return CompanyName;
    }
}
