/*
 * Carries the sender details for a real-name record on an express order: order code, sender name,
 * phone, ID number, user ID and a type, all as Strings.
 */
package com.kj.kdff.app.bean.request;

import com.kj.kdff.app.bean.request.base.CommonRequest;

/**
 * Plain holder with no validation: phone and ID number are stored exactly as set, so any checks
 * must happen before the setters are called.
 */
public class ExpOrderRealNameRequest extends CommonRequest {

    private String OrderCode;
    private String SenderName;
    private String SenderTel;
    private String NumberOfId;
    private String UserID;
    /**
     * RealNameType is a free String with no fixed set of values here.
     */
    private String RealNameType;

    public String getOrderCode() {
        return OrderCode;
    }

    public void setOrderCode(String orderCode) {
        OrderCode = orderCode;
    }

    public String getSenderName() {
        return SenderName;
    }

    public void setSenderName(String senderName) {
        SenderName = senderName;
    }

    public String getSenderTel() {
        return SenderTel;
    }

    public void setSenderTel(String senderTel) {
        SenderTel = senderTel;
    }

    public String getNumberOfId() {
        return NumberOfId;
    }

    public void setNumberOfId(String numberOfId) {
        NumberOfId = numberOfId;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getRealNameType() {
        return RealNameType;
    }

    public void setRealNameType(String realNameType) {
        RealNameType = realNameType;
    }
}
