package com.kj.kdff.app.entity;

/**
 * EventBus event of the feedback screen: an uploaded image name ("type_image") or the outcome of
 * the commit ("type_all_success", "type_all_failed").
 */
public class FeedBackMessageEvent {
    private String type;
    private String value;

    public FeedBackMessageEvent(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
