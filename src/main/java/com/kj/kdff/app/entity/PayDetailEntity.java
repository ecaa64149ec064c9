/*
 * Wraps one PayList record in Result, null until set.
 */
package com.kj.kdff.app.entity;

public class PayDetailEntity extends CommomEntity {

	private PayList Result;

	public PayList getResult() {
		return Result;
	}

	public void setResult(PayList result) {
		Result = result;
	}
	
}
