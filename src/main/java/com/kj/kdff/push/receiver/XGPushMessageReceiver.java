/*
 * Adapts Tencent XG push callbacks to the app's broadcast. Text messages, notification clicks and
 * notification displays each copy the title and content into a new PushMessage. Each one then
 * sends it through KJPushMessageReceiver with the matching type string. The registration and tag
 * result callbacks do nothing.
 */
package com.kj.kdff.push.receiver;

import android.content.Context;

import com.kj.kdff.push.entity.PushMessage;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

/**
 * 推送消息接收器
 */
public class XGPushMessageReceiver extends XGPushBaseReceiver {

  /**
   * Registration, unregistration and tag results are accepted and ignored, so their error codes
   * are not passed on anywhere.
   */
  @Override
  public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult xgPushRegisterResult) {

  }

  @Override
  public void onUnregisterResult(Context context, int errorCode) {

  }

  @Override
  public void onSetTagResult(Context context, int i, String s) {

  }

  @Override
  public void onDeleteTagResult(Context context, int i, String s) {

  }

  @Override
  public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
    // If the XG object is null, the broadcast still goes out with a PushMessage that has no title
    // or content set.
    PushMessage pushMessage = new PushMessage();
    if (xgPushTextMessage != null) {
      pushMessage.setTitle(xgPushTextMessage.getTitle());
      pushMessage.setContent(xgPushTextMessage.getContent());
    }
    // This type string must match the one onReceive compares, spelling included.
    KJPushMessageReceiver.sendPushMessageBrodcast(context, pushMessage, "type_push_messagee");
  }

  @Override
  public void onNotifactionClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {
    PushMessage pushMessage = new PushMessage();
    if (xgPushClickedResult != null) {
      pushMessage.setTitle(xgPushClickedResult.getTitle());
      pushMessage.setContent(xgPushClickedResult.getContent());
    }
    KJPushMessageReceiver.sendPushMessageBrodcast(context, pushMessage, "type_push_notification_clicked");
  }

  @Override
  public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
    PushMessage pushMessage = new PushMessage();
    if (xgPushShowedResult != null) {
      pushMessage.setTitle(xgPushShowedResult.getTitle());
      pushMessage.setContent(xgPushShowedResult.getContent());
    }
    KJPushMessageReceiver.sendPushMessageBrodcast(context, pushMessage, "type_push_notification_showed");
  }
}
