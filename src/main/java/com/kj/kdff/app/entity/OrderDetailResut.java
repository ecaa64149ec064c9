/*
 * Pairs CommomEntity's content with one OrderDetailEntity in Result, null until set.
 */
package com.kj.kdff.app.entity;

public class OrderDetailResut extends CommomEntity {

	private OrderDetailEntity Result;

	public OrderDetailEntity getResult() {
		return Result;
	}

	public void setResult(OrderDetailEntity result) {
		Result = result;
	}
	
}
