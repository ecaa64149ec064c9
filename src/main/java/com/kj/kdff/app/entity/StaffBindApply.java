/*
 * Holds the state of a courier's latest bind application: identifiers, location names, and company
 * and point details as strings, bind and audit status codes as strings, and four boolean flags.
 * Accessors store and return fields unchanged. The exception is the province, city and area
 * getters, which replace a value StringUtils.empty judges empty with "" and write that back into
 * the field. The flags are primitive booleans, so they read false until a setter runs, whatever
 * default their field docs describe.
 */
package com.kj.kdff.app.entity;

import com.caldeto.mylib.common.StringUtils;

/**
 * 当前申请返回实体
 */
public class StaffBindApply {

    /**
     * StaffId	快递员ID
     */
    private String StaffId;

    /**
     *StippleGuid	网点ID
     */
    private String StippleGuid;

    /**
     * CompanyGuid	快递公司ID
     */
    private String CompanyGuid;

    /**
     * StaffCode	快递员工号
     */
    private String StaffCode;

    /**
     * Address	地址
     */
    private String Address;

    /**
     * PcShop	PC店
     */
    private String PcShop;

    /**
     * ProvinceName	省份
     */
    private String ProvinceName;

    /**
     * CityName has no doc of its own, and getCityName applies the same empty-to-"" write-back as
     * the province and area getters.
     */
    private String CityName;

    /**
     * AreaName	区域
     */
    private String AreaName;

    /**
     * ExpCompany	快递公司名称
     */

    private String ExpCompany;

    /**
     * BindStatus	最后一个绑定状态 0申请信息，1绑定，2解绑
     */

    private String BindStatus;

    /**
     * 审核状态 0绑定，1申请信息（解除绑定需要判断是否审核通过） 2不执行当前操作，3有意见返回修改（针对注册申请信息可以修改解绑无效）
     */
    private  String AuditStatus;

    /**
     * 是否是正常状态 有默认
     */
    private boolean IsNormal;

    /**
     * 是否允许重新申请 有默认
     */
    private boolean IsReApply;

    /**
     * 是否需要用户重新提交信息 默认是
     */
    private boolean IsNeedConfirm;

    /**
     *弹框提示信息 默认是
     */
    private boolean Messsage;

    /**
     * StippleCode	网点编码
     */
    private String StippleCode;

    /**
     * StippleName is returned exactly as set, with no normalization, unlike the location name
     * getters.
     */
    private String StippleName;

    public String getStippleName() {
        return StippleName;
    }

    public void setStippleName(String stippleName) {
        StippleName = stippleName;
    }

    public String getExpCompany() {
        return ExpCompany;
    }

    public void setExpCompany(String expCompany) {
        ExpCompany = expCompany;
    }

    public String getProvinceName() {
        // When empty, the field is overwritten with "", so this and every later read return ""
        // until setProvinceName stores something else.
        if(StringUtils.empty(ProvinceName)){
            ProvinceName = "";
        }
        return ProvinceName;
    }

    public void setProvinceName(String provinceName) {
        ProvinceName = provinceName;
    }

    public String getCityName() {
        if (StringUtils.empty(CityName)){
            CityName = "";
        }
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getAreaName() {
        if(StringUtils.empty(AreaName)){
            AreaName = "";
        }
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getStaffCode() {
        return StaffCode;
    }

    public void setStaffCode(String staffCode) {
        StaffCode = staffCode;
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

    public String getStippleCode() {
        return StippleCode;
    }

    public void setStippleCode(String stippleCode) {
        StippleCode = stippleCode;
    }

    /**
     * BindStatus	最后一个绑定状态 0申请信息，1绑定，2解绑
     */
    public String getBindStatus() {
        return BindStatus;
    }

    public void setBindStatus(String bindStatus) {
        BindStatus = bindStatus;
    }

    /**
     * AuditStatus is a String code, and nothing here checks it against the values in its field
     * doc, so callers compare it with string equality.
     */
    public String getAuditStatus() {
        return AuditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        AuditStatus = auditStatus;
    }

    /**
     * Bean-style accessor names drop the Is prefix: isNormal and setNormal read and write
     * IsNormal, and the same pattern holds for ReApply and NeedConfirm.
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

    /**
     * Messsage is a boolean, so it holds only true or false, never message text.
     */
    public boolean isMesssage() {
        return Messsage;
    }

    public void setMesssage(boolean messsage) {
        Messsage = messsage;
    }

    /**
     * PcShop, like most fields here, is returned exactly as set.
     */
    public String getPcShop() {
        return PcShop;
    }

    public void setPcShop(String pcShop) {
        PcShop = pcShop;
    }


}
