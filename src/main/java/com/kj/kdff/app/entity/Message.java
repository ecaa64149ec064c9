/*
 * Holds one message record: order code, sender, title, content, send time and read flag. All of
 * them are strings with plain getters and setters and no checks, so every field stays null until
 * it is set.
 */
package com.kj.kdff.app.entity;

/**
 * Description：消息实体
 */
public class Message {

    private String OrderCode;
    private String SendMan;
    private String MessageContent;
    private String SendTime;
    /**
     * The read flag is a String, not a boolean, so callers compare its text; no value is checked
     * or converted here.
     */
    private String IsRead;
    private String MessageTitle;

    public String getOrderCode() {
        return OrderCode;
    }

    public void setOrderCode(String orderCode) {
        OrderCode = orderCode;
    }

    public String getSendMan() {
        return SendMan;
    }

    public void setSendMan(String sendMan) {
        SendMan = sendMan;
    }

    public String getMessageContent() {
        return MessageContent;
    }

    public void setMessageContent(String messageContent) {
        MessageContent = messageContent;
    }

    public String getSendTime() {
        return SendTime;
    }

    public void setSendTime(String sendTime) {
        SendTime = sendTime;
    }

    public String getIsRead() {
        return IsRead;
    }

    public void setIsRead(String isRead) {
        IsRead = isRead;
    }

    public String getMessageTitle() {
        return MessageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        MessageTitle = messageTitle;
    }
}
