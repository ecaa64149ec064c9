// Stand-in for com.baidu.mapapi.CoordType (Baidu Map SDK), which no registry serves.
package com.baidu.mapapi;

/**
 * Coordinate system of the LatLng values handed to the map. BD09LL is Baidu's own lat/lng.
 */
public enum CoordType {
    BD09LL
}
