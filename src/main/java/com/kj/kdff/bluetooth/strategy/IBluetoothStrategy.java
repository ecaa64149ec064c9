/*
 * Contract that both printer strategies implement. init supplies the context and must come first;
 * connect and both writes report through callbacks; reconnect returns null or a BlueToothError;
 * disconnect's flag also removes the saved device.
 */
package com.kj.kdff.bluetooth.strategy;

import android.content.Context;

import com.kj.kdff.bluetooth.bean.BlueToothError;
import com.kj.kdff.bluetooth.bean.Device;
import com.kj.kdff.bluetooth.callback.ConnectDeviceCallback;
import com.kj.kdff.bluetooth.callback.WriteDeviceCallback;

public interface IBluetoothStrategy {
    void init(Context context);

    boolean isSupport();

    boolean isEnabled();

    void connect(final Device newDevice, final ConnectDeviceCallback callback);


    void write(final byte[] data, WriteDeviceCallback callback);

    void write(String data, WriteDeviceCallback callback);

    boolean isConnected();

    BlueToothError checkDeviceStatus();

    BlueToothError reconnect();

    void disconnect(boolean deleteLocalConnect);
}
