/*
 * Holds one page of MyOrder items together with TotalPage and TotalCount as text.
 */
package com.kj.kdff.app.entity;

import java.util.List;

public class OrderResultEntity {
	private List<MyOrder> ResultList;
	/**
	 * Both counts are Strings set independently; nothing checks them against ResultList's size, so
	 * callers must parse and reconcile them.
	 */
	private String TotalPage;
	private String TotalCount;

	public List<MyOrder> getResultList() {
		return ResultList;
	}

	public void setResultList(List<MyOrder> resultList) {
		ResultList = resultList;
	}

	public String getTotalPage() {
		return TotalPage;
	}

	public void setTotalPage(String totalPage) {
		TotalPage = totalPage;
	}

	public String getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(String totalCount) {
		TotalCount = totalCount;
	}

}
