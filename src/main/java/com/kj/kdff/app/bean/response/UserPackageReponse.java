/*
 * Carries a CommonResponse whose payload is one package description with price, amounts, validity
 * dates and an enable state, all as strings. Unlike the list payloads of the sibling responses,
 * Result holds a single Info object.
 */
package com.kj.kdff.app.bean.response;

import com.kj.kdff.app.bean.response.base.CommonResponse;

public class UserPackageReponse extends CommonResponse {

    /**
     * Null until setResult runs; getResult returns the stored object itself, so changes made
     * through it affect this response.
     */
    private Info Result;

    public Info getResult() {
        return Result;
    }

    public void setResult(Info result) {
        Result = result;
    }

    /**
     * Unlike the nested beans of the sibling responses, this Info does not implement Serializable,
     * so Java serialization of an instance throws NotSerializableException.
     */
    public static class Info {

        private String PackageID;
        private String PackageName;
        /**
         * Price, Amount, ServiceCount, NumberValue and SingleNumber are text; nothing converts or
         * checks them, so a caller doing arithmetic must parse each one.
         */
        private String Price;
        private String Amount;
        private String ServiceCount;
        private String NumberValue;
        /**
         * IsEnable is a String here, while the enable field of StafferStateInfo is an int, so
         * comparing the two needs a conversion.
         */
        private String IsEnable;
        private String MemberProfile;
        private String Remark;
        private String PurchaseDate;
        /**
         * Named ExpireDate here but ExpirationDate in UserPackageOrderResponse.Info, so copying
         * between the two types must map this field by hand.
         */
        private String ExpireDate;
        private String SingleNumber;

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

        public String getPrice() {
            return Price;
        }

        public void setPrice(String price) {
            Price = price;
        }

        public String getAmount() {
            return Amount;
        }

        public void setAmount(String amount) {
            Amount = amount;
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

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String remark) {
            Remark = remark;
        }

        public String getPurchaseDate() {
            return PurchaseDate;
        }

        public void setPurchaseDate(String purchaseDate) {
            PurchaseDate = purchaseDate;
        }

        public String getSingleNumber() {
            return SingleNumber;
        }

        public void setSingleNumber(String singleNumber) {
            SingleNumber = singleNumber;
        }

        public String getExpireDate() {
            return ExpireDate;
        }

        public void setExpireDate(String expireDate) {
            ExpireDate = expireDate;
        }
    }
}
