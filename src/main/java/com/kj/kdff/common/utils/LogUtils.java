package com.kj.kdff.common.utils;

import android.util.Log;

/**
 * Debug and error logging under one fixed tag for the shared modules (WeChat callbacks,
 * membership payment). Null or empty messages are dropped.
 */
public class LogUtils {

    private static final String TAG = "kdff";

    private LogUtils() {
    }

    public static void d(String msg) {
        if (StringUtils.isEmpty(msg)) {
            return;
        }
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        if (StringUtils.isEmpty(msg)) {
            return;
        }
        Log.e(TAG, msg);
    }
}
