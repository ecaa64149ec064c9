/*
 * Adds a MyFansResultEntity payload to the fields inherited from CommomEntity; the field is
 * declared after its accessors.
 */
package com.kj.kdff.app.entity;

public class MyFansEntity extends CommomEntity {
    public MyFansResultEntity getResult() {
        return Result;
    }

    public void setResult(MyFansResultEntity result) {
        Result = result;
    }

    private MyFansResultEntity Result;
}
