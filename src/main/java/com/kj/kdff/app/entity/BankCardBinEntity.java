/*
 * Adds a single BankCardBin result to the fields inherited from CommomEntity; it starts null.
 */
package com.kj.kdff.app.entity;

public class BankCardBinEntity extends CommomEntity {

    private BankCardBin Result;

    public BankCardBin getResult() {
        return Result;
    }

    public void setResult(BankCardBin result) {
        Result = result;
    }
}
