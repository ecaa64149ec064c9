/*
 * Adds a single DoScanResult to the fields inherited from CommomEntity; it is null until set.
 */
package com.kj.kdff.app.entity;

public class DoScanEntity extends CommomEntity {

    private DoScanResult Result;

    public DoScanResult getResult() {
        return Result;
    }

    public void setResult(DoScanResult result) {
        Result = result;
    }
}
