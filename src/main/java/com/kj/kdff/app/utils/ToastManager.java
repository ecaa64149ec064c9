package com.kj.kdff.app.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Thin wrappers over Toast. Call them from a thread with a Looper, usually the main thread,
 * because Toast.makeText needs one.
 */
public class ToastManager {

    /**
     * <p>
     * 简单的短时间Toast消息
     *
     * @param context      上下文对象
     * @param toastString Toast消息
     */
    public static void makeToast(Context context, String toastString) {

        Toast.makeText(context, toastString, Toast.LENGTH_SHORT).show();
    }

    /**
     * <p>
     * 简单的长时间Toast消息
     *
     * @param context      上下文对象
     * @param toastString Toast消息
     */
    public static void makeLongToast(Context context, String toastString) {

        Toast.makeText(context, toastString, Toast.LENGTH_LONG).show();
    }
}
