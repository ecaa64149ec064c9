/*
 * Extends CommomEntity with a Result field carrying a RechargeResult, through plain accessors.
 */
package com.kj.kdff.app.entity;

public class RechargeEntity extends CommomEntity {
    private RechargeResult Result;

    public RechargeResult getResult() {
        return Result;
    }

    public void setResult(RechargeResult result) {
        Result = result;
    }
}
