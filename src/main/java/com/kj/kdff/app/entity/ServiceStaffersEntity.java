/*
 * Extends CommomEntity with a Result field carrying a ServiceStaffers record, through plain
 * accessors.
 */
package com.kj.kdff.app.entity;

public class ServiceStaffersEntity extends CommomEntity {
    private ServiceStaffers Result;

    public ServiceStaffers getResult() {
        return Result;
    }

    public void setResult(ServiceStaffers result) {
        Result = result;
    }
}
