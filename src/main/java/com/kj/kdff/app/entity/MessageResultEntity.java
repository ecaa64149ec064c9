/*
 * Adds a MessageResult payload to the fields inherited from CommomEntity; Result stays null until
 * it is set.
 */
package com.kj.kdff.app.entity;

/**
 * Description：消息结果实体
 */
public class MessageResultEntity extends CommomEntity {

    private MessageResult Result;

    public MessageResult getResult() {
        return Result;
    }

    public void setResult(MessageResult result) {
        Result = result;
    }
}
