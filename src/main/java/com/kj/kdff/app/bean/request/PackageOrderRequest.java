/*
 * Groups one StippleGuid with a list of Info entries, each giving a package ID, an account number
 * and a service count as Strings.
 */
package com.kj.kdff.app.bean.request;

import com.kj.kdff.app.bean.request.base.CommonRequest;

import java.util.List;

/**
 * 功能简述：创建套餐订单的请求参数
 */
public class PackageOrderRequest extends CommonRequest {

    private String StippleGuid;
    /**
     * Unlike its siblings this field starts lowercase; the list is kept by reference and stays
     * null until setList is called.
     */
    private List<Info> list;

    public String getStippleGuid() {
        return StippleGuid;
    }

    public void setStippleGuid(String stippleGuid) {
        StippleGuid = stippleGuid;
    }

    public List<Info> getList() {
        return list;
    }

    public void setList(List<Info> list) {
        this.list = list;
    }

    /**
     * Static nested, so entries are built without an outer request; counts are Strings and nothing
     * here checks them.
     */
    public static class Info {

        private String PackageID;
        private String AccountNum;
        private String ServiceCount;

        public String getPackageID() {
            return PackageID;
        }

        public void setPackageID(String packageID) {
            PackageID = packageID;
        }

        public String getAccountNum() {
            return AccountNum;
        }

        public void setAccountNum(String accountNum) {
            AccountNum = accountNum;
        }

        public String getServiceCount() {
            return ServiceCount;
        }

        public void setServiceCount(String serviceCount) {
            ServiceCount = serviceCount;
        }
    }
}
