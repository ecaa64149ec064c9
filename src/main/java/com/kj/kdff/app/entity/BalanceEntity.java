/*
 * Pairs the inherited Code, DebugMsg and Message with one Balance result, which is null until set.
 */
package com.kj.kdff.app.entity;

public class BalanceEntity extends CommomEntity {

    private Balance Result;

    public Balance getResult() {
        return Result;
    }

    public void setResult(Balance result) {
        Result = result;
    }
}
