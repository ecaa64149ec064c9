// Stand-in for com.tencent.android.tpush.XGPushManager (Tencent XG push), which no registry
// serves. Written from the app's callers (push/push/XingePush). There is no push server here:
// operations succeed locally, and messages are handed in through the deliver* methods (for a try
// or a test), which broadcast them to the app's XGPushBaseReceiver subclasses the way the SDK
// does.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.UUID;

/**
 * Registration, account binding and tags, and delivery of messages to the app's receivers.
 */
public class XGPushManager {
    private static final String PREFS = "xg_push_standin";
    private static final String KEY_TOKEN = "token";

    /** A tapped notification waiting for the activity it opens (see onActivityStarted). */
    private static XGPushClickedResult pendingClick;

    /**
     * Registers the device: the token (made once and kept in the app's preferences) goes to the
     * callback and, as a register result, to the receivers.
     */
    public static void registerPush(Context context, final XGIOperateCallback callback) {
        final String token = token(context);
        Log.i(XGPushConfig.TAG, "registerPush token " + token);
        mainThread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token, 0);
            }
        });
        broadcast(context, feedback(XGPushBaseReceiver.TYPE_REGISTER, token));
    }

    public static void bindAccount(Context context, String account, final XGIOperateCallback callback) {
        final String token = token(context);
        Log.i(XGPushConfig.TAG, "bindAccount " + account);
        mainThread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token, 0);
            }
        });
    }

    public static void delAccount(Context context, String account, final XGIOperateCallback callback) {
        final String token = token(context);
        Log.i(XGPushConfig.TAG, "delAccount " + account);
        mainThread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token, 0);
            }
        });
    }

    public static void setTag(Context context, String tag) {
        Log.i(XGPushConfig.TAG, "setTag " + tag);
        broadcast(context, feedback(XGPushBaseReceiver.TYPE_SET_TAG, tag));
    }

    public static void deleteTag(Context context, String tag) {
        Log.i(XGPushConfig.TAG, "deleteTag " + tag);
        broadcast(context, feedback(XGPushBaseReceiver.TYPE_DELETE_TAG, tag));
    }

    /**
     * The tapped notification that opened this activity, once; null when the activity was not
     * opened from a notification.
     */
    public static synchronized XGPushClickedResult onActivityStarted(Activity activity) {
        XGPushClickedResult result = pendingClick;
        pendingClick = null;
        return result;
    }

    public static void onActivityStoped(Activity activity) {
    }

    /** Delivers a pass-through message: the receivers' onTextMessage. */
    public static void deliverTextMessage(Context context, String title, String content) {
        broadcast(context, message(XGPushBaseReceiver.TYPE_TEXT, title, content, null));
    }

    /** Delivers a shown notification: the receivers' onNotifactionShowedResult. */
    public static void deliverNotificationShowed(Context context, String title, String content) {
        broadcast(context, message(XGPushBaseReceiver.TYPE_SHOWED, title, content, null));
    }

    /**
     * Delivers a tapped notification: the receivers' onNotifactionClickedResult, and the result
     * of the next onActivityStarted.
     */
    public static void deliverNotificationClicked(Context context, String title, String content, String customContent) {
        synchronized (XGPushManager.class) {
            pendingClick = new XGPushClickedResult(title, content, customContent);
        }
        broadcast(context, message(XGPushBaseReceiver.TYPE_CLICKED, title, content, customContent));
    }

    private static synchronized String token(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }

    private static Intent message(String type, String title, String content, String customContent) {
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE);
        intent.putExtra(XGPushBaseReceiver.EXTRA_TYPE, type);
        intent.putExtra(XGPushBaseReceiver.EXTRA_TITLE, title);
        intent.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, content);
        intent.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent);
        return intent;
    }

    private static Intent feedback(String type, String data) {
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
        intent.putExtra(XGPushBaseReceiver.EXTRA_TYPE, type);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0);
        intent.putExtra(XGPushBaseReceiver.EXTRA_DATA, data);
        return intent;
    }

    /**
     * Sends the intent to each receiver of this app that declares its action, addressed by class
     * (manifest receivers get no implicit broadcasts on Android 8+); with none declared, to the
     * app's package.
     */
    private static void broadcast(Context context, Intent intent) {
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

    private static void mainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
