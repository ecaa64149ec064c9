/*
 * Gathers the data for one new order: sender and receiver as AddressMsgEntity objects, plus
 * strings for weight, goods name and number, PayType, PriceProtection, CodAmount, MonthCode,
 * UserID and the GetStaffGuid and GetStippleGuid ids. Each setter stores exactly what it is given,
 * with no checks, and each getter returns it, so a field left unset reads as null.
 */
package com.kj.kdff.app.entity;

public class OnlineOrderEntity {

    private String GetStaffGuid;
    private String PayType;
    private AddressMsgEntity Receiver;
    /**
     * Weight and GoodsNumber are strings, so no numeric limits or units are enforced here.
     */
    private String Weight;
    private AddressMsgEntity Sender;
    private String GoodsName;
    private String PriceProtection;
    /**
     * MonthCode and PayType are set independently; nothing here checks that they agree.
     */
    private String MonthCode;
    private String CodAmount;
    private String GoodsNumber;
    private String UserID;
    private String GetStippleGuid;

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getPayType() {
        return PayType;
    }

    public void setPayType(String payType) {
        PayType = payType;
    }

    public String getMonthCode() {
        return MonthCode;
    }

    public void setMonthCode(String monthCode) {
        MonthCode = monthCode;
    }

    public String getGetStaffGuid() {
        return GetStaffGuid;
    }

    /**
     * The accessors read getGetStaffGuid and setGetStaffGuid because the field name itself begins
     * with Get, so JavaBeans introspection sees a property named getStaffGuid.
     */
    public void setGetStaffGuid(String getStaffGuid) {
        GetStaffGuid = getStaffGuid;
    }

    public String getGoodsNumber() {
        return GoodsNumber;
    }

    public void setGoodsNumber(String goodsNumber) {
        GoodsNumber = goodsNumber;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String goodsName) {
        GoodsName = goodsName;
    }

    public String getWeight() {
        return Weight;
    }

    public void setWeight(String weight) {
        Weight = weight;
    }

    public String getCodAmount() {
        return CodAmount;
    }

    public void setCodAmount(String codAmount) {
        CodAmount = codAmount;
    }

    public String getPriceProtection() {
        return PriceProtection;
    }

    public void setPriceProtection(String priceProtection) {
        PriceProtection = priceProtection;
    }

    public String getGetStippleGuid() {
        return GetStippleGuid;
    }

    public void setGetStippleGuid(String getStippleGuid) {
        GetStippleGuid = getStippleGuid;
    }

    public AddressMsgEntity getSender() {
        return Sender;
    }

    /**
     * Stores the reference as given, so later changes to that AddressMsgEntity object show through
     * this order.
     */
    public void setSender(AddressMsgEntity sender) {
        Sender = sender;
    }

    public AddressMsgEntity getReceiver() {
        return Receiver;
    }

    public void setReceiver(AddressMsgEntity receiver) {
        Receiver = receiver;
    }
}
