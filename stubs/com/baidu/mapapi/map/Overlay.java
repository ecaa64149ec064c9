// Stand-in for com.baidu.mapapi.map.Overlay (Baidu Map SDK), which no registry serves.
package com.baidu.mapapi.map;

/**
 * Something shown on the map, as returned by BaiduMap.addOverlay.
 */
public abstract class Overlay {
}
