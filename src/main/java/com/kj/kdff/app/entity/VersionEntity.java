/*
 * Adds one VersionResult payload under Result to what CommomEntity carries.
 */
package com.kj.kdff.app.entity;

public class VersionEntity extends CommomEntity {
    private VersionResult Result;

    public VersionResult getResult() {
        return Result;
    }

    public void setResult(VersionResult result) {
        Result = result;
    }
}
