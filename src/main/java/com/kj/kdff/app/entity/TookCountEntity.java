/*
 * Adds one TookCount payload under Result to what CommomEntity carries.
 */
package com.kj.kdff.app.entity;

public class TookCountEntity extends CommomEntity {

    private TookCount Result;

    public TookCount getResult() {
        return Result;
    }

    public void setResult(TookCount result) {
        Result = result;
    }
}
