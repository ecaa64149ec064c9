/*
 * Extends CommomEntity with a Result field carrying a StaffBindApply record, exposed through plain
 * accessors.
 */
package com.kj.kdff.app.entity;

/**
 * 用于承接 最后一次申请信息
 */
public class StaffBindApplyEntity extends CommomEntity {

    private StaffBindApply Result;

    public StaffBindApply getResult() {
        return Result;
    }

    public void setResult(StaffBindApply result) {
        Result = result;
    }
}
