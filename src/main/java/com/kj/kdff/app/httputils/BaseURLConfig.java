/*
 * Holds the base addresses that ApiConfig joins with paths; the private constructor blocks
 * instantiation. IS_DEBUG is a compile-time constant, while the address fields are mutable statics
 * that ApiConfig reads once, during its own initialization.
 */
package com.kj.kdff.app.httputils;

public class BaseURLConfig {

	public static final boolean IS_DEBUG = false;

	// 生产
	public static String MyURL = "https://api.parcel.example";
	public static String ImageURL = "https://file.parcel.example";
	public static String TOKER_URL_H5 = "https://activity.parcel-cn.example"; // H5页面
	public static String TOKER_URL = "https://api.activity.parcel-cn.example"; // 接口地址
	public static String WEIXIN_URL = "https://pay.parcel.example";
	public static String logURL = "https://log.parcel-cn.example/write";
	public static String queryURL = "https://log.parcel-cn.example/home/query";

	private BaseURLConfig() {

	}

}
