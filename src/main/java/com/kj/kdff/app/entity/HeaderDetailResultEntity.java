/*
 * Wraps a HeaderDetailEntity as Result beside the fields inherited from CommomEntity.
 */
package com.kj.kdff.app.entity;

public class HeaderDetailResultEntity extends CommomEntity {

    private HeaderDetailEntity Result;

    public HeaderDetailEntity getResult() {
        return Result;
    }

    public void setResult(HeaderDetailEntity result) {
        Result = result;
    }
}
