/*
 * Wraps a PersonCenter entity as the Result of a personal-center response; Result is null until
 * setResult is called.
 */
package com.kj.kdff.app.bean.response;

import com.kj.kdff.app.bean.response.base.CommonResponse;
import com.kj.kdff.app.entity.PersonCenter;

public class PersonalResponse extends CommonResponse {

    private PersonCenter Result;

    public PersonCenter getResult() {
        return Result;
    }

    public void setResult(PersonCenter result) {
        Result = result;
    }
}
