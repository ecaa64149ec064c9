/*
 * Adds an OnlionOrderResult payload to the fields inherited from CommomEntity; Result stays null
 * until it is set.
 */
package com.kj.kdff.app.entity;

public class OnlionOrderResultEntity extends CommomEntity {
    private OnlionOrderResult Result;

    public OnlionOrderResult getResult() {
        return Result;
    }

    public void setResult(OnlionOrderResult result) {
        Result = result;
    }
}
