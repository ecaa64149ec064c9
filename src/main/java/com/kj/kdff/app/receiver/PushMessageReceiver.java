package com.kj.kdff.app.receiver;

import android.content.Context;

import com.kj.kdff.app.entity.MessageEvent;
import com.kj.kdff.app.utils.CommUtils;
import com.kj.kdff.push.entity.PushMessage;
import com.kj.kdff.push.receiver.KJPushMessageReceiver;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's receiver of push messages (XG or vivo, forwarded by KJPushMessageReceiver under the
 * action com.kj.kdff.push.action.receiver). A message or a shown notification means an order
 * changed: it posts "getui", which reloads the home screen and the order lists. A tapped
 * notification also posts "notify", which brings MainActivity to the pick-up tab.
 */
public class PushMessageReceiver extends KJPushMessageReceiver {

    @Override
    public void onPushMessage(Context context, PushMessage pushMessage) {
        CommUtils.log(PushMessageReceiver.class.getSimpleName(), "onPushMessage");
        EventBus.getDefault().post(new MessageEvent(MessageEvent.GETUI));
    }

    @Override
    public void onNotifactionClicked(Context context, PushMessage pushMessage) {
        CommUtils.log(PushMessageReceiver.class.getSimpleName(), "onNotifactionClicked");
        EventBus.getDefault().post(new MessageEvent(MessageEvent.GETUI));
        EventBus.getDefault().post(new MessageEvent(MessageEvent.MAIN_NOTIFY));
    }

    @Override
    public void onNotificationShowed(Context context, PushMessage pushMessage) {
        CommUtils.log(PushMessageReceiver.class.getSimpleName(), "onNotificationShowed");
        EventBus.getDefault().post(new MessageEvent(MessageEvent.GETUI));
    }
}
