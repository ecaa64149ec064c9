/*
 * Response holding a list of Stipple entries, each with IDs, code, point name, status strings, a
 * message and one boolean flag. Values are stored as given except PointName, whose getter strips
 * spaces.
 */
package com.kj.kdff.app.bean.response;

import com.caldeto.mylib.common.StringUtils;
import com.kj.kdff.app.bean.response.base.CommonResponse;

import java.util.List;

/**
 * @desc 绑定列表
 */

public class BindStippleListResponse extends CommonResponse {

    /**
     * Result stays null until setResult is called, so callers check it before iterating.
     */
    private List<Stipple> Result;

    public List<Stipple> getResult() {
        return Result;
    }

    public void setResult(List<Stipple> result) {
        Result = result;
    }

    /**
     * Static nested entry; every status field except IsPointEnable is a String, so comparisons are
     * on string values and an unset field is null.
     */
    public static class Stipple {
        private String StippleGuid;
        private String StaffId;
        private String StippleCode;
        private String PointName;
        private String IsNormal;//是否正常
        private String IsDefault;
        private String BindStatus;
        private String PointStatus;//状态
        private String ServiceStatus;//服务状态
        private String Message;
        /**
         * Primitive boolean, so it reads false when never set; its accessors are isPointEnable and
         * setPointEnable, without the Is prefix.
         */
        private boolean IsPointEnable;//是否可用网点

        public String getStippleGuid() {
            return StippleGuid;
        }

        public void setStippleGuid(String stippleGuid) {
            StippleGuid = stippleGuid;
        }

        public String getStaffId() {
            return StaffId;
        }

        public void setStaffId(String staffId) {
            StaffId = staffId;
        }

        public String getStippleCode() {
            return StippleCode;
        }

        public void setStippleCode(String stippleCode) {
            StippleCode = stippleCode;
        }

        public String getPointName() {
            // The getter rewrites the field, so the stored name loses its spaces on first read;
            // for example "A  Point 3" becomes "APoint3". Only the space character is removed, not
            // tabs, and a name StringUtils.empty reports empty is returned as is.
            if (!StringUtils.empty(PointName)) {
                PointName = PointName.replaceAll(" ", "");
            }
            return PointName;
        }

        public void setPointName(String pointName) {
            PointName = pointName;
        }

        public String getIsNormal() {
            return IsNormal;
        }

        public void setIsNormal(String isNormal) {
            IsNormal = isNormal;
        }

        public String getIsDefault() {
            return IsDefault;
        }

        public void setIsDefault(String isDefault) {
            IsDefault = isDefault;
        }

        public String getBindStatus() {
            return BindStatus;
        }

        public void setBindStatus(String bindStatus) {
            BindStatus = bindStatus;
        }

        public String getPointStatus() {
            return PointStatus;
        }

        public void setPointStatus(String pointStatus) {
            PointStatus = pointStatus;
        }

        public String getServiceStatus() {
            return ServiceStatus;
        }

        public void setServiceStatus(String serviceStatus) {
            ServiceStatus = serviceStatus;
        }

        public String getMessage() {
            return Message;
        }

        public void setMessage(String message) {
            Message = message;
        }

        public boolean isPointEnable() {
            return IsPointEnable;
        }

        public void setPointEnable(boolean pointEnable) {
            IsPointEnable = pointEnable;
        }
    }
}
