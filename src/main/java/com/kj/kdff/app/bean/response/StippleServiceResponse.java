/*
 * Carries a CommonResponse whose payload is a single string, null until setResult is called.
 */
package com.kj.kdff.app.bean.response;

import com.kj.kdff.app.bean.response.base.CommonResponse;

public class StippleServiceResponse extends CommonResponse {

    private String Result;

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }
}
