/*
 * Base for the result wrappers here: each subclass adds a Result field to these three Strings.
 */
package com.kj.kdff.app.entity;

import java.io.Serializable;

/**
 * Subclasses inherit Serializable, so the types of their added fields must also be serializable
 * for a wrapper to serialize.
 */
public class CommomEntity implements Serializable {

    /**
     * Code is a String, so a status check compares text rather than a number.
     */
    private String Code;
    private String DebugMsg;
    private String Message;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getDebugMsg() {
        return DebugMsg;
    }

    public void setDebugMsg(String debugMsg) {
        DebugMsg = debugMsg;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
