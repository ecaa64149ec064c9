/*
 * Holds one mobile string; the field is package-private, and the setter needs this. because its
 * parameter shares the field's name.
 */
package com.kj.kdff.app.entity;

public class QueryLog {

	String mobile;
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

}
