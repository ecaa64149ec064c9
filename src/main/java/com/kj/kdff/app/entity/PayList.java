/*
 * Holds one payment record: codes for status, channel, receipt type and income, the amount and
 * dates as text, and PayOrder entries in DetailsList. PayStatusString and ReceiptsTypeString sit
 * beside the PayStatus and ReceiptsType codes, but nothing here fills them from the codes, unlike
 * OrderDetailEntity.getIsNeedPay; each is set on its own. Fields declared between methods behave
 * like any other fields.
 */
package com.kj.kdff.app.entity;

import java.util.List;

public class PayList {

	private String PayOrderCode;
	/**
	 * Amount is text, so any total or comparison needs parsing by the caller.
	 */
	private String Amount; //金额
	private String Remark;
	private String Title;
	private String PayStatus; //支付状态 1为待支付 2为已支付 3为已过期 4为已退款
	private String PayType; //1为支付宝2为微信3为银联
	private String ReceiptsType; //1为一般订单支付 2为快速支付 3为扫码支付
	private String CreateDate;
	private String CompositeTitle;
	private String IsIncome; //是否为收入1是2否
	private String UpdateTime;
	private String SuccessDate;//支付成功时间

	public String getPayStatusString() {
		return PayStatusString;
	}

	public void setPayStatusString(String payStatusString) {
		PayStatusString = payStatusString;
	}

	/**
	 * Not derived from PayStatus: setting PayStatus to "2" leaves this label null until
	 * setPayStatusString is called.
	 */
	private String PayStatusString;

	public String getPayStatus() {
		return PayStatus;
	}

	public void setPayStatus(String payStatus) {
		PayStatus = payStatus;
	}

	public List<PayOrder> getDetailsList() {
		return DetailsList;
	}

	public void setDetailsList(List<PayOrder> detailsList) {
		DetailsList = detailsList;
	}

	/**
	 * Kept as the list passed in, not copied, and null until set.
	 */
	private List<PayOrder> DetailsList;

	public String getReceiptsTypeString() {
		return ReceiptsTypeString;
	}

	public void setReceiptsTypeString(String receiptsTypeString) {
		ReceiptsTypeString = receiptsTypeString;
	}

	private String ReceiptsTypeString;// 以上5个参数对应数据字典，站点需将其转为字符串味道记录里

	public String getPayOrderCode() {
		return PayOrderCode;
	}

	public void setPayOrderCode(String payOrderCode) {
		PayOrderCode = payOrderCode;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getPayType() {
		return PayType;
	}

	public void setPayType(String payType) {
		PayType = payType;
	}

	public String getReceiptsType() {
		return ReceiptsType;
	}

	public void setReceiptsType(String receiptsType) {
		ReceiptsType = receiptsType;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public String getCompositeTitle() {
		return CompositeTitle;
	}

	public void setCompositeTitle(String compositeTitle) {
		CompositeTitle = compositeTitle;
	}

	public String getIsIncome() {
		return IsIncome;
	}

	public void setIsIncome(String isIncome) {
		IsIncome = isIncome;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}

	public String getSuccessDate() {
		return SuccessDate;
	}

	public void setSuccessDate(String successDate) {
		SuccessDate = successDate;
	}

}
