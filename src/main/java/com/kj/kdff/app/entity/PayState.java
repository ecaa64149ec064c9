/*
 * Carries a payment's status code and expiry time as Strings read straight from the fields; both
 * are null until set.
 */
package com.kj.kdff.app.entity;

public class PayState {

	private String PayStatus;
	private String ExpiredTime;
	public String getPayStatus() {
		return PayStatus;
	}
	public void setPayStatus(String payStatus) {
		PayStatus = payStatus;
	}
	public String getExpiredTime() {
		return ExpiredTime;
	}
	public void setExpiredTime(String expiredTime) {
		ExpiredTime = expiredTime;
	}
	
}
