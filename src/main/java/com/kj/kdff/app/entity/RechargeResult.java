/*
 * Holds three serial-number strings for a recharge outcome, and each accessor stores or returns
 * its field unchanged, with no validation or defaults.
 */
package com.kj.kdff.app.entity;

public class RechargeResult {
    private String OrderSN;   //积分兑礼单号
    private String TransactionSN;  // KD关联流水号
    private String ProviderTransactionSN;  // 第三方流水号（兑礼劵号）

    /**
     * All three fields stay null until their setters run, because the class declares no
     * constructor and no initializers.
     */
    public String getOrderSN() {
        return OrderSN;
    }

    public void setOrderSN(String orderSN) {
        OrderSN = orderSN;
    }

    public String getTransactionSN() {
        return TransactionSN;
    }

    public void setTransactionSN(String transactionSN) {
        TransactionSN = transactionSN;
    }

    public String getProviderTransactionSN() {
        return ProviderTransactionSN;
    }

    public void setProviderTransactionSN(String providerTransactionSN) {
        ProviderTransactionSN = providerTransactionSN;
    }
}
