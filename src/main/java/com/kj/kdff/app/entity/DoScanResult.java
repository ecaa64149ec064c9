/*
 * Holds two boolean flags, Succeed and Message, both false until set.
 */
package com.kj.kdff.app.entity;

public class DoScanResult {

    private boolean Succeed;
    /**
     * Message is a boolean, not text, and is read through isMessage.
     */
    private boolean Message;

    public boolean isSucceed() {
        return Succeed;
    }

    public void setSucceed(boolean succeed) {
        Succeed = succeed;
    }

    public boolean isMessage() {
        return Message;
    }

    public void setMessage(boolean message) {
        Message = message;
    }
}
