/*
 * Carries an order code, whether the order has an express number, and its pickup flag.
 */
package com.kj.kdff.app.entity;

public class OrderTodo {

	private String OrderCode;
	/**
	 * A primitive boolean, so it reads false until set; its accessors follow the isX naming.
	 */
	private boolean HasExpNo;
	private String IsTook;

	public String getOrderCode() {
		return OrderCode;
	}

	public void setOrderCode(String orderCode) {
		OrderCode = orderCode;
	}

	public boolean isHasExpNo() {
		return HasExpNo;
	}

	public void setHasExpNo(boolean hasExpNo) {
		HasExpNo = hasExpNo;
	}

	public String getIsTook() {
		return IsTook;
	}

	public void setIsTook(String isTook) {
		IsTook = isTook;
	}

}
