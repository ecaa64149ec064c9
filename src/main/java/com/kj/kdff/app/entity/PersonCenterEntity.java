/*
 * Wraps one PersonCenter in Result, null until set.
 */
package com.kj.kdff.app.entity;

public class PersonCenterEntity extends CommomEntity{

	private PersonCenter Result;

	public PersonCenter getResult() {
		return Result;
	}

	public void setResult(PersonCenter result) {
		Result = result;
	}
	
}
