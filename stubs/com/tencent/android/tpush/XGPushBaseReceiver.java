// Stand-in for com.tencent.android.tpush.XGPushBaseReceiver (Tencent XG push), which no registry
// serves. Written from the app's receiver (push/receiver/XGPushMessageReceiver) and its manifest
// entry (actions PUSH_MESSAGE and FEEDBACK).
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the push broadcasts sent by XGPushManager and turns them into callbacks: messages and
 * notifications (ACTION_PUSH_MESSAGE) and the results of register and tag operations
 * (ACTION_FEEDBACK).
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    static final String EXTRA_TYPE = "xg_type";
    static final String EXTRA_TITLE = "xg_title";
    static final String EXTRA_CONTENT = "xg_content";
    static final String EXTRA_CUSTOM_CONTENT = "xg_custom_content";
    static final String EXTRA_ERROR_CODE = "xg_error_code";
    static final String EXTRA_DATA = "xg_data";

    static final String TYPE_TEXT = "text";
    static final String TYPE_SHOWED = "showed";
    static final String TYPE_CLICKED = "clicked";
    static final String TYPE_REGISTER = "register";
    static final String TYPE_UNREGISTER = "unregister";
    static final String TYPE_SET_TAG = "setTag";
    static final String TYPE_DELETE_TAG = "deleteTag";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra(EXTRA_TYPE);
        String title = intent.getStringExtra(EXTRA_TITLE);
        String content = intent.getStringExtra(EXTRA_CONTENT);
        int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        String data = intent.getStringExtra(EXTRA_DATA);
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            if (TYPE_TEXT.equals(type)) {
                onTextMessage(context, new XGPushTextMessage(title, content));
            } else if (TYPE_SHOWED.equals(type)) {
                onNotifactionShowedResult(context, new XGPushShowedResult(title, content));
            } else if (TYPE_CLICKED.equals(type)) {
                onNotifactionClickedResult(context,
                        new XGPushClickedResult(title, content, intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
            }
        } else if (ACTION_FEEDBACK.equals(intent.getAction())) {
            if (TYPE_REGISTER.equals(type)) {
                onRegisterResult(context, errorCode, new XGPushRegisterResult(data));
            } else if (TYPE_UNREGISTER.equals(type)) {
                onUnregisterResult(context, errorCode);
            } else if (TYPE_SET_TAG.equals(type)) {
                onSetTagResult(context, errorCode, data);
            } else if (TYPE_DELETE_TAG.equals(type)) {
                onDeleteTagResult(context, errorCode, data);
            }
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
