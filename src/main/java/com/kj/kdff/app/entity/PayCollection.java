/*
 * Holds a payment-collection record: payee name, a phone-binding flag, QR code text, expiry time
 * and payment code.
 */
package com.kj.kdff.app.entity;

public class PayCollection {

	private String ReciverName;//收款人姓名
	/**
	 * The accessors drop the Is prefix, so JavaBeans tools see a property named bindMobilePhone;
	 * as a primitive it reads false until set.
	 */
	private boolean IsBindMobilePhone;
	private String PayQrcode;
	private String ExpiredTime; //过期时间
	private String PayOrderCode; //支付唯一码
	public String getReciverName() {
		return ReciverName;
	}
	public void setReciverName(String reciverName) {
		ReciverName = reciverName;
	}
	public boolean isBindMobilePhone() {
		return IsBindMobilePhone;
	}
	public void setBindMobilePhone(boolean isBindMobilePhone) {
		IsBindMobilePhone = isBindMobilePhone;
	}
	public String getPayQrcode() {
		return PayQrcode;
	}
	public void setPayQrcode(String payQrcode) {
		PayQrcode = payQrcode;
	}
	public String getExpiredTime() {
		return ExpiredTime;
	}
	public void setExpiredTime(String expiredTime) {
		ExpiredTime = expiredTime;
	}
	public String getPayOrderCode() {
		return PayOrderCode;
	}
	public void setPayOrderCode(String payOrderCode) {
		PayOrderCode = payOrderCode;
	}
	
}
