/*
 * Holds six String fields for a company: guid, code, name, logo, phone and sortLetters. Each is
 * null until set.
 */
package com.kj.kdff.app.entity;

/**
 * 物流公司
 */
public class ExpCompany {
    private String CompanyGuid;
    private String ExpCode;
    /**
     * This field shares the class name; in expressions such as the setter body, the bare name
     * resolves to the field.
     */
    private String ExpCompany;
    private String ExpLogo;
    private String ExpTel;
    private String sortLetters; //显示数据拼音的首字母

    /**
     * sortLetters is never derived here from ExpCompany, so whatever sets it must keep it in step
     * with the name.
     */
    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getExpTel() {
        return ExpTel;
    }

    public void setExpTel(String expTel) {
        ExpTel = expTel;
    }

    public String getExpLogo() {
        return ExpLogo;
    }

    public void setExpLogo(String expLogo) {
        ExpLogo = expLogo;
    }

    public String getExpCode() {
        return ExpCode;
    }

    public void setExpCode(String expCode) {
        ExpCode = expCode;
    }

    public String getExpCompany() {
        return ExpCompany;
    }

    public void setExpCompany(String expCompany) {
        ExpCompany = expCompany;
    }

    public String getCompanyGuid() {
        return CompanyGuid;
    }

    public void setCompanyGuid(String companyGuid) {
        CompanyGuid = companyGuid;
    }
}
