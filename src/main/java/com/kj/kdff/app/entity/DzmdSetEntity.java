/*
 * Adds a single DzmdSetResult as Result to the fields inherited from CommomEntity.
 */
package com.kj.kdff.app.entity;

public class DzmdSetEntity extends CommomEntity {

    private DzmdSetResult Result;

    public DzmdSetResult getResult() {
        return Result;
    }

    public void setResult(DzmdSetResult result) {
        Result = result;
    }
}
