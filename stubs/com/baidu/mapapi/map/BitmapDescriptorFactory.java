// Stand-in for com.baidu.mapapi.map.BitmapDescriptorFactory (Baidu Map SDK), which no registry
// serves.
package com.baidu.mapapi.map;

/**
 * Makes marker images.
 */
public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
