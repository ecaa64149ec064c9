/*
 * Wraps a DestinationResult page as Result beside the fields inherited from CommomEntity.
 */
package com.kj.kdff.app.entity;

public class DestinationEntity extends CommomEntity{
    private DestinationResult Result;

    public DestinationResult getResult() {
        return Result;
    }

    public void setResult(DestinationResult result) {
        Result = result;
    }
}
