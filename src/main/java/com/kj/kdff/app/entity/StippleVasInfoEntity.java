/*
 * Adds one StippleVasInfo under Result to whatever CommomEntity carries.
 */
package com.kj.kdff.app.entity;

/**
 * 网点VAS绑定信息
 */

public class StippleVasInfoEntity extends CommomEntity{
    private StippleVasInfo Result;

    public StippleVasInfo getResult() {
        return Result;
    }

    public void setResult(StippleVasInfo result) {
        Result = result;
    }

}
