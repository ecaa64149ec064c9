package com.kj.kdff.app.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Checks whether one of the app's services is running.
 */
public class ServiceUtils {

    private ServiceUtils() {
    }

    /**
     * @param className fully qualified class name of the service,
     *                  e.g. "com.kj.kdff.app.service.UpLoadGpsService"
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
