// Stand-in for com.vivo.push.PushClient (vivo push SDK), which no registry serves. Written from
// the app's callers (push/push/VivoPush). There is no vivo push service here: operations succeed
// locally, and a tapped notification is handed in through deliverNotificationClicked (for a try
// or a test), which broadcasts it to the app's OpenClientPushMessageReceiver subclasses the way
// the SDK does.
package com.vivo.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.List;
import java.util.UUID;

/**
 * The vivo push client of the app: switching push on and off, aliases and topics.
 */
public class PushClient {
    private static final String TAG = "VivoPushStandIn";
    private static final String PREFS = "vivo_push_standin";
    private static final String KEY_REG_ID = "regId";

    private static PushClient sInstance;

    private final Context context;
    private String regId;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushClient(context);
        }
        return sInstance;
    }

    public void initialize() {
        Log.i(TAG, "initialize");
    }

    /** vivo push is offered on vivo phones only. */
    public boolean isSupport() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Null until push has been turned on. */
    public String getRegId() {
        return regId;
    }

    /**
     * Turns push on: the registration id (made once and kept in the app's preferences) becomes
     * available and is sent to the receivers.
     */
    public void turnOnPush(IPushActionListener listener) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_REG_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REG_ID, id).apply();
        }
        regId = id;
        Intent intent = new Intent(OpenClientPushMessageReceiver.ACTION_RECEIVE);
        intent.putExtra(OpenClientPushMessageReceiver.EXTRA_COMMAND, OpenClientPushMessageReceiver.COMMAND_REG_ID);
        intent.putExtra(OpenClientPushMessageReceiver.EXTRA_REG_ID, id);
        broadcast(intent);
        succeed(listener);
    }

    public void turnOffPush(IPushActionListener listener) {
        Log.i(TAG, "turnOffPush");
        succeed(listener);
    }

    public void bindAlias(String alias, IPushActionListener listener) {
        Log.i(TAG, "bindAlias " + alias);
        succeed(listener);
    }

    public void unBindAlias(String alias, IPushActionListener listener) {
        Log.i(TAG, "unBindAlias " + alias);
        succeed(listener);
    }

    public void setTopic(String topic, IPushActionListener listener) {
        Log.i(TAG, "setTopic " + topic);
        succeed(listener);
    }

    public void delTopic(String topic, IPushActionListener listener) {
        Log.i(TAG, "delTopic " + topic);
        succeed(listener);
    }

    /** Delivers a tapped notification: the receivers' onNotificationMessageClicked. */
    public static void deliverNotificationClicked(Context context, String title, String content) {
        Intent intent = new Intent(OpenClientPushMessageReceiver.ACTION_RECEIVE);
        intent.putExtra(OpenClientPushMessageReceiver.EXTRA_COMMAND,
                OpenClientPushMessageReceiver.COMMAND_NOTIFICATION_CLICKED);
        intent.putExtra(OpenClientPushMessageReceiver.EXTRA_TITLE, title);
        intent.putExtra(OpenClientPushMessageReceiver.EXTRA_CONTENT, content);
        getInstance(context).broadcast(intent);
    }

    private static void succeed(final IPushActionListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStateChanged(0);
            }
        });
    }

    /**
     * Sends the intent to each receiver of this app that declares its action, addressed by class
     * (manifest receivers get no implicit broadcasts on Android 8+); with none declared, to the
     * app's package.
     */
    private void broadcast(Intent intent) {
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (receivers == null || receivers.isEmpty()) {
            context.sendBroadcast(intent);
            return;
        }
        for (ResolveInfo info : receivers) {
            Intent explicit = new Intent(intent);
            explicit.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            context.sendBroadcast(explicit);
        }
    }
}
