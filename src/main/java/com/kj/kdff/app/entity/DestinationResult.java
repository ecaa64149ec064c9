/*
 * Holds one page of Destination entries along with a TotalPage count.
 */
package com.kj.kdff.app.entity;

import java.util.List;

public class DestinationResult {
    private List<Destination> ResultList;
    /**
     * TotalPage is a String, so it must be parsed before use as a page number.
     */
    private String TotalPage;

    public List<Destination> getResultList() {
        return ResultList;
    }

    public void setResultList(List<Destination> resultList) {
        ResultList = resultList;
    }

    public String getTotalPage() {
        return TotalPage;
    }

    public void setTotalPage(String totalPage) {
        TotalPage = totalPage;
    }
}
