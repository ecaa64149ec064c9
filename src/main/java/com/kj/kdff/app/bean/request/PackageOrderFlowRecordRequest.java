/*
 * Pairs a StippleGuid with a list of purchase IDs; setPurchaseIds keeps the caller's list by
 * reference, so later changes to that list show up here.
 */
package com.kj.kdff.app.bean.request;

import com.kj.kdff.app.bean.request.base.CommonRequest;

import java.util.List;

/**
 * 功能简述：套餐订单流水记录生成 or 续费的请求参数
 */
public class PackageOrderFlowRecordRequest extends CommonRequest {

    private String StippleGuid;
    private List<String> PurchaseIds;

    public String getStippleGuid() {
        return StippleGuid;
    }

    public void setStippleGuid(String stippleGuid) {
        StippleGuid = stippleGuid;
    }

    public List<String> getPurchaseIds() {
        return PurchaseIds;
    }

    public void setPurchaseIds(List<String> purchaseIds) {
        PurchaseIds = purchaseIds;
    }
}
