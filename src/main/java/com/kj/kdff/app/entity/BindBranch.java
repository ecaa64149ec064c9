/*
 * Holds five String fields: StaffId, StippleGuid, and a status code, success value and message of
 * its own. Each getter returns what its setter last stored, or null.
 */
package com.kj.kdff.app.entity;

/**
 * 绑定定位基对象
 */
public class BindBranch {

    private String StaffId;
    private String StippleGuid;
    private String StatusCode;
    /**
     * Succress is a String, not a boolean, and its accessors keep the same spelling.
     */
    private String Succress;
    /**
     * When wrapped by BindBranchEntity, this Message is kept apart from the Message inherited from
     * CommomEntity.
     */
    private String Message;

    public String getStaffId() {
        return StaffId;
    }

    public void setStaffId(String staffId) {
        StaffId = staffId;
    }

    public String getStippleGuid() {
        return StippleGuid;
    }

    public void setStippleGuid(String stippleGuid) {
        StippleGuid = stippleGuid;
    }

    public String getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(String statusCode) {
        StatusCode = statusCode;
    }

    public String getSuccress() {
        return Succress;
    }

    public void setSuccress(String succress) {
        Succress = succress;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
