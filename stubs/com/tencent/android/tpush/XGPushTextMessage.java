// Stand-in for com.tencent.android.tpush.XGPushTextMessage (Tencent XG push), which no registry
// serves.
package com.tencent.android.tpush;

/**
 * A pass-through (non-notification) message.
 */
public class XGPushTextMessage {
    private final String title;
    private final String content;

    XGPushTextMessage(String title, String content) {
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
