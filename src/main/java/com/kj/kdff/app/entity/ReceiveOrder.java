/*
 * Holds a single receive-order status code as a String, null until set, so compare it by value.
 */
package com.kj.kdff.app.entity;

public class ReceiveOrder {

	private String IsReceiveOrder; //1为正在接单2为正在休息

	public String getIsReceiveOrder() {
		return IsReceiveOrder;
	}

	public void setIsReceiveOrder(String isReceiveOrder) {
		IsReceiveOrder = isReceiveOrder;
	}
	
}
