/*
 * Shared helpers: warn and error logging gated by the isDebug switch, an exception dumper that
 * always writes to the error log, a connectivity check, screen size getters and a phone call
 * starter. All members are static and the class cannot be instantiated. Empty messages are dropped
 * before the debug switch is consulted, and the exception overload without a tag routes through
 * the tagged one with the fixed tag "kdfafa".
 */
package com.kj.kdff.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.caldeto.mylib.common.StringUtils;

/**
 * Log　日志工具类。
 * 在Kj包路径下的log输入调试信息。
 */
public class CommUtils {

    /**
     * 是否调试
     */
    private static boolean isDebug = false;

    /**
     * 不允许实例化。
     */
    private CommUtils() {
    }

    /**
     * Starts an ACTION_CALL intent. Without the CALL_PHONE grant the dialer opens with the number
     * instead.
     */
    public static void startCall(Context context, Intent callIntent) {
        try {
            context.startActivity(callIntent);
        } catch (SecurityException e) {
            callIntent.setAction(Intent.ACTION_DIAL);
            context.startActivity(callIntent);
        }
    }

    @SuppressLint("MissingPermission")
    public static boolean isNetworkAvailable(Context context) {
        // Starts true but is overwritten on every path that reaches the end, so the default never
        // leaks out.
        boolean result = true;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            WifiManager wm = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);

            // A connected Wi-Fi network short-circuits to true; if getNetworkInfo returns null,
            // the resulting exception lands in the catch and gives false.
            if (wm != null && wm.isWifiEnabled()
                    && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
                return true;
            }
            // Otherwise the active network decides, and having no active network counts as
            // offline.
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                result = info.isConnected();
            } else result = false;
        } catch (Exception e) {
            // Any failure, such as a missing system service, is treated as no network.
            result = false;
        }
        return result;
    }

    /**
     * 获取设备宽度
     */
    public static int getWidth(Context context) {
        // Pixel values from the display metrics of the given context's resources.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取设备高度
     */
    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 调试信息提示：Warn
     */
    public static void log(String info) {
        //如果输入信息为空 则直接返回
        if (StringUtils.isEmpty(info)) {
            return;
        }
        // isDebug starts false, so nothing is printed unless that switch is turned on.
        if (isDebug)
            android.util.Log.w("kdfafa", info);
    }

    /**
     * 调试信息提示：Warn
     */
    public static void log(String tag, String info) {
        //如果输入信息为空 则直接返回
        if (StringUtils.isEmpty(info)) {
            return;
        }
        if (isDebug)
            android.util.Log.w(tag, info);
    }

    /**
     * 调试信息提示:Error
     */
    public static void elog(String tag, String info) {
        //如果输入信息为空 则直接返回
        if (StringUtils.isEmpty(info)) {
            return;
        }
        if (isDebug)
            android.util.Log.e(tag, info);
    }

    /**
     * 错误信息提示
     */
    public static void log(Exception e) {
        log("kdfafa", e);
    }

    /**
     * 错误信息提示
     */
    public static void log(String tag, Exception e) {
        // Unlike the string overloads, this one ignores isDebug and always writes to the error
        // log; a null exception writes nothing.
        if (e != null) {
            StringBuilder err_info = new StringBuilder();
            // Output starts as "{Cause:<cause>,Message:<message>" and then, if there are frames,
            // ",stack:[" followed by one brace-delimited record per frame.
            err_info.append("{Cause:" + e.getCause());
            err_info.append(",Message:" + e.getMessage());
            StackTraceElement[] stackTraceElements = e.getStackTrace();
            if (stackTraceElements != null && stackTraceElements.length > 0) {
                err_info.append(",stack:[");
                int index = 0;
                for (StackTraceElement stackTraceElement : stackTraceElements) {
                    err_info.append("{ClassName:" + stackTraceElement.getClassName());
                    err_info.append(",FileName:" + stackTraceElement.getFileName());
                    err_info.append(",LineNumber:" + stackTraceElement.getLineNumber());
                    err_info.append(",MethodName:" + stackTraceElement.getMethodName());
                    err_info.append("TraceElement:" + stackTraceElement.toString());

                    // Frames are separated by "}," and only the last frame closes with "}"; for
                    // example, two frames give "{...},{...}" before the final "}".
                    if (index < stackTraceElements.length - 1) {
                        err_info.append("},");
                    } else {
                        err_info.append("}");
                    }
                    index++;
                }
            }
            err_info.append("}");
            // The tag gets an "_Error" suffix, so the default tag logs as "kdfafa_Error".
            android.util.Log.e(tag + "_Error", err_info.toString());
        }

    }
}
