/*
 * Holds scanned code text and a type code, both Strings compared by value and null until set.
 */
package com.kj.kdff.app.entity;

public class QrcodeScan {

	private String CodeInfo;
	private String Type; //1为运单二维码 2为其他业务二维码
	public String getCodeInfo() {
		return CodeInfo;
	}
	public void setCodeInfo(String codeInfo) {
		CodeInfo = codeInfo;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}

}
