/*
 * A single shared manager routes Bluetooth printer work to one of three strategy objects: "hy"
 * goes to the HM300 strategy, "qr" to the QR strategy, and any other value to the common one.
 * connect picks the strategy from the device's printer type. write, isConnected, disconnect,
 * checkDeviceStatus and reconnect instead pick it from the string stored in SharedPreferences file
 * "kj_bluetooth" under "sp_key_connected_type". That read defaults to "", so an empty store falls
 * through to the common strategy. init must run before any other call, because discovery and all
 * strategies stay null until it does. init also schedules a periodic task that checks the
 * connection and reconnects.
 */
package com.kj.kdff.bluetooth;

import android.content.Context;
import android.util.Log;

import com.kj.kdff.bluetooth.bean.BlueToothError;
import com.kj.kdff.bluetooth.bean.Device;
import com.kj.kdff.bluetooth.callback.ConnectDeviceCallback;
import com.kj.kdff.bluetooth.callback.DiscoverDeviceCallback;
import com.kj.kdff.bluetooth.callback.WriteDeviceCallback;
import com.kj.kdff.bluetooth.discovery.DeviceDiscovery;
import com.kj.kdff.bluetooth.loader.TaskLoader;
import com.kj.kdff.bluetooth.local.SharedPreferencesManager;
import com.kj.kdff.bluetooth.strategy.CommonBluetoothStrategy;
import com.kj.kdff.bluetooth.strategy.HM300BluetoothStrategy;
import com.kj.kdff.bluetooth.strategy.IBluetoothStrategy;
import com.kj.kdff.bluetooth.strategy.QRBluetoothStrategy;

import java.util.concurrent.TimeUnit;

public class BlueToothManager {
    /**
     * Declared volatile so that the double-checked locking in getInstance never lets another
     * thread see a reference to an instance that is only partly built.
     */
    private static volatile BlueToothManager sBlueToothManager;

    private Context mContext;

    private DeviceDiscovery mDeviceDiscovery;

    private IBluetoothStrategy mHM300BluetoothStrategy;
    private IBluetoothStrategy mCommonBluetoothStrategy;
    private IBluetoothStrategy mQRBluetoothStrategy;

    private boolean isInited = false;

    /**
     * Period in seconds between runs of the reconnect check. It is read only once, when
     * startReconnectTask schedules the task during the first successful init.
     */
    private int mReconnectCheckInterval = 60;

    private BlueToothManager() {
    }

    /**
     * Locks only while the instance is still null; later calls return the existing instance
     * without synchronizing.
     */
    public static BlueToothManager getInstance() {
        if (sBlueToothManager == null) {
            synchronized (BlueToothManager.class) {
                if (sBlueToothManager == null) {
                    sBlueToothManager = new BlueToothManager();
                }
            }
        }
        return sBlueToothManager;
    }

    /**
     * The interval is stored before delegating, so it only takes effect on the first init. If
     * already initialised, the field changes but the task keeps the period it was scheduled with.
     */
    public void init(Context context, int reconnectCheckInterval) {
        this.mReconnectCheckInterval = reconnectCheckInterval;
        init(context);
    }

    public void init(Context context) {
        // Reassigned on every call, but the strategies and DeviceDiscovery keep the context they
        // received on the first call.
        mContext = context.getApplicationContext();
        if (!isInited) {
            mHM300BluetoothStrategy = new HM300BluetoothStrategy();
            mCommonBluetoothStrategy = new CommonBluetoothStrategy();
            mQRBluetoothStrategy = new QRBluetoothStrategy();
            mDeviceDiscovery = new DeviceDiscovery(mContext, this);
            mHM300BluetoothStrategy.init(mContext);
            mCommonBluetoothStrategy.init(mContext);
            mQRBluetoothStrategy.init(mContext);
            // Scheduled only inside the isInited guard, so repeated init calls do not stack
            // several reconnect tasks.
            startReconnectTask();
            isInited = true;
        }

    }

    /**
     * First run has delay 0, then one run every mReconnectCheckInterval seconds. With the default
     * of 60, runs happen at 0s, 60s, 120s, and so on.
     */
    private void startReconnectTask() {
        TaskLoader.getInstance(mContext).schedule(new Runnable() {
            @Override
            public void run() {
                // Reconnects only when the adapter is supported and enabled, nothing is connected,
                // and the active strategy reports a non-null error. A null error skips the
                // reconnect.
                if (isSupport() && isEnabled() && !isConnected()) {
                    BlueToothError error = checkDeviceStatus();
                    if (error != null) {
                        Log.i("bluetooth_sdk", "startReconnectTask");
                        reconnect();
                    }
                }
            }
        }, 0, mReconnectCheckInterval, TimeUnit.SECONDS);
    }

    /**
     * Like the other discovery calls, this needs init first; before it, mDeviceDiscovery is null.
     */
    public void discoverDevice(DiscoverDeviceCallback deviceCallback) {
        mDeviceDiscovery.discoverDevice(deviceCallback);
    }

    public void cancelDiscovery() {
        mDeviceDiscovery.cancelDiscovery();
    }

    public boolean isSupport() {
        return mDeviceDiscovery.isSupport();
    }

    public boolean isEnabled() {
        return mDeviceDiscovery.isEnabled();
    }

    /**
     * Uses the device's own type rather than the stored one. "hy".equals(null) is false, so a null
     * type goes to the common strategy, but the device itself must be non-null because the log
     * line dereferences it.
     */
    public void connect(Device device, ConnectDeviceCallback connectCallback) {
        Log.i("bluetooth_sdk", "connect type:" + device.getPrinterType());
        if ("hy".equals(device.getPrinterType())) {
            mHM300BluetoothStrategy.connect(device, connectCallback);
        } else if ("qr".equals(device.getPrinterType())) {
            mQRBluetoothStrategy.connect(device, connectCallback);
        } else {
            mCommonBluetoothStrategy.connect(device, connectCallback);
        }

    }

    /**
     * Chooses by the stored connected type, not by any device argument. For example, with "qr"
     * stored, the bytes go to mQRBluetoothStrategy. The preference may be read up to three times
     * per call.
     */
    public void write(byte[] data, WriteDeviceCallback writeCallback) {
        Log.i("bluetooth_sdk", "write type:" + SharedPreferencesManager.getInstance(mContext).getString("kj_bluetooth", "sp_key_connected_type", ""));
        if ("hy".equals(SharedPreferencesManager.getInstance(mContext).getString("kj_bluetooth", "sp_key_connected_type", ""))) {
            mHM300BluetoothStrategy.write(data, writeCallback);
        } else if ("qr".equals(SharedPreferencesManager.getInstance(mContext).getString("kj_bluetooth", "sp_key_connected_type", ""))) {
            mQRBluetoothStrategy.write(data, writeCallback);
        } else {
            mCommonBluetoothStrategy.write(data, writeCallback);
        }
    }

    /**
     * String variant; it uses the same stored-type routing as the byte[] write.
     */
    public void write(String data, WriteDeviceCallback writeCallback) {
        Log.i("bluetooth_sdk", "write type:" + SharedPreferencesManager.getInstance(mContext).getString("kj_bluetooth", "sp_key_connected_type", ""));
        if ("hy".equals(SharedPreferencesManager.getInstance(mContext).getString("kj_bluetooth", "sp_key_connected_type", ""))) {
            mHM300BluetoothStrategy.write(data, writeCallback);
        } else if ("qr".equals(SharedPreferencesManager.getInstance(mContext).getString("kj_bluetooth", "sp_key_connected_type", ""))) {
            mQRBluetoothStrategy.write(data, writeCallback);
        } else {
            mCommonBluetoothStrategy.write(data, writeCallback);
        }
    }

    /**
     * Nested ternary with the same mapping: "hy", then "qr", otherwise common.
     */
    public boolean isConnected() {
        Log.i("bluetooth_sdk", "isConnected type:" + SharedPreferencesManager.getInstance(mContext).getString("kj_bluetooth", "sp_key_connected_type", ""));
        return "hy".equals(SharedPreferencesManager.getInstance(mContext).getString("kj_bluetooth", "sp_key_connected_type", "")) ? mHM300BluetoothStrategy.isConnected() :
                "qr".equals(SharedPreferencesManager.getInstance(mContext).getString("kj_bluetooth", "sp_key_connected_type", "")) ? mQRBluetoothStrategy.isConnected() : mCommonBluetoothStrategy.isConnected();
    }

    /**
     * Same as disconnect(true): the chosen strategy is always told to delete the local connection.
     */
    public void disconnect() {
        Log.i("bluetooth_sdk", "disconnect type:" + SharedPreferencesManager.getInstance(mContext).getString("kj_bluetooth", "sp_key_connected_type", ""));
        if ("hy".equals(SharedPreferencesManager.getInstance(mContext).getString("kj_bluetooth", "sp_key_connected_type", ""))) {
            mHM300BluetoothStrategy.disconnect(true);
        } else if ("qr".equals(SharedPreferencesManager.getInstance(mContext).getString("kj_bluetooth", "sp_key_connected_type", ""))) {
            mQRBluetoothStrategy.disconnect(true);
        } else {
            mCommonBluetoothStrategy.disconnect(true);
        }
    }

    public void disconnect(boolean deleteLocalConnect) {
        Log.i("bluetooth_sdk", "disconnect type:" + SharedPreferencesManager.getInstance(mContext).getString("kj_bluetooth", "sp_key_connected_type", ""));
        if ("hy".equals(SharedPreferencesManager.getInstance(mContext).getString("kj_bluetooth", "sp_key_connected_type", ""))) {
            mHM300BluetoothStrategy.disconnect(deleteLocalConnect);
        } else if ("qr".equals(SharedPreferencesManager.getInstance(mContext).getString("kj_bluetooth", "sp_key_connected_type", ""))) {
            mQRBluetoothStrategy.disconnect(deleteLocalConnect);
        } else {
            mCommonBluetoothStrategy.disconnect(deleteLocalConnect);
        }
    }

    /**
     * Only the scheduled reconnect task calls this; a non-null result is what makes that task call
     * reconnect.
     */
    private BlueToothError checkDeviceStatus() {
        Log.i("bluetooth_sdk", "checkDeviceStatus type:" + SharedPreferencesManager.getInstance(mContext).getString("kj_bluetooth", "sp_key_connected_type", ""));
        return "hy".equals(SharedPreferencesManager.getInstance(mContext).getString("kj_bluetooth", "sp_key_connected_type", "")) ? mHM300BluetoothStrategy.checkDeviceStatus() :
                "qr".equals(SharedPreferencesManager.getInstance(mContext).getString("kj_bluetooth", "sp_key_connected_type", "")) ? mQRBluetoothStrategy.checkDeviceStatus() : mCommonBluetoothStrategy.checkDeviceStatus();
    }

    /**
     * Routes by the stored type, which is read again here rather than taken from the earlier
     * checkDeviceStatus call.
     */
    private void reconnect() {
        if ("hy".equals(SharedPreferencesManager.getInstance(mContext).getString("kj_bluetooth", "sp_key_connected_type", ""))) {
            mHM300BluetoothStrategy.reconnect();
        } else if ("qr".equals(SharedPreferencesManager.getInstance(mContext).getString("kj_bluetooth", "sp_key_connected_type", ""))) {
            mQRBluetoothStrategy.reconnect();
        } else {
            mCommonBluetoothStrategy.reconnect();
        }
    }
}
