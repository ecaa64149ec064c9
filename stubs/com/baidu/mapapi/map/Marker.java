// Stand-in for com.baidu.mapapi.map.Marker (Baidu Map SDK), which no registry serves.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * An icon placed at a position on the map. Tapping it is reported to the map's
 * OnMarkerClickListener.
 */
public final class Marker extends Overlay {
    final LatLng position;
    final BitmapDescriptor icon;

    Marker(LatLng position, BitmapDescriptor icon) {
        this.position = position;
        this.icon = icon;
    }
}
