/*
 * Response whose Result is an Info with four int counts about customers, customer applications and
 * shares.
 */
package com.kj.kdff.app.bean.response;

import com.kj.kdff.app.bean.response.base.CommonResponse;

public class FriendReponse extends CommonResponse {

    /**
     * Result is null until setResult is called.
     */
    private Info Result;

    public Info getResult() {
        return Result;
    }

    public void setResult(Info result) {
        Result = result;
    }

    public static class Info {

        /**
         * Primitive ints start at 0, so an unset count reads as zero and cannot be told apart from
         * a real zero.
         */
        private int CustomerCount;
        private int CustomerApplyCount;
        private int ShareCount;
        private int GetCustomerCount;

        public int getCustomerCount() {
            return CustomerCount;
        }

        public void setCustomerCount(int customerCount) {
            CustomerCount = customerCount;
        }

        public int getCustomerApplyCount() {
            return CustomerApplyCount;
        }

        public void setCustomerApplyCount(int customerApplyCount) {
            CustomerApplyCount = customerApplyCount;
        }

        public int getShareCount() {
            return ShareCount;
        }

        public void setShareCount(int shareCount) {
            ShareCount = shareCount;
        }

        /**
         * The accessor reads getGetCustomerCount because the field name itself begins with Get.
         */
        public int getGetCustomerCount() {
            return GetCustomerCount;
        }

        public void setGetCustomerCount(int getCustomerCount) {
            GetCustomerCount = getCustomerCount;
        }
    }
}
