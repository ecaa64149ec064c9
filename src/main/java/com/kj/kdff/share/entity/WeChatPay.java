/*
 * Holds one payment request's fields, copied once from a Builder by the private constructor. Only
 * appId can change after that, through setAppId; every other value stays as it was built. Fields
 * never set on the builder stay null, because nothing checks them.
 */
package com.kj.kdff.share.entity;

/**
 * Parameters of a WeChat app payment request (PayReq), built with {@link Builder}. A null app id
 * is filled in by ShareSdk.pay from the registered one.
 */
public class WeChatPay {
    private String appId;
    private String partnerId;
    private String prepayId;
    private String packageValue;
    private String nonceStr;
    private String timeStam;
    private String sign;

    /**
     * Private, so the builder's create() is the only way to make one; each field is taken as the
     * builder holds it at that moment.
     */
    private WeChatPay(Builder builder) {
        this.appId = builder.appId;
        this.partnerId = builder.partnerId;
        this.prepayId = builder.prepayId;
        this.packageValue = builder.packageValue;
        this.nonceStr = builder.nonceStr;
        this.timeStam = builder.timeStam;
        this.sign = builder.sign;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * The one setter, so an object built without an app id can be completed later while the rest
     * stays fixed.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStam() {
        return timeStam;
    }

    public String getSign() {
        return sign;
    }

    @Override
    public String toString() {
        // Example: a pay built with only prepayId "p1" prints prepayId='p1' and 'null' for every
        // other field, because a null concatenates as the text null; sign is printed too.
        return "WeChatPay{" +
                "appId='" + appId + '\'' +
                ", partnerId='" + partnerId + '\'' +
                ", prepayId='" + prepayId + '\'' +
                ", packageValue='" + packageValue + '\'' +
                ", nonceStr='" + nonceStr + '\'' +
                ", timeStam='" + timeStam + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }

    /**
     * Each setter returns the same builder for chaining, and setting a field twice keeps the last
     * value.
     */
    public static class Builder {
        private String appId;
        private String partnerId;
        private String prepayId;
        private String packageValue;
        private String nonceStr;
        private String timeStam;
        private String sign;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setPartnerId(String partnerId) {
            this.partnerId = partnerId;
            return this;
        }

        public Builder setPrepayId(String prepayId) {
            this.prepayId = prepayId;
            return this;
        }

        public Builder setPackageValue(String packageValue) {
            this.packageValue = packageValue;
            return this;
        }

        public Builder setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
            return this;
        }

        public Builder setTimeStam(String timeStam) {
            this.timeStam = timeStam;
            return this;
        }

        public Builder setSign(String sign) {
            this.sign = sign;
            return this;
        }

        /**
         * Can be called more than once; each call gives a new object with the builder's current
         * values, and later builder changes don't reach objects already made.
         */
        public WeChatPay create() {
            return new WeChatPay(this);
        }
    }
}
