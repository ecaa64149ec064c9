/*
 * Response with an Info Result describing one order flow record: its IDs, order status, the
 * purchase IDs, creator and creation time, plus order number and payment fields. Every value is a
 * String, and Info declares Serializable itself, so an Info can be written out on its own by Java
 * serialization.
 */
package com.kj.kdff.app.bean.response;

import com.kj.kdff.app.bean.response.base.CommonResponse;

import java.io.Serializable;

/**
 * 功能简述：创建套餐订单成功后返回信息
 */
public class PackageOrderFlowRecordResponse extends CommonResponse {

    /**
     * Null until setResult is called.
     */
    private Info Result;

    public Info getResult() {
        return Result;
    }

    public void setResult(Info result) {
        Result = result;
    }

    /**
     * Static nested, so it can be created and serialized without an outer response.
     */
    public static class Info implements Serializable {

        /**
         * FlowID and the documented FlowNo are separate fields, each read through its own
         * accessor.
         */
        private String FlowID;
        /**
         * OrderStatus is a free String; no set of states or transitions is kept here.
         */
        private String OrderStatus;
        private String StippleGuid;
        /**
         * Held as one String, while PackageOrderFlowRecordRequest sends purchase IDs as a
         * List<String>; any splitting back into separate IDs is left to the reader.
         */
        private String PurchaseIds;
        private String CreateUserID;
        private String CreateTime;

        /**
         * 订单号
         */
        private String FlowNo;

        /**
         * 付款信息
         */
        private String PayInfo;

        /**
         * 付款时间
         */
        private String PayTime;

        /**
         * 付款用户
         */
        private String PayUserID;

        /**
         * 付款金额
         */
        private String PayAmount;

        public String getFlowID() {
            return FlowID;
        }

        public void setFlowID(String flowID) {
            FlowID = flowID;
        }

        public String getFlowNo() {
            return FlowNo;
        }

        public void setFlowNo(String flowNo) {
            FlowNo = flowNo;
        }

        public String getOrderStatus() {
            return OrderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            OrderStatus = orderStatus;
        }

        /**
         * PayAmount is a String, so it must be parsed before sums or comparisons; a null amount
         * passes through unchanged.
         */
        public String getPayAmount() {
            return PayAmount;
        }

        public void setPayAmount(String payAmount) {
            PayAmount = payAmount;
        }

        public String getPayInfo() {
            return PayInfo;
        }

        public void setPayInfo(String payInfo) {
            PayInfo = payInfo;
        }

        public String getPayUserID() {
            return PayUserID;
        }

        public void setPayUserID(String payUserID) {
            PayUserID = payUserID;
        }

        public String getStippleGuid() {
            return StippleGuid;
        }

        public void setStippleGuid(String stippleGuid) {
            StippleGuid = stippleGuid;
        }

        public String getPayTime() {
            return PayTime;
        }

        public void setPayTime(String payTime) {
            PayTime = payTime;
        }

        public String getPurchaseIds() {
            return PurchaseIds;
        }

        public void setPurchaseIds(String purchaseIds) {
            PurchaseIds = purchaseIds;
        }

        public String getCreateUserID() {
            return CreateUserID;
        }

        public void setCreateUserID(String createUserID) {
            CreateUserID = createUserID;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String createTime) {
            CreateTime = createTime;
        }

    }
}
