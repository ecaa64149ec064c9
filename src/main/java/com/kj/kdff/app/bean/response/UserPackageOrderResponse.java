/*
 * Carries a list of purchase records inside a CommonResponse, each record an Info bean of string
 * fields with getters and setters.
 */
package com.kj.kdff.app.bean.response;

import com.kj.kdff.app.bean.response.base.CommonResponse;

import java.io.Serializable;
import java.util.List;

public class UserPackageOrderResponse extends CommonResponse {


    /**
     * getResult returns this same list reference, so edits made through it change the response; it
     * is null until setResult runs.
     */
    private List<Info> Result;

    public List<Info> getResult() {
        return Result;
    }

    public void setResult(List<Info> result) {
        Result = result;
    }

    /**
     * Shares its simple name with UserPackageReponse.Info, so code using both must qualify each by
     * its outer class.
     */
    public static class Info implements Serializable {

        /**
         * PurchaseId and PurchaseNo are two separate strings; nothing here derives one from the
         * other.
         */
        private String PurchaseId;
        private String PurchaseNo;
        private String CreateTime;
        private String PackageName;
        private String PointName;
        private String StippleGuid;
        /**
         * Price, CreateTime and ExpirationDate are kept as raw strings with no format checks, so
         * parsing and date handling fall to the caller.
         */
        private String Price;
        private String ExpirationDate;
        private String PayStatus;
        /**
         * PurchaseDetails is one string rather than a nested list, so any structure inside it must
         * be parsed by the reader.
         */
        private String PurchaseDetails;

        public String getPurchaseId() {
            return PurchaseId;
        }

        public void setPurchaseId(String purchaseId) {
            PurchaseId = purchaseId;
        }

        public String getPurchaseNo() {
            return PurchaseNo;
        }

        public void setPurchaseNo(String purchaseNo) {
            PurchaseNo = purchaseNo;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String createTime) {
            CreateTime = createTime;
        }

        public String getPackageName() {
            return PackageName;
        }

        public void setPackageName(String packageName) {
            PackageName = packageName;
        }

        public String getPrice() {
            return Price;
        }

        public void setPrice(String price) {
            Price = price;
        }

        public String getExpirationDate() {
            return ExpirationDate;
        }

        public void setExpirationDate(String expirationDate) {
            ExpirationDate = expirationDate;
        }

        public String getPayStatus() {
            return PayStatus;
        }

        public void setPayStatus(String payStatus) {
            PayStatus = payStatus;
        }

        public String getPurchaseDetails() {
            return PurchaseDetails;
        }

        public void setPurchaseDetails(String purchaseDetails) {
            PurchaseDetails = purchaseDetails;
        }

        public String getPointName() {
            return PointName;
        }

        public void setPointName(String pointName) {
            PointName = pointName;
        }

        public String getStippleGuid() {
            return StippleGuid;
        }

        public void setStippleGuid(String stippleGuid) {
            StippleGuid = stippleGuid;
        }
    }
}
