/*
 * Holds a page of MonthCode records and the total page count as a String; the list field is
 * declared after its accessors, which Java allows.
 */
package com.kj.kdff.app.entity;

import java.util.List;

public class MonthCodeEntity {
    private String TotalPage;

    public List<MonthCode> getResultList() {
        return ResultList;
    }

    public void setResultList(List<MonthCode> resultList) {
        ResultList = resultList;
    }

    private List<MonthCode> ResultList;

    public String getTotalPage() {
        return TotalPage;
    }

    public void setTotalPage(String totalPage) {
        TotalPage = totalPage;
    }
}
