/*
 * Forwards vivo push notification clicks to the app as a "type_push_notification_clicked"
 * broadcast, and ignores the registration id callback.
 */
package com.kj.kdff.push.receiver;

import android.content.Context;

import com.kj.kdff.push.entity.PushMessage;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

/**
 * 推送消息接收器
 */
public class VivoMessageReceiver extends OpenClientPushMessageReceiver {

  @Override
  public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
    // A null message still produces a broadcast, carrying a PushMessage with no title or content
    // set.
    PushMessage pushMessage = new PushMessage();
    if (upsNotificationMessage != null) {
      pushMessage.setTitle(upsNotificationMessage.getTitle());
      pushMessage.setContent(upsNotificationMessage.getContent());
    }
    KJPushMessageReceiver.sendPushMessageBrodcast(context, pushMessage, "type_push_notification_clicked");
  }

  @Override
  public void onReceiveRegId(Context context, String regId) {

  }
}
