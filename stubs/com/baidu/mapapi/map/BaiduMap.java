// Stand-in for com.baidu.mapapi.map.BaiduMap (Baidu Map SDK), which no registry serves. Written
// from the app's callers: it keeps the map state in memory and MapView draws it.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The map shown by a MapView: centre, zoom level, the overlays added, the user's own location
 * and at most one info window.
 */
public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    /** Told when a marker is tapped. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mapView;
    final List<Overlay> overlays = new ArrayList<Overlay>();
    /** Centre and zoom level; the SDK starts on Beijing at level 12. */
    LatLng center = new LatLng(39.914935, 116.403119);
    float zoom = 12f;
    int mapType = MAP_TYPE_NORMAL;
    boolean myLocationEnabled;
    MyLocationData myLocationData;
    OnMarkerClickListener onMarkerClickListener;
    InfoWindow infoWindow;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        mapView.invalidate();
        return overlay;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.target != null) {
            center = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = Math.max(3f, Math.min(21f, update.zoom));
        }
        mapView.requestLayout();
        mapView.invalidate();
    }

    /** Moves the map at once; the stand-in does not animate. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setMapType(int type) {
        mapType = type;
        mapView.invalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        mapView.invalidate();
    }

    /** Shown only while the my-location layer is enabled. */
    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        mapView.invalidate();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /** Shows the window's view over the map, replacing the window shown before. */
    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        mapView.addView(window.view);
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            mapView.removeView(infoWindow.view);
            infoWindow = null;
        }
    }

    void clear() {
        hideInfoWindow();
        overlays.clear();
        myLocationData = null;
        mapView.invalidate();
    }
}
