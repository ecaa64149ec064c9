/*
 * Extends CommomEntity with one Result field holding a RechargeConfirmResult, exposed through a
 * plain getter and setter.
 */
package com.kj.kdff.app.entity;

public class RechargeConfirmEntity extends CommomEntity {
    private RechargeConfirmResult Result;

    public RechargeConfirmResult getResult() {
        return Result;
    }

    public void setResult(RechargeConfirmResult result) {
        Result = result;
    }
}
