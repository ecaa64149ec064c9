/*
 * Wraps one CardRecordEntity as Result alongside the inherited Code, DebugMsg and Message.
 */
package com.kj.kdff.app.entity;

public class CardRecordResultEntity extends CommomEntity {

    private CardRecordEntity Result;

    public CardRecordEntity getResult() {
        return Result;
    }

    public void setResult(CardRecordEntity result) {
        Result = result;
    }
}
