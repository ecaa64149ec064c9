/*
 * Adds one LoginResult as Result to the inherited Code, DebugMsg and Message fields.
 */
package com.kj.kdff.app.entity;

public class LoginResultEntity extends CommomEntity {
    private LoginResult Result;

    public LoginResult getResult() {
        return Result;
    }

    public void setResult(LoginResult result) {
        Result = result;
    }
}
