// Stand-in for com.tencent.android.tpush.XGPushShowedResult (Tencent XG push), which no registry
// serves.
package com.tencent.android.tpush;

/**
 * A notification that has been shown.
 */
public class XGPushShowedResult {
    private final String title;
    private final String content;

    XGPushShowedResult(String title, String content) {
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
