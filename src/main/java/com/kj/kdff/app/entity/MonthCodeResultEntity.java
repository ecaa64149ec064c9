/*
 * Adds a MonthCodeEntity payload to the fields inherited from CommomEntity; Result stays null
 * until it is set.
 */
package com.kj.kdff.app.entity;

public class MonthCodeResultEntity extends CommomEntity {
    private MonthCodeEntity Result;

    public MonthCodeEntity getResult() {
        return Result;
    }

    public void setResult(MonthCodeEntity result) {
        Result = result;
    }
}
