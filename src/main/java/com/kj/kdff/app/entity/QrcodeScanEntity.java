/*
 * Wraps one QrcodeScan in Result, null until set.
 */
package com.kj.kdff.app.entity;

public class QrcodeScanEntity extends CommomEntity {

	private QrcodeScan Result;

	public QrcodeScan getResult() {
		return Result;
	}

	public void setResult(QrcodeScan result) {
		Result = result;
	}
	
}
