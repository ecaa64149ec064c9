/*
 * Holds one order: group id and date, express number, sender and receiver details, goods, planned
 * window, status flags, a breakdown of fees, a total and real-name identity data. Almost every
 * value is a String, so flags and amounts are text that callers must compare or parse; only
 * OrderCount and RealNameStatus are int, and IsGroup is boolean. No method checks or derives
 * anything: each getter returns its stored field and each setter overwrites it. Fields are
 * declared in scattered places, which Java allows.
 */
package com.kj.kdff.app.entity;

public class MyOrder {

    private String GourpId;
    /**
     * Date and CreateTime are both plain strings; no format is enforced and neither is parsed
     * here.
     */
    private String Date;
    private String ExpNo;
    private String SenderAddress;
    private String GoodsName;
    private String ReciverTel;
    private String ReciverName;
    private String OrderCode;
    private String SenderName;
    private String SenderTel;
    private String CreateTime;
    /**
     * IsAppointment and IsAccept are text flags, not booleans, so callers compare their text.
     */
    private String IsAppointment;
    private String ReciverCompany;
    private String ReciverAddress;
    private String SenderCompany;
    /**
     * PlanStartDate and PlanEndDate are separate strings with no ordering check, so an end before
     * the start is stored as given.
     */
    private String PlanEndDate;
    private String PlanStartDate;
    private String IsAccept;

    public int getOrderCount() {
        return OrderCount;
    }

    public void setOrderCount(int orderCount) {
        OrderCount = orderCount;
    }

    /**
     * OrderCount is an int, so an order whose count was never set reports 0, not null.
     */
    private int OrderCount;

    public String getGourpId() {
        return GourpId;
    }

    public void setGourpId(String gourpId) {
        GourpId = gourpId;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getIsAccept() {
        return IsAccept;
    }

    public void setIsAccept(String isAccept) {
        IsAccept = isAccept;
    }

    /**
     * The boolean field is IsGroup but its accessors are isGroup and setGroup, so JavaBeans
     * introspection sees a property named group; it defaults to false.
     */
    private boolean IsGroup;

    public boolean isGroup() {
        return IsGroup;
    }

    public void setGroup(boolean group) {
        IsGroup = group;
    }

    public String getReciverCompany() {
        return ReciverCompany;
    }

    public void setReciverCompany(String reciverCompany) {
        ReciverCompany = reciverCompany;
    }

    public String getSenderCompany() {
        return SenderCompany;
    }

    public void setSenderCompany(String senderCompany) {
        SenderCompany = senderCompany;
    }

    public String getPlanEndDate() {
        return PlanEndDate;
    }

    public void setPlanEndDate(String planEndDate) {
        PlanEndDate = planEndDate;
    }

    public String getPlanStartDate() {
        return PlanStartDate;
    }

    public void setPlanStartDate(String planStartDate) {
        PlanStartDate = planStartDate;
    }

    public String getOrderCode() {
        return OrderCode;
    }

    public void setOrderCode(String orderCode) {
        OrderCode = orderCode;
    }

    public String getExpNo() {
        return ExpNo;
    }

    public void setExpNo(String expNo) {
        ExpNo = expNo;
    }

    public String getIsTook() {
        return IsTook;
    }

    public void setIsTook(String isTook) {
        IsTook = isTook;
    }

    public String getIsPay() {
        return IsPay;
    }

    public void setIsPay(String isPay) {
        IsPay = isPay;
    }

    public String getAcceptState() {
        return AcceptState;
    }

    public void setAcceptState(String acceptState) {
        AcceptState = acceptState;
    }

    public String getPayType() {
        return PayType;
    }

    public void setPayType(String payType) {
        PayType = payType;
    }

    public String getOrderState() {
        return OrderState;
    }

    public void setOrderState(String orderState) {
        OrderState = orderState;
    }

    public String getCost() {
        return Cost;
    }

    public void setCost(String cost) {
        Cost = cost;
    }

    public String getOtherCost() {
        return OtherCost;
    }

    public void setOtherCost(String otherCost) {
        OtherCost = otherCost;
    }

    public String getInsuranceFee() {
        return InsuranceFee;
    }

    public void setInsuranceFee(String insuranceFee) {
        InsuranceFee = insuranceFee;
    }

    public String getPackingFee() {
        return PackingFee;
    }

    public void setPackingFee(String packingFee) {
        PackingFee = packingFee;
    }

    public String getReturnFee() {
        return ReturnFee;
    }

    public void setReturnFee(String returnFee) {
        ReturnFee = returnFee;
    }

    private String IsTook;//是否揽件

    private String IsPay;//是否支付
    private String AcceptState;//揽件状态
    private String PayType;//支付类型

    /**
     * OrderState, IsTook, IsPay and AcceptState are independent strings; setting one never updates
     * another, so a caller changing a state must keep them in step.
     */
    private String OrderState;
    private String Cost;//运费
    private String OtherCost;//其他费
    private String InsuranceFee;//保价费
    private String PackingFee;//包装费
    private String ReturnFee;//返还费

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getSenderName() {
        return SenderName;
    }

    public void setSenderName(String senderName) {
        SenderName = senderName;
    }

    public String getSenderTel() {
        return SenderTel;
    }

    public void setSenderTel(String senderTel) {
        SenderTel = senderTel;
    }

    public String getSenderAddress() {
        return SenderAddress;
    }

    public void setSenderAddress(String senderAddress) {
        SenderAddress = senderAddress;
    }

    public String getReciverName() {
        return ReciverName;
    }

    public void setReciverName(String reciverName) {
        ReciverName = reciverName;
    }

    public String getReciverTel() {
        return ReciverTel;
    }

    public void setReciverTel(String reciverTel) {
        ReciverTel = reciverTel;
    }

    public String getReciverAddress() {
        return ReciverAddress;
    }

    public void setReciverAddress(String reciverAddress) {
        ReciverAddress = reciverAddress;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String goodsName) {
        GoodsName = goodsName;
    }

    public String getIsAppointment() {
        return IsAppointment;
    }

    public void setIsAppointment(String isAppointment) {
        IsAppointment = isAppointment;
    }

    /**
     * SendStartTime is kept apart from PlanStartDate and CreateTime; none of the three updates
     * another.
     */
    public String getSendStartTime() {
        return SendStartTime;
    }

    public void setSendStartTime(String sendStartTime) {
        SendStartTime = sendStartTime;
    }


    private String SendStartTime;
    /**
     * TotelFee is stored on its own; nothing here adds Cost, OtherCost, InsuranceFee, PackingFee
     * or ReturnFee into it, so changing a fee leaves the total unchanged.
     */
    private String TotelFee;

    public String getTotelFee() {
        return TotelFee;
    }

    public void setTotelFee(String totelFee) {
        TotelFee = totelFee;
    }

    public int getRealNameStatus() {
        return RealNameStatus;
    }

    public void setRealNameStatus(int realNameStatus) {
        RealNameStatus = realNameStatus;
    }

    public String getIDCardName() {
        return IDCardName;
    }

    /**
     * The parameter names match the fields, so these setters need this. to reach the field, unlike
     * the other setters, whose parameters start in lower case.
     */
    public void setIDCardName(String IDCardName) {
        this.IDCardName = IDCardName;
    }

    public String getIDCardNumber() {
        return IDCardNumber;
    }

    public void setIDCardNumber(String IDCardNumber) {
        this.IDCardNumber = IDCardNumber;
    }

    /**
     * RealNameStatus is an int that reads 0 until it is set.
     */
    private int RealNameStatus;
    private String IDCardName;
    private String IDCardNumber;
    /**
     * IDCardHideNumber is set separately from IDCardNumber; nothing here derives the hidden form
     * from the full number, so the caller must set both.
     */
    private String IDCardHideNumber;

    public String getIDCardHideNumber() {
        return IDCardHideNumber;
    }

    public void setIDCardHideNumber(String IDCardHideNumber) {
        this.IDCardHideNumber = IDCardHideNumber;
    }
}
