/*
 * Holds a HeaderDetail list under ResultList; it has no status fields and is nested in
 * HeaderDetailResultEntity.
 */
package com.kj.kdff.app.entity;

import java.util.List;

public class HeaderDetailEntity {

    private List<HeaderDetail> ResultList;

    public List<HeaderDetail> getResultList() {
        return ResultList;
    }

    public void setResultList(List<HeaderDetail> resultList) {
        ResultList = resultList;
    }
}
