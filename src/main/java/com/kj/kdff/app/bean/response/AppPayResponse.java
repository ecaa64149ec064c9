package com.kj.kdff.app.bean.response;

import com.kj.kdff.app.bean.response.base.CommonResponse;

/**
 * Answer of the WeChat AppPay call: Result holds the prepay parameters that are handed to the
 * WeChat SDK. It is null until set.
 */
public class AppPayResponse extends CommonResponse {

    private AppPayBean Result;

    public AppPayBean getResult() {
        return Result;
    }

    /**
     * The pay host names these keys in WeChat's own spelling (appid, partnerId, noncestr,
     * timestamp, prepay_id, paySign), not in PascalCase.
     */
    public static class AppPayBean {
        private String appid;
        private String partnerId;
        private String noncestr;
        private String timestamp;
        private String prepay_id;
        private String paySign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getPrepay_id() {
            return prepay_id;
        }

        public String getPaySign() {
            return paySign;
        }
    }
}
