/*
 * Holds the keyword, label, order-type and day-type filters plus paging for a customer query; each
 * value is a String, so callers format numbers themselves and any unset field stays null.
 */
package com.kj.kdff.app.bean.request;

import com.kj.kdff.app.bean.request.base.CommonRequest;

import java.io.Serializable;

/**
 * Serializable, and every field is a String, so an instance can be written out whole by Java
 * serialization.
 */
public class CustomerRequest extends CommonRequest implements Serializable {
    private String Keywords;
    private String CustomerLabel;
    private String OrderType;
    private String DayType;
    /**
     * PageIndex and PageSize have no default or range check here; a caller must set both before
     * paging.
     */
    private String PageIndex;
    private String PageSize;

    public String getKeywords() {
        return Keywords;
    }

    public void setKeywords(String keywords) {
        Keywords = keywords;
    }

    public String getCustomerLabel() {
        return CustomerLabel;
    }

    public void setCustomerLabel(String customerLabel) {
        CustomerLabel = customerLabel;
    }

    public String getOrderType() {
        return OrderType;
    }

    public void setOrderType(String orderType) {
        OrderType = orderType;
    }

    public String getDayType() {
        return DayType;
    }

    public void setDayType(String dayType) {
        DayType = dayType;
    }

    public String getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(String pageIndex) {
        PageIndex = pageIndex;
    }

    public String getPageSize() {
        return PageSize;
    }

    public void setPageSize(String pageSize) {
        PageSize = pageSize;
    }
}
