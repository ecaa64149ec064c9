/*
 * Wraps one OrderResultEntity; the field has no private modifier, so this package can reach it
 * directly.
 */
package com.kj.kdff.app.entity;

public class OrderEntity extends CommomEntity{
	 OrderResultEntity Result;

	public OrderResultEntity getResult() {
		return Result;
	}

	public void setResult(OrderResultEntity result) {
		Result = result;
	}

}
