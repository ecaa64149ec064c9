/*
 * Receives either the connected Device or a BlueToothError when a connection attempt ends.
 */
package com.kj.kdff.bluetooth.callback;

import com.kj.kdff.bluetooth.bean.BlueToothError;
import com.kj.kdff.bluetooth.bean.Device;

public interface ConnectDeviceCallback {
    void success(Device device);
    void error(BlueToothError error);
}
