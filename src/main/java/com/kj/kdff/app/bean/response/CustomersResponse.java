package com.kj.kdff.app.bean.response;

import com.kj.kdff.app.bean.response.base.CommonResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the customer list queries: Result is one page of customers with the total count and
 * page count. It is null until set.
 */
public class CustomersResponse extends CommonResponse {

    private CustomerList Result;

    public CustomerList getResult() {
        return Result;
    }

    /**
     * TotalCount and TotalPage are kept as strings; callers parse them.
     */
    public static class CustomerList {
        private String TotalCount;
        private String TotalPage;
        private List<Customer> ResultList;

        public String getTotalCount() {
            return TotalCount;
        }

        public String getTotalPage() {
            return TotalPage;
        }

        public List<Customer> getResultList() {
            return ResultList;
        }
    }

    /**
     * One customer. Serializable because it travels as an Intent extra to the edit screen.
     */
    public static class Customer implements Serializable {
        private String CustomerID;
        private String LinkMan;
        private String Phone;
        private String CompanyName;
        private String ShortName;
        private String Source;
        private String CustomerLabel;
        private String Remark;
        private String UserImg;
        private String OrderCount;
        private String LastOrderAddress;
        private String LastOrderCode;
        private String CreateTime;

        public String getCustomerID() {
            return CustomerID;
        }

        public String getLinkMan() {
            return LinkMan;
        }

        public String getPhone() {
            return Phone;
        }

        public String getCompanyName() {
            return CompanyName;
        }

        public String getShortName() {
            return ShortName;
        }

        public String getSource() {
            return Source;
        }

        public String getCustomerLabel() {
            return CustomerLabel;
        }

        public String getRemark() {
            return Remark;
        }

        public String getUserImg() {
            return UserImg;
        }

        public String getOrderCount() {
            return OrderCount;
        }

        public String getLastOrderAddress() {
            return LastOrderAddress;
        }

        public String getLastOrderCode() {
            return LastOrderCode;
        }

        public String getCreateTime() {
            return CreateTime;
        }
    }
}
