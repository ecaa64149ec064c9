/*
 * Carries a list of stipple records with page and count totals. The outer response holds one
 * Stipples object, which holds two counters and a list of Stipple beans. All values, including the
 * counts and states, are stored as strings, so callers parse or compare them themselves.
 */
package com.kj.kdff.app.bean.response;

import com.kj.kdff.app.bean.response.base.CommonResponse;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared here or in the nested classes, so the JVM derives one from each
 * class shape, and any field change breaks compatibility with earlier serialized forms.
 */
public class StippleResponse800 extends CommonResponse implements Serializable {

    private Stipples Result;

    public Stipples getResult() {
        return Result;
    }

    public void setResult(Stipples result) {
        Result = result;
    }

    public static class Stipples implements Serializable {
        /**
         * Kept as text; a caller doing arithmetic must parse it, and null or non-numeric text
         * makes Integer.parseInt throw.
         */
        private String TotalPage;
        private String TotalCount;
        /**
         * The totals are never checked against this list's size. The list is stored and returned
         * by reference, and serializing the whole response works only if the stored List
         * implementation is itself serializable.
         */
        private List<Stipple> ResultList;

        public String getTotalPage() {
            return TotalPage;
        }

        public void setTotalPage(String totalPage) {
            TotalPage = totalPage;
        }

        public String getTotalCount() {
            return TotalCount;
        }

        public void setTotalCount(String totalCount) {
            TotalCount = totalCount;
        }

        public List<Stipple> getResultList() {
            return ResultList;
        }

        public void setResultList(List<Stipple> resultList) {
            ResultList = resultList;
        }
    }

    public static class Stipple implements Serializable {

        private String StippleGuid;
        private String PointName;
        private String Address;
        private String StippleCode;
        private String StippleNumber;
        private String Mobile;
        /**
         * The three state fields are free text; nothing here restricts them to a fixed set of
         * values.
         */
        private String ClaimState;
        private String AppealState;
        private String CertificateState;

        public String getStippleGuid() {
            return StippleGuid;
        }

        public void setStippleGuid(String stippleGuid) {
            StippleGuid = stippleGuid;
        }

        public String getPointName() {
            return PointName;
        }

        public void setPointName(String pointName) {
            PointName = pointName;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String address) {
            Address = address;
        }

        public String getStippleCode() {
            return StippleCode;
        }

        public void setStippleCode(String stippleCode) {
            StippleCode = stippleCode;
        }

        public String getStippleNumber() {
            return StippleNumber;
        }

        public void setStippleNumber(String stippleNumber) {
            StippleNumber = stippleNumber;
        }

        public String getMobile() {
            return Mobile;
        }

        public void setMobile(String mobile) {
            Mobile = mobile;
        }

        public String getClaimState() {
            return ClaimState;
        }

        public void setClaimState(String claimState) {
            ClaimState = claimState;
        }

        public String getAppealState() {
            return AppealState;
        }

        public void setAppealState(String appealState) {
            AppealState = appealState;
        }

        public String getCertificateState() {
            return CertificateState;
        }

        public void setCertificateState(String certificateState) {
            CertificateState = certificateState;
        }
    }
}
