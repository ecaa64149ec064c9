/*
 * Turns system Bluetooth broadcasts into SDK events. A found device of the IMAGING major class
 * goes to every registered discovery callback as a Device holding its name and address. When
 * discovery finishes, each callback's finish runs and all callbacks are removed from the list. A
 * link drop for the device whose address is stored in shared preferences makes the manager
 * disconnect. The constructor supplies both the manager and the callback list.
 */
package com.kj.kdff.bluetooth.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.kj.kdff.bluetooth.BlueToothManager;
import com.kj.kdff.bluetooth.bean.Device;
import com.kj.kdff.bluetooth.callback.DiscoverDeviceCallback;
import com.kj.kdff.bluetooth.consts.BlueToothConsts;
import com.kj.kdff.bluetooth.local.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙状态接收者
 */
public class BlueToothStatusReceiver extends BroadcastReceiver {
    /**
     * Holds the caller's list object itself rather than a copy, so callbacks added to it later are
     * notified, and the caller sees the removals made when discovery ends.
     */
    private List<DiscoverDeviceCallback> discoverDeviceCallbacks;
    private BlueToothManager blueToothManager;


    public BlueToothStatusReceiver(BlueToothManager blueToothManager, List<DiscoverDeviceCallback> discoverDeviceCallbacks) {
        this.discoverDeviceCallbacks = discoverDeviceCallbacks;
        this.blueToothManager = blueToothManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            // 从intent中获取设备信息
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Only devices whose major class is IMAGING are reported. A broadcast without a device
            // or without a class is dropped. Each callback gets its own new Device built by
            // getDevice.
            if (device != null && device.getBluetoothClass() != null && device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING && discoverDeviceCallbacks != null) {
                for (DiscoverDeviceCallback discoverDeviceCallback : discoverDeviceCallbacks) {
                    if (discoverDeviceCallback != null) {
                        discoverDeviceCallback.discoverDevice(getDevice(device));
                    }
                }
            }
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            if (discoverDeviceCallbacks != null && discoverDeviceCallbacks.size() > 0) {
                // The loop walks a copy because each callback is removed from the shared list
                // inside it. With a duplicate entry, for example [a, a], finish runs twice on a
                // and both entries are removed.
                List<DiscoverDeviceCallback> tempCallbacks = new ArrayList<>();
                tempCallbacks.addAll(discoverDeviceCallbacks);
                for (DiscoverDeviceCallback discoverDeviceCallback : tempCallbacks) {
                    if (discoverDeviceCallback != null) {
                        discoverDeviceCallback.finish();
                    }
                    // Null entries are removed too, so after discovery finishes the list is always
                    // empty and a callback hears only one discovery round.
                    discoverDeviceCallbacks.remove(discoverDeviceCallback);
                }
                tempCallbacks.clear();
            }
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            Log.i("bluetooth_sdk", "broadcastReceiver ACTION_ACL_DISCONNECTED");
            // Only the saved printer's disconnect tears the link down; other devices are ignored.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device != null && device.getAddress().equals(SharedPreferencesManager.getInstance(context).getString(BlueToothConsts.SP_BLUETOOTH_FILE_NAME, BlueToothConsts.SP_KEY_CONNECTED_ADDRESS, ""))) {
                blueToothManager.disconnect(false);
            }
        }
    }

    /**
     * @desc 获取Device
     */
    private Device getDevice(BluetoothDevice bluetoothDevice) {
        // Copies only the name and the address; the printer type stays unset for discovered
        // devices.
        Device device = new Device();
        device.setName(bluetoothDevice.getName());
        device.setAddress(bluetoothDevice.getAddress());
        return device;
    }
}
