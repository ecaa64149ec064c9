/*
 * Holds one list of ExpCompany entries, which is null until setResultList stores a reference.
 */
package com.kj.kdff.app.entity;

import java.util.List;

public class ExpCompanyResult {

    private List<ExpCompany> ResultList;

    public List<ExpCompany> getResultList() {
        return ResultList;
    }

    public void setResultList(List<ExpCompany> resultList) {
        ResultList = resultList;
    }
}
