package com.kj.kdff.app.bean.response;

import com.kj.kdff.app.bean.response.base.CommonResponse;

/**
 * Answer of a point claim (AddBasicInformation): Result holds the staff record and the point that
 * the user was bound to. It is null when the claim was refused.
 */
public class ClaimResponse extends CommonResponse {

    private Claim Result;

    public Claim getResult() {
        return Result;
    }

    public static class Claim {
        private String StaffId;
        private String StippleGuid;

        public String getStaffId() {
            return StaffId;
        }

        public String getStippleGuid() {
            return StippleGuid;
        }
    }
}
