/*
 * Describes one bank card with eight String fields: bank code, name and short name, card number, a
 * quick-pay value, phone, sort value and an id. None is validated or derived from another, so each
 * getter returns exactly what its setter last stored, or null.
 */
package com.kj.kdff.app.entity;

public class BankCardInfo {

    private String BankCode;
    private String BankName;
    private String BankShortEnName;
    private String CardNumber;
    /**
     * IsQuickPay is a String rather than a boolean, so an unset value reads as null, not false.
     */
    private String IsQuickPay;
    private String MobilePhone;
    /**
     * Sort is text, so comparing it as a String orders "10" before "9"; it must be parsed first
     * for numeric order.
     */
    private String Sort;
    private String VASBankCardID;

    public String getVASBankCardID() {
        return VASBankCardID;
    }

    public void setVASBankCardID(String VASBankCardID) {
        this.VASBankCardID = VASBankCardID;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getBankCode() {
        return BankCode;
    }

    public void setBankCode(String bankCode) {
        BankCode = bankCode;
    }

    public String getBankShortEnName() {
        return BankShortEnName;
    }

    public void setBankShortEnName(String bankShortEnName) {
        BankShortEnName = bankShortEnName;
    }

    public String getCardNumber() {
        return CardNumber;
    }

    public void setCardNumber(String cardNumber) {
        CardNumber = cardNumber;
    }

    public String getSort() {
        return Sort;
    }

    public void setSort(String sort) {
        Sort = sort;
    }

    public String getIsQuickPay() {
        return IsQuickPay;
    }

    public void setIsQuickPay(String isQuickPay) {
        IsQuickPay = isQuickPay;
    }

    public String getMobilePhone() {
        return MobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        MobilePhone = mobilePhone;
    }
}
