package com.kj.kdff.app.utils;

import android.os.Build;

/**
 * Phone model and Android version of the device.
 */
public class SystemUtil {

    private SystemUtil() {
    }

    /**
     * 手机型号, e.g. "MI 8".
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 系统版本号, e.g. "9".
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
