package com.kj.kdff.push.entity;

/**
 * What a tapped push notification carried: its content and custom content (Xinge).
 */
public class PushClickedResult {
    private String content;
    private String customContent;

    public void setContent(String content) {
        this.content = content;
    }

    public void setCustomContent(String customContent) {
        this.customContent = customContent;
    }
}
