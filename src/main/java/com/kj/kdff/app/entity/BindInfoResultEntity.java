/*
 * Wraps one BindPoint as Result beside the inherited Code, DebugMsg and Message; it is null until
 * set.
 */
package com.kj.kdff.app.entity;

public class BindInfoResultEntity extends CommomEntity {

    private BindPoint Result;

    public BindPoint getResult() {
        return Result;
    }

    public void setResult(BindPoint result) {
        Result = result;
    }
}
