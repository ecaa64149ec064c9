/*
 * Holds one page of MyCustomer records with the total page and item counts.
 */
package com.kj.kdff.app.entity;

import java.util.List;

/**
 * Description：当前用户的客户 ResultList
 */
public class MyCustomerResultEntity {
    private String TotalPage;
    /**
     * TotalPage and TotalCount are both strings and are set independently, so nothing here keeps
     * them consistent with each other or with the list size.
     */
    private String TotalCount;
    private List<MyCustomer> ResultList;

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

    public List<MyCustomer> getResultList() {
        return ResultList;
    }

    public void setResultList(List<MyCustomer> resultList) {
        ResultList = resultList;
    }
}
