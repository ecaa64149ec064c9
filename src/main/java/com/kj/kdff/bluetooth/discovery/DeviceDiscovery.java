/*
 * Runs Bluetooth device discovery on the default adapter and collects the callbacks that should
 * hear about the results. The constructor registers a BlueToothStatusReceiver for found,
 * discovery-finished and ACL-disconnected broadcasts. It passes that receiver the very list that
 * discoverDevice later appends to. discoverDevice checks for support and the enabled state,
 * cancels any scan in progress and then starts a new one.
 */
package com.kj.kdff.bluetooth.discovery;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;

import com.kj.kdff.bluetooth.BlueToothManager;
import com.kj.kdff.bluetooth.bean.BlueToothError;
import com.kj.kdff.bluetooth.callback.DiscoverDeviceCallback;
import com.kj.kdff.bluetooth.receiver.BlueToothStatusReceiver;

import java.util.ArrayList;
import java.util.List;

public class DeviceDiscovery {

    private Context mContext;
    private BluetoothAdapter mBluetoothAdapter;
    private BlueToothStatusReceiver mBlueToothStatusReceiver ;
    private BlueToothManager mBlueToothManager ;
    private List<DiscoverDeviceCallback> mDiscoverDeviceCallbacks = new ArrayList<DiscoverDeviceCallback>();

    public DeviceDiscovery(Context context, BlueToothManager blueToothManager) {

        // The receiver is registered on the application context, so it is tied to the application
        // rather than to the caller's Context.
        mContext = context.getApplicationContext() ;

        // Null when the device has no Bluetooth; isSupport reports that case.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        mBlueToothManager = blueToothManager ;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED) ;
        mBlueToothStatusReceiver = new BlueToothStatusReceiver(mBlueToothManager, mDiscoverDeviceCallbacks);
        mContext.registerReceiver(mBlueToothStatusReceiver, intentFilter);
    }

    /**
     * Assumes a supported adapter; with a null adapter this throws NullPointerException.
     */
    public void cancelDiscovery() {
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
    }

    /**
     * The support check must come first, since isEnabled dereferences the adapter. Every call
     * appends its callback, so passing the same callback twice stores it twice. A null callback
     * still starts a scan but is not stored.
     */
    public void discoverDevice(DiscoverDeviceCallback discoverDeviceCallback) {
        if (!isSupport()) {
            if (discoverDeviceCallback != null) {
                BlueToothError blueToothError = new BlueToothError();
                blueToothError.setCode(BlueToothError.ErrorCode.NOT_SUPPORT);
                discoverDeviceCallback.error(blueToothError);
            }
            return;
        }

        if (!isEnabled()) {
            if (discoverDeviceCallback != null) {
                BlueToothError blueToothError = new BlueToothError();
                blueToothError.setCode(BlueToothError.ErrorCode.DISABLE);
                discoverDeviceCallback.error(blueToothError);
            }
            return;
        }


        // 开启扫描前 取消扫描
        cancelDiscovery();

        // 添加到callback 集合
        if (discoverDeviceCallback != null){
            mDiscoverDeviceCallbacks.add(discoverDeviceCallback) ;
        }

        mBluetoothAdapter.startDiscovery();

    }

    public boolean isSupport() {
        return mBluetoothAdapter != null;
    }

    public boolean isEnabled() {
        return mBluetoothAdapter.isEnabled();
    }
}
