// Stand-in for com.vivo.push.model.UPSNotificationMessage (vivo push SDK), which no registry
// serves.
package com.vivo.push.model;

/**
 * A notification message.
 */
public class UPSNotificationMessage {
    private final String title;
    private final String content;

    public UPSNotificationMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
