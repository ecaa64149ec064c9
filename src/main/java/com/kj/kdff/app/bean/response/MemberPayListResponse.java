/*
 * Response for one page of package purchase records. Result is a MemberPayList with the list of
 * PurchaseRecord entries and TotalCount and TotalPage as Strings; each PurchaseRecord holds one
 * purchase with its point, company, package, price, timing, payment, seller and service fields.
 * The outer response and both nested classes declare Serializable, so the whole tree can be
 * written out by Java serialization. All values are Strings, so numbers and dates arrive unparsed,
 * and getBuyMonth is the one getter that changes its field before returning it.
 */
package com.kj.kdff.app.bean.response;

import com.caldeto.mylib.common.StringUtils;
import com.kj.kdff.app.bean.response.base.CommonResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 套餐订单详情管理(中心)
 */

public class MemberPayListResponse extends CommonResponse implements Serializable {
    /**
     * Null until setResult is called, so code reaching getResult().getResultList() must check both
     * levels. Java serialization checks runtime types, so a ResultList whose List implementation
     * is not Serializable makes writing the response fail with NotSerializableException.
     */
    private MemberPayList Result;

    public MemberPayList getResult() {
        return Result;
    }

    public void setResult(MemberPayList result) {
        Result = result;
    }

    /**
     * Static nested, so a page can be built or serialized without an outer response instance.
     */
    public static class MemberPayList implements Serializable {
        private List<PurchaseRecord> ResultList;
        /**
         * TotalCount and TotalPage are Strings; paging code must parse them, and a null or
         * non-numeric value only fails at that parse, not here.
         */
        private String TotalCount;
        private String TotalPage;

        public List<PurchaseRecord> getResultList() {
            return ResultList;
        }

        public void setResultList(List<PurchaseRecord> resultList) {
            ResultList = resultList;
        }

        public String getTotalCount() {
            return TotalCount;
        }

        public void setTotalCount(String totalCount) {
            TotalCount = totalCount;
        }

        public String getTotalPage() {
            return TotalPage;
        }

        public void setTotalPage(String totalPage) {
            TotalPage = totalPage;
        }
    }

    /**
     * One purchase row. Several fields have similar names, such as PurchaseId, PurchaseNo and
     * PurchaseGUID, or ExpiresTime and ExpirationDate, or UserID and adminID; nothing here links
     * them, so each is set and read on its own and they can disagree.
     */
    public static class PurchaseRecord implements Serializable {
        private String FlowNo;
        private String PurchaseId;
        /**
         * Dates and times in this record are Strings in whatever format the filler used; nothing
         * in this class parses or compares them.
         */
        private String PurchaseDate;
        private String PayStatus;
        private String UserName;
        private String PointName;
        private String ExpCompany;
        private String PackageName;
        private String PackageExplain;
        private String PackageId;
        private String PackageType;
        /**
         * Price is a String with no fixed decimal or currency format, so it must be parsed before
         * any arithmetic.
         */
        private String Price;
        private String CompanyGuid;
        private String StippleGuid;
        private String StaffId;
        /**
         * status and adminID are the only fields here that start lowercase; status is separate
         * from PayStatus and ServiceStatus.
         */
        private String status;

        /**
         * 套餐购买/续费/归属更改备注
         */
        private String Remarks;

        private String StartTime;
        private String ExpiresTime;
        /**
         * BuyMonth is the only field whose getter alters it; see getBuyMonth.
         */
        private String BuyMonth;
        /**
         * 卖家
         */
        private String UserID;

        private String ServiceStatus;
        /**
         * PayTime and PayStatus are separate Strings; this class does not check that a paid record
         * has a pay time.
         */
        private String PayTime;

        private String PackageNo;//套餐订单号
        private String PurchaseNo;
        private String TransactionSN;//交易流水号
        private String PurchaseType;//购买类型
        private String PurchaseGUID;//套餐购买流水Guid
        /**
         * Accessed through getAdminID and setAdminID and kept apart from UserID.
         */
        private String adminID;//卖家
        private String PurchaseDetails;//套餐购买流水详情
        /**
         * MemberProfile and PurchaseDetails are free text held as given.
         */
        private String MemberProfile;//会员简介
        private String ExpirationDate;//服务到期时间
        private String CreateTime;//创建时间
        /**
         * A count held as a String; parse it before using it as a number.
         */
        private String PackageCopies;//套餐份数


        public String getFlowNo() {
            return FlowNo;
        }

        public void setFlowNo(String flowNo) {
            FlowNo = flowNo;
        }

        public String getPurchaseId() {
            return PurchaseId;
        }

        public void setPurchaseId(String purchaseId) {
            PurchaseId = purchaseId;
        }

        public String getPurchaseDate() {
            return PurchaseDate;
        }

        public void setPurchaseDate(String purchaseDate) {
            PurchaseDate = purchaseDate;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String userName) {
            UserName = userName;
        }

        public String getPointName() {
            return PointName;
        }

        public void setPointName(String pointName) {
            PointName = pointName;
        }

        public String getExpCompany() {
            return ExpCompany;
        }

        public void setExpCompany(String expCompany) {
            ExpCompany = expCompany;
        }

        public String getPackageName() {
            return PackageName;
        }

        public void setPackageName(String packageName) {
            PackageName = packageName;
        }

        public String getPackageExplain() {
            return PackageExplain;
        }

        public void setPackageExplain(String packageExplain) {
            PackageExplain = packageExplain;
        }

        public String getPackageId() {
            return PackageId;
        }

        public void setPackageId(String packageId) {
            PackageId = packageId;
        }

        public String getStippleGuid() {
            return StippleGuid;
        }

        public void setStippleGuid(String stippleGuid) {
            StippleGuid = stippleGuid;
        }

        public String getCompanyGuid() {
            return CompanyGuid;
        }

        public void setCompanyGuid(String companyGuid) {
            CompanyGuid = companyGuid;
        }

        public String getStaffId() {
            return StaffId;
        }

        public void setStaffId(String staffId) {
            StaffId = staffId;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getRemarks() {
            return Remarks;
        }

        public void setRemarks(String remarks) {
            Remarks = remarks;
        }

        public String getPrice() {
            return Price;
        }

        public void setPrice(String price) {
            Price = price;
        }

        public String getPackageNo() {
            return PackageNo;
        }

        public void setPackageNo(String packageNo) {
            PackageNo = packageNo;
        }

        public String getPayTime() {
            return PayTime;
        }

        public void setPayTime(String payTime) {
            PayTime = payTime;
        }

        public String getPayStatus() {
            return PayStatus;
        }

        public void setPayStatus(String payStatus) {
            PayStatus = payStatus;
        }

        public String getPurchaseNo() {
            return PurchaseNo;
        }

        public void setPurchaseNo(String purchaseNo) {
            PurchaseNo = purchaseNo;
        }

        public String getPackageType() {
            return PackageType;
        }

        public void setPackageType(String packageType) {
            PackageType = packageType;
        }

        public String getStartTime() {
            return StartTime;
        }

        public void setStartTime(String startTime) {
            StartTime = startTime;
        }

        public String getExpiresTime() {
            return ExpiresTime;
        }

        public void setExpiresTime(String expiresTime) {
            ExpiresTime = expiresTime;
        }

        public String getBuyMonth() {
            // When StringUtils.empty reports BuyMonth empty, the getter stores "" in the field and
            // returns it, so if that check treats null as empty a missing month reads as ""
            // instead of null; a set value such as "12" passes through unchanged. Reading
            // therefore mutates the object.
            if (StringUtils.empty(BuyMonth)) {
                BuyMonth = "";
            }
            return BuyMonth;
        }

        public void setBuyMonth(String buyMonth) {
            BuyMonth = buyMonth;
        }

        public String getUserID() {
            return UserID;
        }

        public void setUserID(String userID) {
            UserID = userID;
        }

        public String getTransactionSN() {
            return TransactionSN;
        }

        public void setTransactionSN(String transactionSN) {
            TransactionSN = transactionSN;
        }

        public String getPurchaseType() {
            return PurchaseType;
        }

        public void setPurchaseType(String purchaseType) {
            PurchaseType = purchaseType;
        }

        public String getPurchaseGUID() {
            return PurchaseGUID;
        }

        public void setPurchaseGUID(String purchaseGUID) {
            PurchaseGUID = purchaseGUID;
        }

        public String getAdminID() {
            return adminID;
        }

        public void setAdminID(String adminID) {
            this.adminID = adminID;
        }

        public String getPurchaseDetails() {
            return PurchaseDetails;
        }

        public void setPurchaseDetails(String purchaseDetails) {
            PurchaseDetails = purchaseDetails;
        }

        public String getMemberProfile() {
            return MemberProfile;
        }

        public void setMemberProfile(String memberProfile) {
            MemberProfile = memberProfile;
        }

        public String getExpirationDate() {
            return ExpirationDate;
        }

        public void setExpirationDate(String expirationDate) {
            ExpirationDate = expirationDate;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String createTime) {
            CreateTime = createTime;
        }

        public String getPackageCopies() {
            return PackageCopies;
        }

        public void setPackageCopies(String packageCopies) {
            PackageCopies = packageCopies;
        }

        /**
         * ServiceStatus is a String with no fixed values here; it is independent of status and
         * PayStatus.
         */
        public String getServiceStatus() {
            return ServiceStatus;
        }

        public void setServiceStatus(String serviceStatus) {
            ServiceStatus = serviceStatus;
        }
    }
}
