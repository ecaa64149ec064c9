/*
 * Wraps a list of PoliceInfo in Result; the list is kept as passed, not copied, and is null until
 * set.
 */
package com.kj.kdff.app.entity;

import java.util.List;

public class PoliceInfoEntity extends CommomEntity {

	private List<PoliceInfo> Result;

	public List<PoliceInfo> getResult() {
		return Result;
	}

	public void setResult(List<PoliceInfo> result) {
		Result = result;
	}
	
}
