package com.caldeto.mylib.entity;

/**
 * A province row of the local area table (Province): its administrative code and name.
 */
public class Province extends Entity {

	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
