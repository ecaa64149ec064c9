/*
 * Receives each found Device, any error, and a final call when discovery ends.
 */
package com.kj.kdff.bluetooth.callback;

import com.kj.kdff.bluetooth.bean.BlueToothError;
import com.kj.kdff.bluetooth.bean.Device;

public interface DiscoverDeviceCallback {
    void discoverDevice(Device device);
    void error(BlueToothError error);
    void finish();
}
