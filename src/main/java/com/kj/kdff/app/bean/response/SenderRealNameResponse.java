/*
 * Carries a response whose payload is a list of identity-card records. Each record is a nested
 * bean with plain getters and setters, and the shared response fields come from CommonResponse.
 */
package com.kj.kdff.app.bean.response;

import com.kj.kdff.app.bean.response.base.CommonResponse;

import java.io.Serializable;
import java.util.List;

public class SenderRealNameResponse extends CommonResponse {

    /**
     * Null until setResult runs; getResult hands back this same list reference, so edits made
     * through it change the response.
     */
    private List<RealNameBean> Result;

    public List<RealNameBean> getResult() {
        return Result;
    }

    public void setResult(List<RealNameBean> result) {
        Result = result;
    }

    /**
     * Implements Serializable, which the outer class does not declare itself; with no
     * serialVersionUID set, editing these fields changes the computed one.
     */
    public static class RealNameBean implements Serializable {

        private String RealId;
        private String CardType;
        private String CardName;
        private String CardNumber;
        /**
         * Stored apart from CardNumber, and nothing here derives one from the other, so both must
         * be set separately.
         */
        private String HideCardNumber;
        private String MobilePhone;

        public String getRealId() {
            return RealId;
        }

        public void setRealId(String realId) {
            RealId = realId;
        }

        public String getCardType() {
            return CardType;
        }

        public void setCardType(String cardType) {
            CardType = cardType;
        }

        public String getCardName() {
            return CardName;
        }

        public void setCardName(String cardName) {
            CardName = cardName;
        }

        public String getCardNumber() {
            return CardNumber;
        }

        public void setCardNumber(String cardNumber) {
            CardNumber = cardNumber;
        }

        public String getHideCardNumber() {
            return HideCardNumber;
        }

        public void setHideCardNumber(String hideCardNumber) {
            HideCardNumber = hideCardNumber;
        }

        public String getMobilePhone() {
            return MobilePhone;
        }

        public void setMobilePhone(String mobilePhone) {
            MobilePhone = mobilePhone;
        }
    }
}
