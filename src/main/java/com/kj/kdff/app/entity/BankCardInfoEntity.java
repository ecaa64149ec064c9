/*
 * Adds a list of BankCardInfo results to the inherited Code, DebugMsg and Message; the list is
 * null until set.
 */
package com.kj.kdff.app.entity;

import java.util.List;

public class BankCardInfoEntity extends CommomEntity {

    private List<BankCardInfo> Result;

    public List<BankCardInfo> getResult() {
        return Result;
    }

    public void setResult(List<BankCardInfo> result) {
        Result = result;
    }
}
