/*
 * Response whose Result is an Info with three int counts: new messages and two counts of today's
 * customers.
 */
package com.kj.kdff.app.bean.response;

import com.kj.kdff.app.bean.response.base.CommonResponse;

public class HomeInfoReponse extends CommonResponse {
    /**
     * Result is null until set, so check it before reading the counts.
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
         * Primitive ints, so any count never set reads as 0.
         */
        private int NewMsgCount;
        /**
         * Cusotmer is spelled this way in both fields and their accessors; callers must use these
         * exact names.
         */
        private int TodayNewCusotmerCount;
        private int TodayOrderCusotmerCount;

        public int getNewMsgCount() {
            return NewMsgCount;
        }

        public void setNewMsgCount(int newMsgCount) {
            NewMsgCount = newMsgCount;
        }

        public int getTodayNewCusotmerCount() {
            return TodayNewCusotmerCount;
        }

        public void setTodayNewCusotmerCount(int todayNewCusotmerCount) {
            TodayNewCusotmerCount = todayNewCusotmerCount;
        }

        public int getTodayOrderCusotmerCount() {
            return TodayOrderCusotmerCount;
        }

        public void setTodayOrderCusotmerCount(int todayOrderCusotmerCount) {
            TodayOrderCusotmerCount = todayOrderCusotmerCount;
        }
    }
}
