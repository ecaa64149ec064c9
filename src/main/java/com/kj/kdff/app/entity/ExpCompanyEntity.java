/*
 * Wraps an ExpCompanyResult as Result beside the inherited Code, DebugMsg and Message.
 */
package com.kj.kdff.app.entity;

public class ExpCompanyEntity extends CommomEntity {

    private ExpCompanyResult Result;

    public ExpCompanyResult getResult() {
        return Result;
    }

    public void setResult(ExpCompanyResult result) {
        Result = result;
    }
}
