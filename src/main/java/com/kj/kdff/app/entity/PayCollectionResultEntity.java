/*
 * Wraps one PayCollection in Result beside CommomEntity's content.
 */
package com.kj.kdff.app.entity;

public class PayCollectionResultEntity extends CommomEntity {
	private PayCollection Result;

	public PayCollection getResult() {
		return Result;
	}

	public void setResult(PayCollection result) {
		Result = result;
	}
	

}
