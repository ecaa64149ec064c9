/*
 * Adds one UserInfo payload under Result to what CommomEntity carries.
 */
package com.kj.kdff.app.entity;

public class UserInfoEntity extends CommomEntity {
    private UserInfo Result;

    public UserInfo getResult() {
        return Result;
    }

    public void setResult(UserInfo result) {
        Result = result;
    }
}
