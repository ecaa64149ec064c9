/*
 * Adds a MyCustomerResultEntity payload, the paged customer list, to the fields inherited from
 * CommomEntity.
 */
package com.kj.kdff.app.entity;

/**
 * Description：当前用户的客户 Result
 */
public class MyCustomerEntity extends CommomEntity {

    private MyCustomerResultEntity Result;

    public MyCustomerResultEntity getResult() {
        return Result;
    }

    public void setResult(MyCustomerResultEntity result) {
        Result = result;
    }
}
