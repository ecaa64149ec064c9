/*
 * Static Bluetooth helpers that cannot be instantiated. isBlueToothEnable asks the app's
 * BlueToothManager whether Bluetooth is on and, when it is off, shows a dialog leading to the
 * system Bluetooth settings. isConnect decides whether a bonded device with a given address is
 * currently connected by calling hidden framework methods through reflection. When no such
 * connection is found, it also disconnects BlueToothManager. checkBluetoothPermission encodes four
 * permission grants as a digit string.
 */
package com.kj.kdff.app.utils;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.kj.kdff.app.widget.HintDialog;
import com.kj.kdff.bluetooth.BlueToothManager;

import java.lang.reflect.Method;
import java.util.Set;

public class BluetoothUtils {

    private BluetoothUtils() {
    }

    public static boolean isBlueToothEnable(final Context context) {
        //蓝牙未打开，提示打开
        if (!BlueToothManager.getInstance().isEnabled()) {
            HintDialog dialog = new HintDialog(context, "提示", "您的蓝牙未打开，请先打开蓝牙", "去设置", new HintDialog.DialogClickListener() {
                @Override
                public void onSure() {
                    Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                    context.startActivity(intent);
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // False is returned at once while the dialog stays open, so callers must retry after
            // the user comes back from settings.
            return false;
        } else
            return true;
    }

    public static boolean isConnect(String deviceAddress) {
        boolean flag = false;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Class<BluetoothAdapter> bluetoothAdapterClass = BluetoothAdapter.class;
        try {
            // If this reflective lookup throws, the catch below runs and the bonded devices are
            // never checked.
            Method method = bluetoothAdapterClass.getDeclaredMethod("getConnectionState", (Class[]) null);
            method.setAccessible(true);
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
            for (BluetoothDevice device : pairedDevices) {
                // isConnected is not public API, so it is looked up and invoked reflectively for
                // each bonded device.
                Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class[]) null);
                method.setAccessible(true);
                boolean isConnected = (Boolean) isConnectedMethod.invoke(device, (Object[]) null);
                // Every bonded device is visited; flag becomes true only for an address that
                // matches exactly and is connected.
                if (device.getAddress().equals(deviceAddress) && isConnected) {
                    flag = true;
                }
            }
        } catch (Exception e) {
            CommUtils.log(e);
        }
        // When the requested device is not connected but the manager still reports a connection,
        // that connection is dropped so the two views agree.
        if (!flag && BlueToothManager.getInstance().isConnected()) {
            CommUtils.log("BLUETOOTH-", "disconnect:isConnected");
            BlueToothManager.getInstance().disconnect();
        }
        return flag;
    }


    public static String checkBluetoothPermission(Context context) {
        int bluetooth = 0;
        int bluetoothAdmin = 0;
        int coarseLocation = 0;
        int fineLocation = 0;
        if (ContextCompat.checkSelfPermission(context.getApplicationContext(),
                Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED) {
            bluetooth = 1;
        }
        if (ContextCompat.checkSelfPermission(context.getApplicationContext(),
                Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED) {
            bluetoothAdmin = 1;
        }
        if (ContextCompat.checkSelfPermission(context.getApplicationContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            coarseLocation = 1;
        }
        if (ContextCompat.checkSelfPermission(context.getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fineLocation = 1;
        }
        // Digits in order BLUETOOTH, BLUETOOTH_ADMIN, coarse location, fine location, each 1 if
        // granted; for example "1101" means only coarse location is missing.
        return "" + bluetooth + bluetoothAdmin + coarseLocation + fineLocation;
    }

}
