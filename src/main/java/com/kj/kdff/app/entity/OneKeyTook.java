/*
 * Holds a result for one express number: an IsOK flag kept as text, a reason and the number
 * itself. The setters use this. because their parameters share the field names.
 */
package com.kj.kdff.app.entity;

public class OneKeyTook {

    private String IsOK;
    private String Reason;
    private String ExpNo;

    public String getIsOK() {
        return IsOK;
    }

    public void setIsOK(String IsOK) {
        this.IsOK = IsOK;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String Reason) {
        this.Reason = Reason;
    }

    public String getExpNo() {
        return ExpNo;
    }

    public void setExpNo(String ExpNo) {
        this.ExpNo = ExpNo;
    }
}
