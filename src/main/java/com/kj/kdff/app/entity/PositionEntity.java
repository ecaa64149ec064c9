/*
 * Wraps one Position in Result, null until set.
 */
package com.kj.kdff.app.entity;

public class PositionEntity extends CommomEntity {
	private Position Result;

	public Position getResult() {
		return Result;
	}

	public void setResult(Position result) {
		Result = result;
	}
	
}
