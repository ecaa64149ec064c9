/*
 * Drives an HPRT A300 printer through the vendor HPRTPrinterHelper instead of raw sockets: init
 * builds the helper, and opening, closing, status and printing all go through it. connect
 * validates on the caller's thread, then opens the port in a TaskLoader task, and isConnecting
 * drops further connect calls until that result is posted. A successful open saves the device to
 * shared preferences, which reconnect reads back. Byte writes are turned into GB2312 text. Each
 * text write reconnects only when the port is closed, checks printer status, then prints, and
 * helper result codes are mapped onto BlueToothError codes.
 */
package com.kj.kdff.bluetooth.strategy;

import HPRTAndroidSDKA300.HPRTPrinterHelper;

import android.content.Context;
import android.util.Log;

import com.kj.kdff.bluetooth.bean.BlueToothError;
import com.kj.kdff.bluetooth.bean.Device;
import com.kj.kdff.bluetooth.callback.ConnectDeviceCallback;
import com.kj.kdff.bluetooth.callback.WriteDeviceCallback;
import com.kj.kdff.bluetooth.loader.TaskLoader;
import com.kj.kdff.bluetooth.local.SharedPreferencesManager;
import com.kj.kdff.bluetooth.utils.BluetoothUtils;

/**
 * 适用 HPRT A300 打印机的策略
 */
public class HM300BluetoothStrategy extends BaseBluetoothStrategy {
    /**
     * Null until init runs; TaskLoader and SharedPreferencesManager need it.
     */
    private Context context;
    /**
     * Created in init and used without a null check everywhere else, so init must run before any
     * other method.
     */
    private HPRTPrinterHelper helper;
    /**
     * Set on the caller's thread before the task is queued and cleared in postOnMain. Only connect
     * reads it, so the reconnect inside write is not blocked by it.
     */
    private boolean isConnecting = false;

    @Override
    public void init(Context context) {
        this.context = context;
        helper = new HPRTPrinterHelper(context, HPRTPrinterHelper.PRINT_NAME_A300);
    }


    /**
     * 连接蓝牙
     *
     * @param newDevice 蓝牙设备
     * @param callback  回调
     */
    @Override
    public void connect(final Device newDevice, final ConnectDeviceCallback callback) {

        // A call made while another connect is pending returns at once, and its callback is never
        // invoked.
        if (isConnecting) {
            return;
        }

        if (newDevice == null) {
            throw new IllegalArgumentException("device can't null");
        }

        //检查参数
        if (!BluetoothUtils.validAddress(newDevice.getAddress())) {
            if (callback != null) {
                BlueToothError blueToothError = new BlueToothError();
                blueToothError.setCode(BlueToothError.ErrorCode.INVAILD_ADDRESS);
                callback.error(blueToothError);
            }
            return;
        }


        if (!isSupport()) {
            if (callback != null) {
                BlueToothError blueToothError = new BlueToothError();
                blueToothError.setCode(BlueToothError.ErrorCode.NOT_SUPPORT);
                callback.error(blueToothError);
            }
            return;
        }
        if (!isEnabled()) {
            if (callback != null) {
                BlueToothError blueToothError = new BlueToothError();
                blueToothError.setCode(BlueToothError.ErrorCode.DISABLE);
                callback.error(blueToothError);
            }
            return;
        }
        // Set only after every check passes, so a rejected call does not block later ones.
        isConnecting = true;
        TaskLoader.getInstance(context).submit(new TaskLoader.Task<BlueToothError>() {
            @Override
            public BlueToothError run() {

                return connectInternal(newDevice);
            }

            @Override
            public void postOnMain(BlueToothError result) {
                if (result == null) {
                    if (callback != null) {
                        callback.success(newDevice);
                    }
                } else {
                    if (callback != null) {
                        callback.error(result);
                    }
                }
                // Cleared after the callbacks run, so a connect started from inside a callback is
                // still dropped.
                isConnecting = false;
            }
        });
    }

    /**
     * 成功时，返回null; 失败时，返回错误信息
     */
    private BlueToothError connectInternal(Device newDevice) {

        BlueToothError blueToothError = new BlueToothError();
        // Default code for every failure path except the -2 result below.
        blueToothError.setCode(BlueToothError.ErrorCode.CONNECT_FAILUE);
        // Null means reconnect: the device saved by the last success is loaded, and an invalid
        // saved address ends the attempt before the port is touched.
        if (newDevice == null) {
            newDevice = new Device();
            newDevice.setAddress(SharedPreferencesManager.getInstance(context).getString("kj_bluetooth", "sp_key_connected_address", ""));
            newDevice.setPrinterType(SharedPreferencesManager.getInstance(context).getString("kj_bluetooth", "sp_key_connected_type", ""));
            newDevice.setName(SharedPreferencesManager.getInstance(context).getString("kj_bluetooth", "sp_key_connected_name", ""));
            if (!BluetoothUtils.validAddress(newDevice.getAddress())) {
                blueToothError.setError(new IllegalArgumentException("local address is invalid"));
                return blueToothError;
            }
        }

        try {
            // Closes any open port but keeps the saved preferences, so the loaded address stays
            // stored if this attempt fails.
            disconnect(false);
            // The port string joins a type and an address, for example
            // "Bluetooth,00:11:22:33:44:55". A result of 0 means the port is open.
            int result = helper.PortOpen("Bluetooth," + newDevice.getAddress());
            if (result == 0) {
                // Saved only on success, which is what reconnect reads back later.
                SharedPreferencesManager.getInstance(context).putString("kj_bluetooth", "sp_key_connected_address", newDevice.getAddress());
                SharedPreferencesManager.getInstance(context).putString("kj_bluetooth", "sp_key_connected_type", newDevice.getPrinterType());
                SharedPreferencesManager.getInstance(context).putString("kj_bluetooth", "sp_key_connected_name", newDevice.getName());
                return null;
            } else if (result == -2) { // 蓝牙地址错误
                // -2 maps to INVAILD_ADDRESS, the same code connect() uses for a bad address.
                // Every other failure is CONNECT_FAILUE.
                blueToothError.setCode(BlueToothError.ErrorCode.INVAILD_ADDRESS);
                blueToothError.setError(new Exception("蓝牙地址错误"));
                blueToothError.setMessage("HM 蓝牙地址错误:" + newDevice.getAddress() + " " + newDevice.getName());
            } else if (result == -3) { //打印机与 SDK 不匹配（握手指令错误）
                blueToothError.setCode(BlueToothError.ErrorCode.CONNECT_FAILUE);
                blueToothError.setError(new Exception("打印机与 SDK 不匹配（握手指令错误）"));
                blueToothError.setMessage("HM 打印机与 SDK 不匹配（握手指令错误）" + newDevice.getAddress() + " " + newDevice.getName());
            } else if (result == -4) { // SO 库加载错
                blueToothError.setCode(BlueToothError.ErrorCode.CONNECT_FAILUE);
                blueToothError.setError(new Exception("SO 库加载错"));
                blueToothError.setMessage("HM SO 库加载错:" + newDevice.getAddress() + " " + newDevice.getName());
            } else { //未知错误
                blueToothError.setCode(BlueToothError.ErrorCode.CONNECT_FAILUE);
                blueToothError.setError(new Exception("未知错误:" + result));
                blueToothError.setMessage("HM 未知错误" + newDevice.getAddress() + " " + newDevice.getName());
            }


        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // Exceptions from the helper also end as CONNECT_FAILUE.
            blueToothError.setError(throwable);
            blueToothError.setMessage("HM:" + throwable.getMessage());
            blueToothError.setCode(BlueToothError.ErrorCode.CONNECT_FAILUE);
        }
        // Reached for every non-zero result and for exceptions, always with a message naming the
        // address and name.
        return blueToothError;
    }

    @Override
    public void write(final byte[] data, WriteDeviceCallback callback) {
        String temp;
        try {
            // Bytes are decoded as GB2312 because the helper prints text. Malformed bytes are
            // replaced, not reported; an unsupported charset or a null array gives INVALID_DATA.
            temp = new String(data, "GB2312");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            if (callback != null) {
                BlueToothError blueToothError = new BlueToothError();
                blueToothError.setCode(BlueToothError.ErrorCode.INVALID_DATA);
                blueToothError.setError(throwable);
                callback.error(blueToothError);
            }
            return;
        }
        // Handing off to the text overload puts the reconnect and status check on this path too.
        write(temp, callback);
    }

    @Override
    public void write(final String data, final WriteDeviceCallback callback) {
        TaskLoader.getInstance(context).submit(new TaskLoader.Task<BlueToothError>() {
            @Override
            public BlueToothError run() {
                BlueToothError error = null;
                // Reconnects only when the helper reports the port closed. A print that fails on
                // an open port is returned without any reconnect or retry.
                if (!isConnected()) {
                    error = reconnect();
                }
                if (error == null) {
                    error = writeInternal(data);
                }
                return error;
            }

            @Override
            public void postOnMain(BlueToothError result) {
                if (result == null) {
                    if (callback != null) {
                        callback.success();
                    }
                } else {
                    if (callback != null) {
                        callback.error(result);
                    }
                }
            }
        });
    }

    private BlueToothError writeInternal(String data) {
        BlueToothError blueToothError = new BlueToothError();
        try {
            // Status 0 or 1 allows printing. Any other status is returned as the error code, with
            // a message taken from BlueToothError.getErrorMsg.
            int printerState = helper.getstatus();
            if (printerState == 0
                    || printerState == 1) {
                int result = helper.printText(data);
                // Only a positive printText result counts as success. Zero or a negative value
                // becomes the error code; for example, -1 on 12 characters gives code -1 and the
                // message "HM 写入失败:-1 data size:12".
                if (result > 0) {
                    return null;
                }
                blueToothError.setCode(result);
                blueToothError.setError(new Exception("写入失败:" + result + " data size:" + data.length()));
                blueToothError.setMessage("HM 写入失败:" + result + " data size:" + data.length());
            } else {
                blueToothError.setCode(printerState);
                blueToothError.setError(new Exception(BlueToothError.getErrorMsg(printerState)));
                blueToothError.setMessage(BlueToothError.getErrorMsg(printerState));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Exceptions here use WRITE_FAILUE; connect failures use CONNECT_FAILUE.
            blueToothError.setCode(BlueToothError.ErrorCode.WRITE_FAILUE);
            blueToothError.setError(e);
            blueToothError.setMessage("HM:" + e.getMessage());
        }
        return blueToothError;
    }

    @Override
    public boolean isConnected() {
        // Depends only on the helper's port state; unlike the socket strategy, there is no bond
        // check.
        return helper.IsOpened();
    }

    @Override
    public void disconnect(boolean deleteLocalConnect) {

        try {
            // Close errors are printed and ignored, so the preference cleanup below still runs.
            helper.PortClose();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        if (deleteLocalConnect) {
            SharedPreferencesManager.getInstance(context).remove("kj_bluetooth", "sp_key_connected_address");
            SharedPreferencesManager.getInstance(context).remove("kj_bluetooth", "sp_key_connected_type");
            SharedPreferencesManager.getInstance(context).remove("kj_bluetooth", "sp_key_connected_name");
        }

    }

    @Override
    public BlueToothError reconnect() {
        Log.i("bluetooth_sdk", "reconnect");
        // Passing null makes connectInternal load the saved device, and the attempt runs on the
        // calling thread.
        return connectInternal(null);
    }




}
