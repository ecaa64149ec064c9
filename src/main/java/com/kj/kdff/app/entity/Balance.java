/*
 * Carries an account's amounts and the holder's identity, phone and verification details as plain
 * fields behind accessors. Every amount is a String, so any arithmetic or comparison needs parsing
 * first. The two primitive flags default to false, and the remaining fields stay null until their
 * setters run.
 */
package com.kj.kdff.app.entity;

/**
 * 总余额、可用余额、不可用金额
 */
public class Balance {
    /**
     * Nothing here ties TotalAmount, AvailableAmount and FreezenAmount together; each holds
     * exactly the text last stored.
     */
    private String AvailableAmount;
    private String Balance;
    private String BindCardCount;
    private String FreezenAmount;
    private String IDCard;
    /**
     * Unlike IsRealnameVerified and IsSetPassword, which are Strings, this flag is a primitive
     * boolean and reads false, not null, when never set.
     */
    private boolean IsBindMobilePhone;
    private String IsRealnameVerified;
    private String IsSetPassword;
    private String MobilePhone;
    private String RealName;
    private String TotalAmount;
    private String VASUserID;
    /**
     * This is the only field starting with a lowercase letter; it is read with isSignContract and
     * written with setSignContract.
     */
    private boolean isSignContract;

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public String getIDCard() {
        return IDCard;
    }

    public void setIDCard(String IDCard) {
        this.IDCard = IDCard;
    }

    public String getMobilePhone() {
        return MobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        MobilePhone = mobilePhone;
    }

    /**
     * The boolean accessors drop the field's Is prefix, so IsBindMobilePhone is read with
     * isBindMobilePhone and written with setBindMobilePhone.
     */
    public boolean isBindMobilePhone() {
        return IsBindMobilePhone;
    }

    public void setBindMobilePhone(boolean bindMobilePhone) {
        IsBindMobilePhone = bindMobilePhone;
    }

    public String getIsRealnameVerified() {
        return IsRealnameVerified;
    }

    public void setIsRealnameVerified(String isRealnameVerified) {
        IsRealnameVerified = isRealnameVerified;
    }

    public String getBindCardCount() {
        return BindCardCount;
    }

    public void setBindCardCount(String bindCardCount) {
        BindCardCount = bindCardCount;
    }

    public String getBalance() {
        return Balance;
    }

    public void setBalance(String balance) {
        // In an expression, the bare name Balance resolves to this field rather than to the class
        // of the same name.
        Balance = balance;
    }

    public String getIsSetPassword() {
        return IsSetPassword;
    }

    public void setIsSetPassword(String isSetPassword) {
        IsSetPassword = isSetPassword;
    }

    public boolean isSignContract() {
        return isSignContract;
    }

    public void setSignContract(boolean signContract) {
        isSignContract = signContract;
    }

    public String getVASUserID() {
        return VASUserID;
    }

    public void setVASUserID(String VASUserID) {
        this.VASUserID = VASUserID;
    }

    public String getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        TotalAmount = totalAmount;
    }

    public String getAvailableAmount() {
        return AvailableAmount;
    }

    public void setAvailableAmount(String availableAmount) {
        AvailableAmount = availableAmount;
    }

    public String getFreezenAmount() {
        return FreezenAmount;
    }

    public void setFreezenAmount(String freezenAmount) {
        FreezenAmount = freezenAmount;
    }
}
