/*
 * Holds one order's detail as a mutable bean: the recipient's real-name fields, scheduling and
 * pickup flags, fee amounts, various codes, and nested Sender, Receiver, Goods and AddService
 * list. Nearly every value is a String, including amounts and 1/2 style flags, so callers compare
 * with string equality and parse numbers themselves. Each accessor reads or writes its field
 * directly with no checks, except getIsNeedPay, which turns a stored code into a label. Nothing is
 * derived from other fields, so values change only through setters.
 */
package com.kj.kdff.app.entity;

import java.util.List;

public class OrderDetailEntity {

	/**
	 * The only primitive field here: it reads 0 until set, while every String field reads null
	 * until set.
	 */
	private int RealNameStatus;
	private String IDCardName;//收件人在网点可以实名认证的名称
	private String IDCardNumber;//收件人在网点可以实名认证的证件号
	private String IDCardHideNumber;//收件人在网点可以实名认证的证件号 隐藏版
	
	/**
	 * Returns 0 when the status was never set, which a caller cannot tell apart from an explicit
	 * 0.
	 */
	public int getRealNameStatus() {
		return RealNameStatus;
	}
	/**
	 * Fields start with a capital letter and parameters with a lowercase one, so assignments like
	 * this need no this. prefix; giving a parameter the field's exact name would turn the line
	 * into a self-assignment and leave the field unchanged.
	 */
	public void setRealNameStatus(int realNameStatus) {
		RealNameStatus = realNameStatus;
	}
	public String getIDCardName() {
		return IDCardName;
	}
	public void setIDCardName(String iDCardName) {
		IDCardName = iDCardName;
	}
	public String getIDCardNumber() {
		return IDCardNumber;
	}
	public void setIDCardNumber(String iDCardNumber) {
		IDCardNumber = iDCardNumber;
	}
	public String getIDCardHideNumber() {
		return IDCardHideNumber;
	}
	public void setIDCardHideNumber(String iDCardHideNumber) {
		IDCardHideNumber = iDCardHideNumber;
	}
	
	
	private String PackageCode;
	private String DestinationCode;
	private String ExpCode;
	private String OrderType;//月结单的类型1按件2按重
	private String PlanEndDate;//计划到货时间
	private String MonthCode;
	private String PlanStartDate;
	private String TookTime;
	private String GetStippleName;
	private String DesStippleGuid;
	
	/**
	 * Amounts such as TotelFee, Cost and CodAmount are kept as text exactly as set; any sum or
	 * comparison needs parsing by the caller, which must also handle null or empty values.
	 */
	private String TotelFee;
	private String IsTookTimeOut;
	/**
	 * Flags are Strings, so a check should be written as "1".equals(IsTook), which returns false
	 * for null instead of throwing.
	 */
	private String IsTook; //是否已取件1为是2为否
	private String IsPay; //是否已付款1为是2为否
	
	
	private String GetStippleGuid;
	private String MarkDestination;
	private String GetStaffName;
	private String IsReciveTimeOut;//取件预约时间是否已超时1为是2为否
	private String Remark; 
	private String CodAmount;//代收款金额
	private String ExpNo;//快递单号
	private String OrderCode;
	/**
	 * PayType and PayStyle both hold payment codes with different numbering; nothing here keeps
	 * them consistent, so each must be set on its own.
	 */
	private String PayType; //收款或付款类型 1为月结2为现付3为到付
	private String IsNeedPay; //代收款类型 1代收货款(普通) 2普通件 3货款直退 4货款垫付 5货款速退
	private String Cost;//预估运费
	private String OriginArea;
	private String DestinatioArea;
	private String OrderState;
	private String AcceptState;
	private String AcceptTime;
	private String ReceiptState;
	private String PrintTemplate;
	/**
	 * SubExpNo and SubCount are separate Strings; nothing ties the count to how many numbers
	 * SubExpNo holds.
	 */
	private String SubExpNo;
	private String SubCount; //子单封印数量
	private String IsCertification;
	private String ReceiptNumber;
	private String NeedReceipt;
	
	private String InsuranceFee; //保价费
	private String InsuranceAmount; //保价金额
	private String PackingFee; //包装费
	private String ReturnFee;//返单费
	private String OtherPrice;//其他费用
	/**
	 * SumPrice is stored as given; no code here adds InsuranceFee, PackingFee, ReturnFee or
	 * OtherPrice into it, so changing a fee leaves it unchanged.
	 */
	private String SumPrice; //小计
	
	private String CreateTime; //寄件时间
	private String PresetTime; //预约时间(不预约为null)
	private String PayStyle; //1寄付月结 2寄付现结 3到付现结
	private String ExpOrderNO;
	/**
	 * The field shares its type's name, and in an expression Java resolves Sender to this field
	 * first, so Sender.someStaticMember inside this class would go through the field rather than
	 * the type; Receiver and Goods work the same way.
	 */
	private Sender Sender;
	private Receiver Receiver;
	private Goods Goods;
	private String PackageName;
	/**
	 * The list reference is kept as passed in, not copied, so later changes by whoever holds it
	 * show up through getServiceList; it stays null if never set.
	 */
	private List<AddService> ServiceList;
	private String OtherCost;
	private String SendStartTime;
	
	public String getPackageCode() {
		return PackageCode;
	}

	public void setPackageCode(String packageCode) {
		PackageCode = packageCode;
	}

	public String getDestinationCode() {
		return DestinationCode;
	}

	public void setDestinationCode(String destinationCode) {
		DestinationCode = destinationCode;
	}

	public String getExpCode() {
		return ExpCode;
	}

	public void setExpCode(String expCode) {
		ExpCode = expCode;
	}

	public String getOrderType() {
		return OrderType;
	}

	public void setOrderType(String orderType) {
		OrderType = orderType;
	}

	public String getPlanEndDate() {
		return PlanEndDate;
	}

	public void setPlanEndDate(String planEndDate) {
		PlanEndDate = planEndDate;
	}

	public String getMonthCode() {
		return MonthCode;
	}

	public void setMonthCode(String monthCode) {
		MonthCode = monthCode;
	}

	public String getPlanStartDate() {
		return PlanStartDate;
	}

	public void setPlanStartDate(String planStartDate) {
		PlanStartDate = planStartDate;
	}

	public String getTookTime() {
		return TookTime;
	}

	public void setTookTime(String tookTime) {
		TookTime = tookTime;
	}

	public String getGetStippleName() {
		return GetStippleName;
	}

	public void setGetStippleName(String getStippleName) {
		GetStippleName = getStippleName;
	}

	public String getDesStippleGuid() {
		return DesStippleGuid;
	}

	public void setDesStippleGuid(String desStippleGuid) {
		DesStippleGuid = desStippleGuid;
	}

	public String getTotelFee() {
		return TotelFee;
	}

	public void setTotelFee(String totelFee) {
		TotelFee = totelFee;
	}

	public String getIsTookTimeOut() {
		return IsTookTimeOut;
	}

	public void setIsTookTimeOut(String isTookTimeOut) {
		IsTookTimeOut = isTookTimeOut;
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

	public String getGetStippleGuid() {
		return GetStippleGuid;
	}

	public void setGetStippleGuid(String getStippleGuid) {
		GetStippleGuid = getStippleGuid;
	}

	public String getMarkDestination() {
		return MarkDestination;
	}

	public void setMarkDestination(String markDestination) {
		MarkDestination = markDestination;
	}

	public String getGetStaffName() {
		return GetStaffName;
	}

	public String getPackageName() {
		return PackageName;
	}

	public void setPackageName(String packageName) {
		PackageName = packageName;
	}

	public void setGetStaffName(String getStaffName) {
		GetStaffName = getStaffName;
	}

	public String getIsReciveTimeOut() {
		return IsReciveTimeOut;
	}

	public void setIsReciveTimeOut(String isReciveTimeOut) {
		IsReciveTimeOut = isReciveTimeOut;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getCodAmount() {
		return CodAmount;
	}

	public void setCodAmount(String codAmount) {
		CodAmount = codAmount;
	}

	public String getExpNo() {
		return ExpNo;
	}

	public void setExpNo(String expNo) {
		ExpNo = expNo;
	}

	public String getOrderCode() {
		return OrderCode;
	}

	public void setOrderCode(String orderCode) {
		OrderCode = orderCode;
	}

	public String getPayType() {
		return PayType;
	}

	public void setPayType(String payType) {
		PayType = payType;
	}

	/**
	 * Maps the code to its label without changing IsNeedPay. For example, after setting "3"
	 * this returns "货款直退", and the field still holds "3", so every call returns the same
	 * label. Null and values outside 1 to 5 pass through untouched. On digit strings,
	 * equalsIgnoreCase behaves like equals.
	 */
	public String getIsNeedPay() {
		if("1".equalsIgnoreCase(IsNeedPay )){
			return "代收货款(普通)";
		}else if("2".equalsIgnoreCase(IsNeedPay)){
			return "普通件";
		}else if("3".equalsIgnoreCase(IsNeedPay)){
			return "货款直退";
		}else if("4".equalsIgnoreCase(IsNeedPay)){
			return "货款垫付";
		}else if("5".equalsIgnoreCase(IsNeedPay)){
			return "货款速退";
		}
		// Unmatched codes come back as stored. Getter and setter are not inverses: calling
		// setIsNeedPay(getIsNeedPay()) while the field holds "3" stores "货款直退", after which no
		// branch matches and the label itself is returned.
		return IsNeedPay;
	}
	
	/**
	 * Stores the raw code.
	 */
	public void setIsNeedPay(String isNeedPay) {
		// Any string is accepted here, labels included; only "1" to "5" are mapped later by the
		// getter.
		IsNeedPay = isNeedPay;
	}

	public String getCost() {
		return Cost;
	}

	public void setCost(String cost) {
		Cost = cost;
	}

	public String getOriginArea() {
		return OriginArea;
	}

	public void setOriginArea(String originArea) {
		OriginArea = originArea;
	}

	public String getDestinatioArea() {
		return DestinatioArea;
	}

	public void setDestinatioArea(String destinatioArea) {
		DestinatioArea = destinatioArea;
	}

	public String getOrderState() {
		return OrderState;
	}

	public void setOrderState(String orderState) {
		OrderState = orderState;
	}

	public String getAcceptState() {
		return AcceptState;
	}

	public void setAcceptState(String acceptState) {
		AcceptState = acceptState;
	}

	public String getAcceptTime() {
		return AcceptTime;
	}

	public void setAcceptTime(String acceptTime) {
		AcceptTime = acceptTime;
	}

	public String getReceiptState() {
		return ReceiptState;
	}

	public void setReceiptState(String receiptState) {
		ReceiptState = receiptState;
	}

	public String getPrintTemplate() {
		return PrintTemplate;
	}

	public void setPrintTemplate(String printTemplate) {
		PrintTemplate = printTemplate;
	}

	public String getSubExpNo() {
		return SubExpNo;
	}

	public void setSubExpNo(String subExpNo) {
		SubExpNo = subExpNo;
	}

	public String getSubCount() {
		return SubCount;
	}

	public void setSubCount(String subCount) {
		SubCount = subCount;
	}

	public String getIsCertification() {
		return IsCertification;
	}

	public void setIsCertification(String isCertification) {
		IsCertification = isCertification;
	}

	public String getReceiptNumber() {
		return ReceiptNumber;
	}

	public void setReceiptNumber(String receiptNumber) {
		ReceiptNumber = receiptNumber;
	}

	public String getNeedReceipt() {
		return NeedReceipt;
	}

	public void setNeedReceipt(String needReceipt) {
		NeedReceipt = needReceipt;
	}

	public String getInsuranceFee() {
		return InsuranceFee;
	}

	public void setInsuranceFee(String insuranceFee) {
		InsuranceFee = insuranceFee;
	}

	public String getInsuranceAmount() {
		return InsuranceAmount;
	}

	public void setInsuranceAmount(String insuranceAmount) {
		InsuranceAmount = insuranceAmount;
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

	public String getOtherPrice() {
		return OtherPrice;
	}

	public void setOtherPrice(String otherPrice) {
		OtherPrice = otherPrice;
	}

	public String getSumPrice() {
		return SumPrice;
	}

	public void setSumPrice(String sumPrice) {
		SumPrice = sumPrice;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getPresetTime() {
		return PresetTime;
	}

	public void setPresetTime(String presetTime) {
		PresetTime = presetTime;
	}

	public String getPayStyle() {
		return PayStyle;
	}

	public void setPayStyle(String payStyle) {
		PayStyle = payStyle;
	}

	public String getExpOrderNO() {
		return ExpOrderNO;
	}

	public void setExpOrderNO(String expOrderNO) {
		ExpOrderNO = expOrderNO;
	}

	/**
	 * Returns the stored Sender object itself, so edits made through it change this order's
	 * sender.
	 */
	public Sender getSender() {
		return Sender;
	}

	public void setSender(Sender sender) {
		Sender = sender;
	}

	public Receiver getReceiver() {
		return Receiver;
	}

	public void setReceiver(Receiver receiver) {
		Receiver = receiver;
	}

	

	

	public Goods getGoods() {
		return Goods;
	}

	public void setGoods(Goods goods) {
		Goods = goods;
	}

	public List<AddService> getServiceList() {
		return ServiceList;
	}

	public void setServiceList(List<AddService> serviceList) {
		ServiceList = serviceList;
	}

	public String getOtherCost() {
		return OtherCost;
	}

	public void setOtherCost(String otherCost) {
		OtherCost = otherCost;
	}

	public String getSendStartTime() {
		return SendStartTime;
	}

	public void setSendStartTime(String sendStartTime) {
		SendStartTime = sendStartTime;
	}
	
	
}
