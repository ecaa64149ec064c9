package com.kj.kdff.app.bean.response;

import com.kj.kdff.app.bean.response.base.CommonResponse;

import java.util.List;

/**
 * Answer of GetServices: Result is the list of service tags a courier can offer. It is null until
 * set.
 */
public class StaffServiceResponse extends CommonResponse {

    private List<StaffService> Result;

    public List<StaffService> getResult() {
        return Result;
    }

    /**
     * One service tag. IsEnabled follows the Is-prefixed spelling of the other boolean fields.
     */
    public static class StaffService {
        private String Name;
        private boolean IsEnabled;

        public String getName() {
            return Name;
        }

        public boolean isEnabled() {
            return IsEnabled;
        }
    }
}
