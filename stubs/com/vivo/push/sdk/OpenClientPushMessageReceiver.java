// Stand-in for com.vivo.push.sdk.OpenClientPushMessageReceiver (vivo push SDK), which no registry
// serves. Written from the app's receiver (push/receiver/VivoMessageReceiver) and its manifest
// entry (action com.vivo.pushclient.action.RECEIVE).
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

/**
 * Receives the broadcasts sent by PushClient and turns them into callbacks: the registration id,
 * and notifications the user tapped.
 */
public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.vivo.pushclient.action.RECEIVE";

    public static final String EXTRA_COMMAND = "vivo_command";
    public static final String EXTRA_REG_ID = "vivo_reg_id";
    public static final String EXTRA_TITLE = "vivo_title";
    public static final String EXTRA_CONTENT = "vivo_content";

    public static final String COMMAND_REG_ID = "regId";
    public static final String COMMAND_NOTIFICATION_CLICKED = "notificationClicked";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!ACTION_RECEIVE.equals(intent.getAction())) {
            return;
        }
        String command = intent.getStringExtra(EXTRA_COMMAND);
        if (COMMAND_REG_ID.equals(command)) {
            onReceiveRegId(context, intent.getStringExtra(EXTRA_REG_ID));
        } else if (COMMAND_NOTIFICATION_CLICKED.equals(command)) {
            onNotificationMessageClicked(context, new UPSNotificationMessage(
                    intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_CONTENT)));
        }
    }

    public abstract void onNotificationMessageClicked(Context context, UPSNotificationMessage message);

    public abstract void onReceiveRegId(Context context, String regId);
}
