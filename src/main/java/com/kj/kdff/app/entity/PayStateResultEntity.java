/*
 * Wraps one PayState in Result, null until set.
 */
package com.kj.kdff.app.entity;

public class PayStateResultEntity extends CommomEntity{
	private PayState Result;

	public PayState getResult() {
		return Result;
	}

	public void setResult(PayState result) {
		Result = result;
	}

}
