/*
 * Adds a single IdDataEntity result to the fields inherited from CommomEntity.
 */
package com.kj.kdff.app.entity;

public class IdDataResultEntity extends CommomEntity {

    private IdDataEntity Result;

    public IdDataEntity getResult() {
        return Result;
    }

    public void setResult(IdDataEntity result) {
        Result = result;
    }
}
