// Stand-in for com.baidu.mapapi.SDKInitializer (Baidu Map SDK), which no registry serves. The map
// stand-in draws locally and needs no key or network, so setting up only logs the settings.
package com.baidu.mapapi;

import android.content.Context;
import android.util.Log;

/**
 * Process-wide map setup.
 */
public class SDKInitializer {
    private static final String TAG = "BaiduMapStandIn";

    public static void initialize(Context context) {
        Log.i(TAG, "map SDK initialised for " + context.getPackageName());
    }

    /** The stand-in takes every LatLng as given, in this coordinate type. */
    public static void setCoordType(CoordType type) {
        Log.i(TAG, "coordinate type " + type);
    }
}
