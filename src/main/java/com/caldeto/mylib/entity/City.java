package com.caldeto.mylib.entity;

/**
 * A city row of the local area table (City). pid is the code of its province, remarkname the short
 * name shown in the hot-city grid, and ishot is 1 for the hot cities.
 */
public class City extends Entity {

	private String code;
	private String name;
	private String pid;
	private String remarkname;
	private int ishot;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getPid() {
		return pid;
	}

	public String getRemarkname() {
		return remarkname;
	}
}
