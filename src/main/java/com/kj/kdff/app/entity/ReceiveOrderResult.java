/*
 * Extends CommomEntity with one Result field holding a ReceiveOrder, read and written through
 * plain accessors.
 */
package com.kj.kdff.app.entity;

/**
 * 接单结果
 * Result = ReceiveOrder
 * */
public class ReceiveOrderResult extends CommomEntity {
    private ReceiveOrder Result;

    public ReceiveOrder getResult() {
        return Result;
    }

    public void setResult(ReceiveOrder result) {
        Result = result;
    }
}
