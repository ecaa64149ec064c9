package com.kj.kdff.app.location;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * One-shot position fix through the Baidu location SDK, in BD09LL coordinates (the coordinate type
 * the Baidu map is set to in POSApplication). Each startLocation() asks for one fix and reports it
 * to the listener on the main thread; a failed fix is not reported.
 */
public class BaiDuLocationUtil {

    /**
     * Receives longitude, latitude and accuracy radius (metres) as text, e.g. "113.94", "22.54",
     * "40.0".
     */
    public interface BaiDuAddressListener {
        void success(String longitude, String latitude, String radius);
    }

    private final LocationClient locationClient;
    private final BaiDuAddressListener listener;

    public BaiDuLocationUtil(Context context, BaiDuAddressListener listener) {
        this.listener = listener;
        locationClient = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        option.setScanSpan(0);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                locationClient.stop();
                if (location == null) {
                    return;
                }
                int type = location.getLocType();
                if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
                        || type == BDLocation.TypeOffLineLocation) {
                    BaiDuLocationUtil.this.listener.success(String.valueOf(location.getLongitude()),
                            String.valueOf(location.getLatitude()), String.valueOf(location.getRadius()));
                }
            }
        });
    }

    /**
     * Starts a fix. While one is still in progress, another call does nothing.
     */
    public void startLocation() {
        locationClient.start();
    }

    /**
     * Stops a fix still in progress.
     */
    public void stopLocation() {
        locationClient.stop();
    }
}
