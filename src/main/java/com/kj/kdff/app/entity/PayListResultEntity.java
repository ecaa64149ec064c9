/*
 * Wraps one PayListEntity in Result, null until set.
 */
package com.kj.kdff.app.entity;

public class PayListResultEntity extends CommomEntity {
	private PayListEntity Result;

	public PayListEntity getResult() {
		return Result;
	}

	public void setResult(PayListEntity result) {
		Result = result;
	}
	
}
