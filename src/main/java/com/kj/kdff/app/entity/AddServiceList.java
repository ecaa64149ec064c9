/*
 * Wraps one list of AddService items; the list stays null until setServiceList stores a reference.
 */
package com.kj.kdff.app.entity;

import java.util.List;

public class AddServiceList {
    private List<AddService> ServiceList;

    public List<AddService> getServiceList() {
        return ServiceList;
    }

    public void setServiceList(List<AddService> serviceList) {
        ServiceList = serviceList;
    }
}
