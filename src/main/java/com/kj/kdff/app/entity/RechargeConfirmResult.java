/*
 * Holds a single PayOrderCode string, stored and returned unchanged, and null until
 * setPayOrderCode is called.
 */
package com.kj.kdff.app.entity;

public class RechargeConfirmResult {
    private String PayOrderCode;

    public String getPayOrderCode() {
        return PayOrderCode;
    }

    public void setPayOrderCode(String payOrderCode) {
        PayOrderCode = payOrderCode;
    }
}
