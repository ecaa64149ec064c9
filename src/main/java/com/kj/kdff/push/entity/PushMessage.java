package com.kj.kdff.push.entity;

import java.io.Serializable;

/**
 * Title and content of a push message or notification, handed to KJPushMessageReceiver as the
 * serializable "intent_push_message" extra.
 */
public class PushMessage implements Serializable {
    private String title;
    private String content;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
