/*
 * Response listing packages on offer: Result is a PackageSeriesList wrapping a list of
 * PackageSeriesInfo, each describing one package with its ID, name, number fields, prices,
 * discount, flags, type and expiry. The list field is LtsPackageList but its accessors are
 * getResultList and setResultList. All package attributes are Strings, including flags such as
 * IsEnable, and every getter returns its field unchanged.
 */
package com.kj.kdff.app.bean.response;

import com.kj.kdff.app.bean.response.base.CommonResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Package Series Response
 */

public class PackageSeriesResponse extends CommonResponse implements Serializable {

    /**
     * Null until setResult is called, so check before reading the list.
     */
    private PackageSeriesList Result;

    public PackageSeriesList getResult() {
        return Result;
    }

    public void setResult(PackageSeriesList result) {
        Result = result;
    }

    /**
     * Serializable like the outer response; Java serialization checks runtime types, so
     * LtsPackageList must hold a Serializable List implementation or writing the response fails.
     */
    public static class PackageSeriesList implements Serializable {
        /**
         * Field-based tools and Java serialization see the name LtsPackageList, while bean
         * introspection of the accessors sees a property named resultList; code that maps by name
         * must use the one its tool reads.
         */
        private List<PackageSeriesInfo> LtsPackageList;

        public List<PackageSeriesInfo> getResultList() {
            return LtsPackageList;
        }

        public void setResultList(List<PackageSeriesInfo> resultList) {
            LtsPackageList = resultList;
        }
    }


    /**
     * Flat record for one package; no getter here transforms its value, unlike getPointName and
     * getBuyMonth in other responses.
     */
    public static class PackageSeriesInfo implements Serializable {
        private String PackageID;
        private String PackageName;
        /**
         * Number, NumberName and NumberValue are three independent Strings; nothing here keeps
         * them consistent.
         */
        private String Number;
        private String NumberName;
        /**
         * Price, PreferentialPrice and DisCount are stored separately and no final price is
         * computed here, so any discount is applied by the caller after parsing the Strings.
         */
        private String Price;
        private String Remark;
        private String ServiceCount;
        private String NumberValue;
        /**
         * ParentID is stored as given; nothing in this class links an entry to its parent or
         * builds a tree.
         */
        private String ParentID;
        private String PreferentialType;
        private String PreferentialPrice;
        /**
         * IsRecommend, IsHave, IsEnable and IsSingleAccount are String flags: compare their string
         * values, and expect null rather than false when unset.
         */
        private String IsRecommend;
        private String IsHave;
        private String IsEnable;
        private String MemberProfile;
        private String PackageType;
        private String IsSingleAccount;
        private String ExpiresTime;
        /**
         * The accessors keep the field's mixed case: getDisCount and setDisCount.
         */
        private String DisCount;

        public String getPackageID() {
            return PackageID;
        }

        public void setPackageID(String packageID) {
            PackageID = packageID;
        }

        public String getPackageName() {
            return PackageName;
        }

        public void setPackageName(String packageName) {
            PackageName = packageName;
        }

        public String getNumber() {
            return Number;
        }

        public void setNumber(String number) {
            Number = number;
        }

        public String getNumberName() {
            return NumberName;
        }

        public void setNumberName(String numberName) {
            NumberName = numberName;
        }

        public String getPrice() {
            return Price;
        }

        public void setPrice(String price) {
            Price = price;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String remark) {
            Remark = remark;
        }

        public String getServiceCount() {
            return ServiceCount;
        }

        public void setServiceCount(String serviceCount) {
            ServiceCount = serviceCount;
        }

        public String getNumberValue() {
            return NumberValue;
        }

        public void setNumberValue(String numberValue) {
            NumberValue = numberValue;
        }

        public String getParentID() {
            return ParentID;
        }

        public void setParentID(String parentID) {
            ParentID = parentID;
        }

        public String getPreferentialType() {
            return PreferentialType;
        }

        public void setPreferentialType(String preferentialType) {
            PreferentialType = preferentialType;
        }

        public String getPreferentialPrice() {
            return PreferentialPrice;
        }

        public void setPreferentialPrice(String preferentialPrice) {
            PreferentialPrice = preferentialPrice;
        }

        public String getIsRecommend() {
            return IsRecommend;
        }

        public void setIsRecommend(String isRecommend) {
            IsRecommend = isRecommend;
        }

        public String getIsHave() {
            return IsHave;
        }

        public void setIsHave(String isHave) {
            IsHave = isHave;
        }

        public String getIsEnable() {
            return IsEnable;
        }

        public void setIsEnable(String isEnable) {
            IsEnable = isEnable;
        }

        public String getMemberProfile() {
            return MemberProfile;
        }

        public void setMemberProfile(String memberProfile) {
            MemberProfile = memberProfile;
        }

        public String getPackageType() {
            return PackageType;
        }

        public void setPackageType(String packageType) {
            PackageType = packageType;
        }

        public String getIsSingleAccount() {
            return IsSingleAccount;
        }

        public void setIsSingleAccount(String isSingleAccount) {
            IsSingleAccount = isSingleAccount;
        }

        public String getExpiresTime() {
            return ExpiresTime;
        }

        public void setExpiresTime(String expiresTime) {
            ExpiresTime = expiresTime;
        }

        public String getDisCount() {
            return DisCount;
        }

        public void setDisCount(String disCount) {
            DisCount = disCount;
        }
    }

}
