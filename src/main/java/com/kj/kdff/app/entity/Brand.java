/*
 * Holds a mouthCode, a payway and a check flag.
 */
package com.kj.kdff.app.entity;

public class Brand {
    private String mouthCode;
    private String payway;
    /**
     * This boxed Boolean starts as false, so getCheck returns false until changed, but
     * setCheck(null) makes it return null.
     */
    private Boolean isCheck = false;

    public String getPayway() {
        return payway;
    }

    public void setPayway(String payway) {
        this.payway = payway;
    }

    public String getMouthCode() {
        return mouthCode;
    }

    public void setMouthCode(String mouthCode) {
        this.mouthCode = mouthCode;
    }

    public Boolean getCheck() {
        return isCheck;
    }

    public void setCheck(Boolean check) {
        isCheck = check;
    }
}
