// Stand-in for com.baidu.location.BDAbstractLocationListener (Baidu Location SDK), which no
// registry serves.
package com.baidu.location;

/**
 * Receives location results from a LocationClient, on the main thread.
 */
public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
