// Stand-in for com.baidu.mapapi.map.OverlayOptions (Baidu Map SDK), which no registry serves.
package com.baidu.mapapi.map;

/**
 * Description of something to put on the map; BaiduMap.addOverlay turns it into an Overlay.
 */
public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
