/*
 * Holds one customer of the current user: name, phone, send count, memo, staff id, user id and
 * image, all as strings with no checks.
 */
package com.kj.kdff.app.entity;

/**
 * Description：当前用户的客户
 */
public class MyCustomer {

    private String Man;
    private String Tel;
    /**
     * SendCount is text, not a number, so sorting or summing it needs parsing first; a null or
     * non-numeric value is not handled here.
     */
    private String SendCount;
    private String CustomerMemo;
    private String StaffId;
    /**
     * StaffId and UserID are separate fields; setting one never changes the other.
     */
    private String UserID;
    private String UserImg;

    public String getUserImg() {
        return UserImg;
    }

    public void setUserImg(String userImg) {
        UserImg = userImg;
    }

    public String getMan() {
        return Man;
    }

    public void setMan(String man) {
        Man = man;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public String getSendCount() {
        return SendCount;
    }

    public void setSendCount(String sendCount) {
        SendCount = sendCount;
    }

    public String getCustomerMemo() {
        return CustomerMemo;
    }

    public void setCustomerMemo(String customerMemo) {
        CustomerMemo = customerMemo;
    }

    public String getStaffId() {
        return StaffId;
    }

    public void setStaffId(String staffId) {
        StaffId = staffId;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }
}
