// Stand-in for com.tencent.android.tpush.XGPushConfig (Tencent XG push), which no registry
// serves. The stand-in has no vendor channels; the settings are only logged.
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

/**
 * Push settings: debug output and the Xiaomi / Meizu / Huawei vendor channels.
 */
public class XGPushConfig {
    static final String TAG = "XGPushStandIn";

    public static void enableDebug(Context context, boolean debug) {
        Log.i(TAG, "enableDebug " + debug);
    }

    public static void setHuaweiDebug(boolean debug) {
        Log.i(TAG, "setHuaweiDebug " + debug);
    }

    public static void enableOtherPush(Context context, boolean enable) {
        Log.i(TAG, "enableOtherPush " + enable);
    }

    public static void setMiPushAppId(Context context, String appId) {
        Log.i(TAG, "setMiPushAppId " + appId);
    }

    public static void setMiPushAppKey(Context context, String appKey) {
        Log.i(TAG, "setMiPushAppKey " + appKey);
    }

    public static void setMzPushAppId(Context context, String appId) {
        Log.i(TAG, "setMzPushAppId " + appId);
    }

    public static void setMzPushAppKey(Context context, String appKey) {
        Log.i(TAG, "setMzPushAppKey " + appKey);
    }
}
