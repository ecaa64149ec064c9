/*
 * Receives the outcome of a write: success, or an error.
 */
package com.kj.kdff.bluetooth.callback;

import com.kj.kdff.bluetooth.bean.BlueToothError;

public interface WriteDeviceCallback {
    void success();
    void error(BlueToothError error);
}
