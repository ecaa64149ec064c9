/*
 * Carries push events from vendor push callbacks to the app's own receiver through a broadcast
 * that stays inside the package. sendPushMessageBrodcast packs a PushMessage and a type string
 * under fixed extra keys. onReceive, which subclasses cannot override, reads the same keys back
 * and calls one of the three abstract callbacks. On Android 8.0 and later the broadcast is sent to
 * a single component, found by matching the action against the receivers the package declares.
 */
package com.kj.kdff.push.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.kj.kdff.push.entity.PushMessage;

import java.util.List;

/**
 * 推送消息接收器
 */
public abstract class KJPushMessageReceiver extends BroadcastReceiver {

  @Override
  public final void onReceive(Context context, Intent intent) {
    PushMessage pushMessage = (PushMessage) intent.getSerializableExtra("intent_push_message");
    // The type string picks the callback; a null or unknown type is dropped without any callback,
    // so sender and receiver must use exactly these strings.
    String type = intent.getStringExtra("intent_push_message_type");
    if ("type_push_messagee".equals(type)) {
      onPushMessage(context, pushMessage);
    } else if ("type_push_notification_clicked".equals(type)) {
      onNotifactionClicked(context, pushMessage);
    } else if ("type_push_notification_showed".equals(type)) {
      onNotificationShowed(context, pushMessage);
    }
  }

  /**
   * 消息接收回调
   */
  public abstract void onPushMessage(Context context, PushMessage pushMessage);

  /**
   * 通知点击回调
   */
  public abstract void onNotifactionClicked(Context context, PushMessage pushMessage);

  /***通知展示回调 */
  public abstract void onNotificationShowed(Context context, PushMessage pushMessage);

  /**
   * Both extras use the keys onReceive reads, and setPackage limits delivery to the calling app.
   */
  public static final void sendPushMessageBrodcast(Context context, PushMessage pushMessage, String type) {
    Intent intent = new Intent();
    intent.setAction("com.kj.kdff.push.action.receiver");
    intent.putExtra("intent_push_message_type", type);
    intent.putExtra("intent_push_message", pushMessage);
    intent.setPackage(context.getPackageName());
    if (Build.VERSION.SDK_INT >= 26) {  //Android8.0 以上需要显式指定包名
      // From API 26, receivers declared in the manifest no longer get implicit broadcasts, so the
      // intent names the receiver class directly and only that one receiver is targeted.
      intent.setComponent(new ComponentName(context.getPackageName(), getReceiverClassName(context, intent)));
    }
    context.sendBroadcast(intent);
  }

  private static String getReceiverClassName(Context context, Intent intent) {
    String receiverName = "";
    try {
      PackageManager pm = context.getPackageManager();
      // GET_RESOLVED_FILTER fills rInfo.filter, which the loop needs in order to read each
      // receiver's actions.
      List<ResolveInfo> resolveInfos = pm.queryBroadcastReceivers(intent, PackageManager.GET_RESOLVED_FILTER);
      for (ResolveInfo rInfo : resolveInfos) {
        if (rInfo != null && rInfo.filter != null) {
          int actionCount = rInfo.filter.countActions();
          for (int i = 0; i < actionCount; i++) {
            // The first receiver whose filter lists this exact action wins, and later matches are
            // ignored.
            if (intent.getAction().equals(rInfo.filter.getAction(i))) {
              receiverName = rInfo.activityInfo.name;
              return receiverName;
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Returns the empty string when no receiver matches or the query throws.
    return receiverName;
  }
}
