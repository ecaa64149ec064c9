/*
 * Wraps a CPCLTempResultEntity as Result beside the fields inherited from CommomEntity.
 */
package com.kj.kdff.app.entity;

public class CPCLTempEntity extends CommomEntity {

    private CPCLTempResultEntity Result;

    public CPCLTempResultEntity getResult() {
        return Result;
    }

    public void setResult(CPCLTempResultEntity result) {
        Result = result;
    }
}
