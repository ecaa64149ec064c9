/*
 * Adds a OneKeyTook payload to the fields inherited from CommomEntity; Result stays null until it
 * is set.
 */
package com.kj.kdff.app.entity;

public class OneKeyTookResultEntity extends CommomEntity {
    public OneKeyTook getResult() {
        return Result;
    }

    public void setResult(OneKeyTook result) {
        Result = result;
    }

    private OneKeyTook Result;
}
