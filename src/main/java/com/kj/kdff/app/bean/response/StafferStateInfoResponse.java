/*
 * Wraps a single StafferStateInfo as the payload of a CommonResponse; Result is null until
 * setResult is called.
 */
package com.kj.kdff.app.bean.response;

import com.kj.kdff.app.bean.response.base.CommonResponse;

public class StafferStateInfoResponse extends CommonResponse {

    private StafferStateInfo Result;

    public StafferStateInfo getResult() {
        return Result;
    }

    public void setResult(StafferStateInfo result) {
        Result = result;
    }
}
