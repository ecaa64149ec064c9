package com.kj.kdff.app.bean.response.base;

/**
 * Base of the HttpManager response beans: the Code and Message of the {Code, Message, Result}
 * envelope. Code is text ("0" means success), so compare it as a string; each subclass adds its
 * own Result.
 */
public class CommonResponse {

    private String Code;
    private String Message;

    public String getCode() {
        return Code;
    }

    public String getMessage() {
        return Message;
    }
}
