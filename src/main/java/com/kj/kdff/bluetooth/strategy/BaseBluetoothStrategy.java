/*
 * Base for the printer strategies. It takes the platform's default Bluetooth adapter at
 * construction, which is null on devices without Bluetooth, and answers the support and enabled
 * checks from it.
 */
package com.kj.kdff.bluetooth.strategy;

import android.bluetooth.BluetoothAdapter;

import com.kj.kdff.bluetooth.bean.BlueToothError;

public abstract class BaseBluetoothStrategy implements IBluetoothStrategy {
    protected BluetoothAdapter bluetoothAdapter;

    public BaseBluetoothStrategy() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    public boolean isSupport() {
        return bluetoothAdapter != null;
    }

    @Override
    public boolean isEnabled() {
        // Call this only after isSupport returns true, because the adapter is used without a null
        // check.
        return bluetoothAdapter.isEnabled();
    }

    @Override
    public BlueToothError checkDeviceStatus() {
        return new BlueToothError();
    }
}
