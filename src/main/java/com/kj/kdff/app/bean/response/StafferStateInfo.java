/*
 * Holds one staff member's binding, audit and account flags for a stipple, plus a message, as a
 * plain mutable bean. The two constructors fill different subsets of fields, and the rest keep
 * Java defaults. Which constructor built an instance therefore decides which values are meaningful
 * until setters fill the gaps. Accessors drop the Is prefix for most boolean fields but keep it
 * after an underscore for the underscored ones, as in is_IsAuth.
 */
package com.kj.kdff.app.bean.response;

public class StafferStateInfo {

    private String StippleGuid;
    private String StaffId;
    /**
     * The underscored int fields are written only through their setters; neither constructor
     * assigns them, so they read 0 until set.
     */
    private int _BindStatus;
    private int _AuditStatus;
    private int _BindAuditStatus;
    private int _IsCertificate;
    private int _IsEnable;
    /**
     * _HasExpired and _IsAuth are likewise left to their setters and read false otherwise.
     */
    private boolean _HasExpired;
    private boolean IsBind;
    private boolean IsPointEnabled;
    private boolean IsReApply;
    private boolean IsNeedConfirm;
    private boolean IsNormal;
    private boolean IsAuditing;
    private boolean IsBuy;
    private boolean IsPointCertificate;
    private boolean _IsAuth;
    private boolean IsBoss;
    private String Messsage;

    /**
     * Leaves every flag false, every int 0 and Messsage null; with no no-argument constructor,
     * every instance starts from one of these two.
     */
    public StafferStateInfo(String stippleGuid, String staffId) {
        StippleGuid = stippleGuid;
        StaffId = staffId;
    }

    /**
     * The nine boolean arguments are adjacent and ordered differently from the field declarations
     * (isNormal comes second, isBoss before isPointCertificate), so a swapped argument still
     * compiles; match calls against this signature, not the field list.
     */
    public StafferStateInfo(String stippleGuid, String staffId, boolean isBind, boolean isNormal, boolean isPointEnabled, boolean isReApply, boolean isNeedConfirm, boolean isAuditing, boolean isBuy, boolean isBoss, boolean isPointCertificate, String messsage) {
        StippleGuid = stippleGuid;
        StaffId = staffId;
        IsBind = isBind;
        IsNormal = isNormal;
        IsPointEnabled = isPointEnabled;
        IsReApply = isReApply;
        IsNeedConfirm = isNeedConfirm;
        IsAuditing = isAuditing;
        IsBuy = isBuy;
        IsBoss = isBoss;
        IsPointCertificate = isPointCertificate;
        Messsage = messsage;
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

    public int get_BindStatus() {
        return _BindStatus;
    }

    public void set_BindStatus(int _BindStatus) {
        this._BindStatus = _BindStatus;
    }

    public int get_AuditStatus() {
        return _AuditStatus;
    }

    public void set_AuditStatus(int _AuditStatus) {
        this._AuditStatus = _AuditStatus;
    }

    public int get_BindAuditStatus() {
        return _BindAuditStatus;
    }

    public void set_BindAuditStatus(int _BindAuditStatus) {
        this._BindAuditStatus = _BindAuditStatus;
    }

    /**
     * Despite the Is prefix, _IsCertificate is an int, unlike the boolean IsPointCertificate; the
     * two are stored separately and nothing keeps them in step.
     */
    public int get_IsCertificate() {
        return _IsCertificate;
    }

    public void set_IsCertificate(int _IsCertificate) {
        this._IsCertificate = _IsCertificate;
    }

    public int get_IsEnable() {
        return _IsEnable;
    }

    public void set_IsEnable(int _IsEnable) {
        this._IsEnable = _IsEnable;
    }

    public boolean is_IsAuth() {
        return _IsAuth;
    }

    public void set_IsAuth(boolean _IsAuth) {
        this._IsAuth = _IsAuth;
    }

    public boolean is_HasExpired() {
        return _HasExpired;
    }

    public void set_HasExpired(boolean _HasExpired) {
        this._HasExpired = _HasExpired;
    }

    /**
     * Paired with setBind, so bean introspection sees IsBind as a property named bind rather than
     * by its field name.
     */
    public boolean isBind() {
        return IsBind;
    }

    public void setBind(boolean bind) {
        IsBind = bind;
    }

    public boolean isNormal() {
        return IsNormal;
    }

    public void setNormal(boolean normal) {
        IsNormal = normal;
    }

    public boolean isPointEnabled() {
        return IsPointEnabled;
    }

    public void setPointEnabled(boolean pointEnabled) {
        IsPointEnabled = pointEnabled;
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

    public boolean isBuy() {
        return IsBuy;
    }

    public void setBuy(boolean buy) {
        IsBuy = buy;
    }

    public boolean isPointCertificate() {
        return IsPointCertificate;
    }

    public void setPointCertificate(boolean pointCertificate) {
        IsPointCertificate = pointCertificate;
    }

    public boolean isAuditing() {
        return IsAuditing;
    }

    public void setAuditing(boolean auditing) {
        IsAuditing = auditing;
    }

    public boolean isBoss() {
        return IsBoss;
    }

    public void setBoss(boolean boss) {
        IsBoss = boss;
    }

    public String getMesssage() {
        return Messsage;
    }

    public void setMesssage(String messsage) {
        Messsage = messsage;
    }
}
