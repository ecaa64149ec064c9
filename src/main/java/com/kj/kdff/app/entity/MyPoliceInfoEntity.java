/*
 * Adds a PoliceInfo payload to the fields inherited from CommomEntity; Result stays null until it
 * is set.
 */
package com.kj.kdff.app.entity;

public class MyPoliceInfoEntity extends CommomEntity {
    private PoliceInfo Result;

    public PoliceInfo getResult() {
        return Result;
    }

    public void setResult(PoliceInfo result) {
        Result = result;
    }
}
