/*
 * Links a staff id, a company guid and a stipple with bind and audit status, three boolean flags
 * and a message. An instance can be built empty and filled by setters, or built in one call by the
 * ten-argument constructor. Strings stay null and flags stay false until assigned, and nothing
 * here checks that the ids or statuses agree.
 */
package com.kj.kdff.app.entity;

public class BindPoint {

    /**
     * AuditStatus is the only field the full constructor does not take, so it stays null there
     * until setAuditStatus is called.
     */
    private String AuditStatus;
    private String CompanyGuid;
    private String StippleGuid;
    private String StaffId;
    private String StippleName;
    private String StippleCode;
    private String BindStatus;
    /**
     * The three flags are primitives, so they read false, never null, when unset.
     */
    private boolean IsNormal;
    private boolean IsReApply;
    private boolean IsNeedConfirm;
    private String Messsage;

    /**
     * Declaring the full constructor removes the implicit no-argument one, so this one is needed
     * for empty construction; it leaves every field at its default.
     */
    public BindPoint() {
    }

    /**
     * Arguments are positional and most are Strings, so swapping stippleName and stippleCode, for
     * example, compiles but stores each value in the wrong field.
     */
    public BindPoint(String companyGuid, String stippleGuid, String staffId, String stippleName, String stippleCode, String bindStatus, boolean isNormal, boolean isReApply, boolean isNeedConfirm, String messsage) {
        CompanyGuid = companyGuid;
        StippleGuid = stippleGuid;
        StaffId = staffId;
        StippleName = stippleName;
        StippleCode = stippleCode;
        BindStatus = bindStatus;
        IsNormal = isNormal;
        IsReApply = isReApply;
        IsNeedConfirm = isNeedConfirm;
        Messsage = messsage;
    }

    public String getCompanyGuid() {
        return CompanyGuid;
    }

    public void setCompanyGuid(String companyGuid) {
        CompanyGuid = companyGuid;
    }

    public String getStippleGuid() {
        return StippleGuid;
    }

    public void setStippleGuid(String stippleGuid) {
        StippleGuid = stippleGuid;
    }

    public String getStaffId() {
        return StaffId;
    }

    public void setStaffId(String staffId) {
        StaffId = staffId;
    }

    public String getStippleName() {
        return StippleName;
    }

    public void setStippleName(String stippleName) {
        StippleName = stippleName;
    }

    public String getStippleCode() {
        return StippleCode;
    }

    public void setStippleCode(String stippleCode) {
        StippleCode = stippleCode;
    }

    public String getBindStatus() {
        return BindStatus;
    }

    public void setBindStatus(String bindStatus) {
        BindStatus = bindStatus;
    }

    public String getAuditStatus() {
        return AuditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        AuditStatus = auditStatus;
    }

    /**
     * The boolean accessors drop the field's Is prefix: IsNormal is read with isNormal and written
     * with setNormal.
     */
    public boolean isNormal() {
        return IsNormal;
    }

    public void setNormal(boolean normal) {
        IsNormal = normal;
    }

    public boolean isReApply() {
        return IsReApply;
    }

    public void setReApply(boolean reApply) {
        IsReApply = reApply;
    }

    public boolean isNeedConfirm() {
        return IsNeedConfirm;
    }

    public void setNeedConfirm(boolean needConfirm) {
        IsNeedConfirm = needConfirm;
    }

    public String getMesssage() {
        return Messsage;
    }

    public void setMesssage(String messsage) {
        Messsage = messsage;
    }
}
