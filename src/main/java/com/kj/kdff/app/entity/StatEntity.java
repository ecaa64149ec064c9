/*
 * Flat record of device, app, printer and error details gathered for a statistics upload. Every
 * field is a String, including counts and yes-or-no flags, and each accessor stores or returns its
 * value unchanged, with no defaults or validation. Nothing in the class fills a field on its own,
 * so any field not explicitly set stays null.
 */
package com.kj.kdff.app.entity;

public class StatEntity {
	private String android_id ;  // 安卓唯一身份号
	private String app_address ;   //APP 存放地址 (数据来源)
	/**
	 * The class does not enforce the empty value its comment asks for, and the field is null
	 * unless setApp_extra is called.
	 */
	private String app_extra ;  // 拓展类型(直接传空)
	/**
	 * app_state is free text, and no check limits it to the stages listed in its comment.
	 */
	private String app_state ;  // APP标志：开发，测试，正式，预发布
	private String app_version ;   //APP版本号
	private String bluetooth_method ;    // 0没有打印方式
	private String bluetooth_model ;   // 蓝牙型号（普通热敏打印机、黑标打印机）
	/**
	 * Permission result kept as a String rather than a boolean, so how true and false are spelled
	 * is up to the caller.
	 */
	private String bluetooth_permission ;   // 蓝牙权限是否被允许
	private String connect_printer_type ;  // 连接打印机的类型
	/**
	 * A count stored as text, so it can be incremented or compared only after parsing, and a
	 * non-numeric value would fail at that point.
	 */
	private String data_size ; // 循环点进系统，上传次数
	private String error_code ;   //错误码
	private String error_exp ;   // 错误表达式（供开发查看）
	private String error_msg ;   //错误信息
	private String phone_model ;    // 手机类型
	private String sdk_address ;   //  SDK存放地址 (数据来源)
	/**
	 * Another yes-or-no value held as text with no fixed spelling enforced here.
	 */
	private String sdk_is_connect ; //  SDK是否使用了本Jar包
	private String system_version ;   //  安卓系统版本号
	/**
	 * This class assigns no upload time itself, so the field stays null until setUpload_time runs.
	 */
	private String upload_time ;   //  上传日期，默认为和服务器时间一致
	/**
	 * result has no documented meaning or format here and is stored and returned as given.
	 */
	private String result ;
	private String phone ; //手机号，
	/**
	 * print_data has no format or length rules in this class, and any text is stored as passed.
	 */
	private String print_data;



	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPrint_data() {
		return print_data;
	}

	public void setPrint_data(String print_data) {
		this.print_data = print_data;
	}

	/**
	 * These getters, unlike the location getters in ServiceStaffers, never rewrite empty values,
	 * so an unset field comes back as null.
	 */
	public String getAndroid_id() {
		return android_id;
	}

	public void setAndroid_id(String android_id) {
		this.android_id = android_id;
	}

	public String getApp_address() {
		return app_address;
	}

	public void setApp_address(String app_address) {
		this.app_address = app_address;
	}

	public String getApp_extra() {
		return app_extra;
	}

	public void setApp_extra(String app_extra) {
		this.app_extra = app_extra;
	}

	public String getApp_state() {
		return app_state;
	}

	public void setApp_state(String app_state) {
		this.app_state = app_state;
	}

	public String getApp_version() {
		return app_version;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}

	public String getBluetooth_method() {
		return bluetooth_method;
	}

	public void setBluetooth_method(String bluetooth_method) {
		this.bluetooth_method = bluetooth_method;
	}

	public String getBluetooth_model() {
		return bluetooth_model;
	}

	public void setBluetooth_model(String bluetooth_model) {
		this.bluetooth_model = bluetooth_model;
	}

	public String getBluetooth_permission() {
		return bluetooth_permission;
	}

	public void setBluetooth_permission(String bluetooth_permission) {
		this.bluetooth_permission = bluetooth_permission;
	}

	public String getConnect_printer_type() {
		return connect_printer_type;
	}

	public void setConnect_printer_type(String connect_printer_type) {
		this.connect_printer_type = connect_printer_type;
	}

	public String getData_size() {
		return data_size;
	}

	public void setData_size(String data_size) {
		this.data_size = data_size;
	}

	public String getError_code() {
		return error_code;
	}

	public void setError_code(String error_code) {
		this.error_code = error_code;
	}

	public String getError_exp() {
		return error_exp;
	}

	public void setError_exp(String error_exp) {
		this.error_exp = error_exp;
	}

	public String getError_msg() {
		return error_msg;
	}

	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}

	public String getPhone_model() {
		return phone_model;
	}

	public void setPhone_model(String phone_model) {
		this.phone_model = phone_model;
	}

	public String getSdk_address() {
		return sdk_address;
	}

	public void setSdk_address(String sdk_address) {
		this.sdk_address = sdk_address;
	}

	public String getSdk_is_connect() {
		return sdk_is_connect;
	}

	public void setSdk_is_connect(String sdk_is_connect) {
		this.sdk_is_connect = sdk_is_connect;
	}

	public String getSystem_version() {
		return system_version;
	}

	public void setSystem_version(String system_version) {
		this.system_version = system_version;
	}

	public String getUpload_time() {
		return upload_time;
	}

	public void setUpload_time(String upload_time) {
		this.upload_time = upload_time;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
