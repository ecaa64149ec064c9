/*
 * Wraps one OrderTodoResult in Result, null until setResult is called.
 */
package com.kj.kdff.app.entity;

public class OrderTodoEntity extends CommomEntity {

	private OrderTodoResult Result;

	public OrderTodoResult getResult() {
		return Result;
	}

	public void setResult(OrderTodoResult result) {
		Result = result;
	}
	
}
