/*
 * Holds a page of fans as MyCustomer records, named fansList, with the total page and item counts
 * kept as strings.
 */
package com.kj.kdff.app.entity;

import java.util.List;

public class MyFansResultEntity {

    private String TotalPage;
    private String TotalCount;

    public List<MyCustomer> getFansList() {
        return fansList;
    }

    public void setFansList(List<MyCustomer> fansList) {
        this.fansList = fansList;
    }

    private List<MyCustomer> fansList;

    public String getTotalPage() {
        return TotalPage;
    }

    /**
     * The parameter shares the field's name, so this. is needed; without it the assignment would
     * set the parameter to itself.
     */
    public void setTotalPage(String TotalPage) {
        this.TotalPage = TotalPage;
    }

    public String getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(String TotalCount) {
        this.TotalCount = TotalCount;
    }

}
