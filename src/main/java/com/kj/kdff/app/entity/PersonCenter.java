/*
 * Holds a personal-centre profile as ten String fields, each with a plain getter and setter. Flags
 * such as IsCertificate, IsRealName and IsReceiveOrder, and numbers such as CustomerCount and
 * CashSum, stay text, so callers compare with string equality and parse counts and sums
 * themselves.
 */
package com.kj.kdff.app.entity;

public class PersonCenter {

	private String IsCertificate; 
	private String IdentityNo;
	private String PointName;
	private String Man;
	private String UserImg;
	private String IsRealName;
	private String ExpCompany;
	private String IsReceiveOrder;
	/**
	 * A count held as text; Integer.parseInt throws on null, empty or non-numeric input, so check
	 * before parsing, and treat CashSum the same way.
	 */
	private String CustomerCount;
	private String CashSum;
	
	public String getIsCertificate() {
		return IsCertificate;
	}

	public void setIsCertificate(String isCertificate) {
		IsCertificate = isCertificate;
	}

	public String getIdentityNo() {
		return IdentityNo;
	}

	public void setIdentityNo(String identityNo) {
		IdentityNo = identityNo;
	}

	public String getPointName() {
		return PointName;
	}

	public void setPointName(String pointName) {
		PointName = pointName;
	}

	public String getMan() {
		return Man;
	}

	public void setMan(String man) {
		Man = man;
	}

	public String getUserImg() {
		return UserImg;
	}

	public void setUserImg(String userImg) {
		UserImg = userImg;
	}

	public String getIsRealName() {
		return IsRealName;
	}

	public void setIsRealName(String isRealName) {
		IsRealName = isRealName;
	}

	public String getExpCompany() {
		return ExpCompany;
	}

	public void setExpCompany(String expCompany) {
		ExpCompany = expCompany;
	}

	public String getIsReceiveOrder() {
		return IsReceiveOrder;
	}

	public void setIsReceiveOrder(String isReceiveOrder) {
		IsReceiveOrder = isReceiveOrder;
	}

	public String getCustomerCount() {
		return CustomerCount;
	}

	public void setCustomerCount(String customerCount) {
		CustomerCount = customerCount;
	}

	public String getCashSum() {
		return CashSum;
	}

	public void setCashSum(String cashSum) {
		CashSum = cashSum;
	}

}
