/*
 * Wraps a single BindPoint entity as the Result of a bind-point response; Result stays null until
 * setResult runs.
 */
package com.kj.kdff.app.bean.response;

import com.kj.kdff.app.bean.response.base.CommonResponse;
import com.kj.kdff.app.entity.BindPoint;

/**
 * 功能简述：绑定网点返回参数页
 */

public class BindStippleReponse extends CommonResponse {
    private BindPoint Result;

    public BindPoint getResult() {
        return Result;
    }

    public void setResult(BindPoint result) {
        Result = result;
    }

}
