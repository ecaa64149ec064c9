package com.kj.kdff.app.entity;

import java.util.List;

/**
 * One page of payment flow records (PayList) with the total page and record counts as strings.
 */
public class PayListEntity {

    private List<PayList> ResultList;
    private String TotalPage;
    private String TotalCount;

    public List<PayList> getResultList() {
        return ResultList;
    }

    public String getTotalPage() {
        return TotalPage;
    }

    public String getTotalCount() {
        return TotalCount;
    }
}
