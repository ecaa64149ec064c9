// Stand-in for com.baidu.location.LocationClient (Baidu Location SDK), which no registry serves.
// Written from the app's callers (app/location/BaiDuLocationUtil). There is no positioning
// service here: the position comes from the system property "kdff.location", written
// "latitude,longitude" or "latitude,longitude,radiusMetres" (e.g. "22.54,113.94,40").
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports positions to its listeners on the main thread after start(). When "kdff.location" is
 * unset or unreadable, each report is a failure (TypeCriteriaException) without a position.
 */
public class LocationClient {
    private static final String TAG = "BaiduLocationStandIn";
    private static final String LOCATION_PROPERTY = "kdff.location";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<BDAbstractLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = readLocation();
            for (BDAbstractLocationListener listener : new ArrayList<BDAbstractLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (!started) {
                return;
            }
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            } else {
                started = false;
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    /** Starts locating; does nothing while already started. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private static BDLocation readLocation() {
        String value = System.getProperty(LOCATION_PROPERTY);
        if (value != null) {
            String[] parts = value.split(",");
            try {
                double latitude = Double.parseDouble(parts[0].trim());
                double longitude = Double.parseDouble(parts[1].trim());
                float radius = parts.length > 2 ? Float.parseFloat(parts[2].trim()) : 0f;
                return new BDLocation(BDLocation.TypeGpsLocation, latitude, longitude, radius);
            } catch (RuntimeException e) {
                Log.w(TAG, LOCATION_PROPERTY + " is not \"lat,lng\": " + value);
            }
        }
        return new BDLocation(BDLocation.TypeCriteriaException, Double.MIN_VALUE, Double.MIN_VALUE, 0f);
    }
}
