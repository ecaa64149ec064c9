/*
 * Names one order by OrderCode inside a PayList's DetailsList.
 */
package com.kj.kdff.app.entity;

public class PayOrder {

	private String OrderCode;

	public String getOrderCode() {
		return OrderCode;
	}

	public void setOrderCode(String orderCode) {
		OrderCode = orderCode;
	}
	
}
