/*
 * Extends CommomEntity with a Result field carrying a SignContract, through plain accessors.
 */
package com.kj.kdff.app.entity;

public class SignContractEntity extends CommomEntity {
    private SignContract Result;

    public SignContract getResult() {
        return Result;
    }

    public void setResult(SignContract result) {
        Result = result;
    }
}
