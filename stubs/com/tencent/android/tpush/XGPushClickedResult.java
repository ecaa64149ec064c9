// Stand-in for com.tencent.android.tpush.XGPushClickedResult (Tencent XG push), which no registry
// serves.
package com.tencent.android.tpush;

/**
 * A notification the user has tapped; customContent is the JSON the sender attached.
 */
public class XGPushClickedResult {
    private final String title;
    private final String content;
    private final String customContent;

    XGPushClickedResult(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }
}
