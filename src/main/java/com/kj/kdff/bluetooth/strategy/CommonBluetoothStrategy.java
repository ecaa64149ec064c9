/*
 * Drives a printer over a raw RFCOMM socket. connect and write first check the address, adapter
 * support and enabled state on the caller's thread, then queue the blocking work on TaskLoader;
 * the task's result, null for success, becomes the callback's success or error. A link is made as
 * a client to the UUID_DEVICE service, and if that fails, by briefly listening as a server. The
 * socket is kept in mCurrentConnectDevice, and the address, type and name are saved to shared
 * preferences so reconnect needs no arguments. Every write probes printer status first, and a
 * CONNECT_FAILUE from the probe or the write leads to one reconnect and retry.
 */
package com.kj.kdff.bluetooth.strategy;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import com.kj.kdff.bluetooth.bean.BlueToothError;
import com.kj.kdff.bluetooth.bean.ConnectDevice;
import com.kj.kdff.bluetooth.bean.Device;
import com.kj.kdff.bluetooth.callback.ConnectDeviceCallback;
import com.kj.kdff.bluetooth.callback.WriteDeviceCallback;
import com.kj.kdff.bluetooth.consts.BlueToothConsts;
import com.kj.kdff.bluetooth.loader.TaskLoader;
import com.kj.kdff.bluetooth.local.SharedPreferencesManager;
import com.kj.kdff.bluetooth.utils.BluetoothUtils;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 适用于大部分蓝牙打印机的策略
 */
public class CommonBluetoothStrategy extends BaseBluetoothStrategy {
    /**
     * Null until init runs; TaskLoader and SharedPreferencesManager both need it, so init must
     * come before connect or write.
     */
    private Context context;


    /**
     * 作为服务端接收连接的超时时间
     */
    private int mServerAcceptTimeout = 3000;


    /**
     * Null until the first successful connection and replaced by each later one. isConnected,
     * checkDeviceStatus and writeInternal all read its socket.
     */
    private ConnectDevice mCurrentConnectDevice;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void write(String data, WriteDeviceCallback callback) {
        byte[] tempByte;
        try {
            // Text is encoded as GB2312 before sending. An unsupported charset or null text is
            // reported as INVALID_DATA, and nothing is written.
            tempByte = data.getBytes("GB2312");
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
        // Delegating to the byte overload gives text the same checks and the same reconnect and
        // retry.
        write(tempByte, callback);
    }

    @Override
    public void write(final byte[] data, final WriteDeviceCallback callback) {
        // These checks run on the caller's thread before the task is queued: NOT_SUPPORT means
        // no adapter, DISABLE means Bluetooth is off.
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
        // The blocking status probe, write and reconnect all run inside the task; only its
        // returned error or null reaches postOnMain.
        TaskLoader.getInstance(context).submit(new TaskLoader.Task<BlueToothError>() {
            @Override
            public BlueToothError run() {
                BlueToothError error = writeInternal(data);
                // CONNECT_FAILUE marks a lost link, so the write is retried once after
                // reconnecting to the saved device. A reconnect failure replaces the write error.
                if (error != null && error.getCode() == BlueToothError.ErrorCode.CONNECT_FAILUE) {
                    BlueToothError reconnectError = reconnect();
                    if (reconnectError == null) {
                        // Only one retry happens: if the second writeInternal fails, its error is
                        // returned as is, even when it is CONNECT_FAILUE again.
                        error = writeInternal(data);
                    } else {
                        error = reconnectError;
                    }
                }

                return error;
            }

            @Override
            public void postOnMain(BlueToothError result) {
                // Null from run means the data was written.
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


    @Override
    public boolean isConnected() {
        // Counts as connected only when every link in the chain holds: a record, its device,
        // bonded state, a socket, and that socket reporting connected. A device that is not bonded
        // counts as disconnected even with an open socket.
        if (mCurrentConnectDevice == null) {
            return false;
        }
        if (mCurrentConnectDevice.getBluetoothDevice() == null) {
            return false;
        }
        if (mCurrentConnectDevice.getBluetoothDevice().getBondState() != BluetoothDevice.BOND_BONDED) {
            return false;
        }
        if (mCurrentConnectDevice.getSocket() == null) {
            return false;
        }
        if (!mCurrentConnectDevice.getSocket().isConnected()) {
            return false;
        }
        return true;
    }

    /**
     * Time in milliseconds of the last probe loop that finished without an exception. It starts at
     * 0, so the first probe always runs the long loop.
     */
    private long lastCheckStatusTime = 0;
    /**
     * 60,000 ms, the gap after which the probe switches from 1 round to 10.
     */
    private static final int STATUS_CHECK_OFEN_TIME = 1000 * 60;

    @Override
    public BlueToothError checkDeviceStatus() {
        BlueToothError blueToothError = new BlueToothError();
        Log.i("bluetooth_sdk", "checkDeviceStatus");

        if (!isConnected()) {
            blueToothError.setCode(BlueToothError.ErrorCode.CONNECT_FAILUE);
            blueToothError.setMessage("设备未连接");
            return blueToothError;
        } else {

            // The two-byte probe is sent as is. Only the first byte of the reply is used as the
            // status.
            byte[] data = new byte[]{0x1b, 0x68};
            byte[] status = null;
            try {
                int checkTimes;
                // For example, the first call sees a gap far above 60,000 ms from 0 and runs 10
                // rounds; a call 30 seconds after that runs 1 round.
                if(System.currentTimeMillis() - lastCheckStatusTime > STATUS_CHECK_OFEN_TIME){
                    checkTimes = 10;
                }else{
                    checkTimes = 1;
                }
                // 距上次检测超过一分钟时连续检测10次，否则检测1次
                for (int i = 0; i < checkTimes; i++) {
                    OutputStream outStream = mCurrentConnectDevice.getSocket().getOutputStream();
                    InputStream input = null;
                    int len = 0;
                    outStream.write(data);
                    outStream.flush();
                    input = mCurrentConnectDevice.getSocket().getInputStream();
                    // available does not wait for a reply. A round whose reply has not arrived
                    // leaves status as the last reply seen, or null if none arrived in any round.
                    len = input.available();
                    if (len > 0) {
                        status = new byte[len];
                        input.read(status);
                        Log.i("bluetooth_sdk", "while status:" + (status[0] & 0xFF));
                    }
                }
                // Only a loop that ends without an exception updates the timestamp, so after a
                // failed probe the next one again runs 10 rounds if the last good probe was over a
                // minute ago.
                lastCheckStatusTime = System.currentTimeMillis();



                // No reply at all counts as ready, and the method falls through to return null.
                if (status != null) {
                    Log.i("bluetooth_sdk", "status:" + (status[0] & 0xFF));
                    // Masking with 0xFF turns the signed byte into 0 to 255; for example, byte -1
                    // becomes 255.
                    int code = (status[0] & 0xFF);

                    // 状态码为 2、4、6 时返回对应错误
                    if (code == 0x02 || code == 0x04 || code == 0x06) {
                        BlueToothError error = new BlueToothError();
                        // The printer's own code becomes the error code. Any other code, including
                        // 0, passes as ready.
                        error.setCode(code);
                        return error;
                    }
                }

            } catch (Throwable exc) {
                exc.printStackTrace();
                blueToothError.setError(exc);

                // Any I/O failure during the probe becomes CONNECT_FAILUE, which makes write()
                // reconnect and retry.
                blueToothError.setCode(BlueToothError.ErrorCode.CONNECT_FAILUE);
                // Any exception in the probe, from getting a stream to reading, takes this path.
                return blueToothError;
            }
        }
        // Null means connected and no blocking status was reported.
        return null;
    }


    @Override
    public BlueToothError reconnect() {
        Log.i("bluetooth_sdk", "reconnect");
        return connectInternal(null);
    }

    @Override
    public void connect(final Device newDevice, final ConnectDeviceCallback callback) {
        // A null device is thrown on the caller's thread, while every other problem goes to the
        // callback.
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
            }
        });
    }

    /**
     * Returns null on success, otherwise an error with code CONNECT_FAILUE. It blocks on connect
     * or accept, so it must run off the main thread.
     */
    private BlueToothError connectInternal(Device newDevice) {

        // Built in advance with CONNECT_FAILUE, so every failure path below returns that code with
        // the cause attached.
        BlueToothError blueToothError = new BlueToothError();
        blueToothError.setCode(BlueToothError.ErrorCode.CONNECT_FAILUE);

        // A null device means reconnect. The saved address, type and name are read back, and a
        // saved address that fails validation ends the attempt before any socket work.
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
            // Closes the current socket first but keeps the saved preferences, so the address just
            // loaded for a reconnect is still stored if this attempt fails.
            disconnect(false);
            BluetoothDevice tempDevice = bluetoothAdapter.getRemoteDevice(newDevice.getAddress());
            //创建一个Socket连接：只需要服务器在注册时的UUID号
            BluetoothSocket socket = tempDevice.createRfcommSocketToServiceRecord(BlueToothConsts.UUID_DEVICE);
            //建立Socket连接：这个方法会一直阻塞到连接被接受为止。
            try {
                socket.connect();
            } catch (Throwable connectError) {
                // The failed socket is closed before rethrowing, so it is released before the
                // outer catch starts listening as a server.
                try {
                    socket.close();
                } catch (Throwable ignored) {
                }
                throw connectError;
            }
            // The record is replaced only after connect returns, so a failed attempt keeps the old
            // record, whose socket disconnect has already handled.
            mCurrentConnectDevice = new ConnectDevice();
            mCurrentConnectDevice.setSocket(socket);
            mCurrentConnectDevice.setBluetoothDevice(tempDevice);


            // Saving after success is what lets reconnect and later writes find this device again.
            SharedPreferencesManager.getInstance(context).putString("kj_bluetooth", "sp_key_connected_address", newDevice.getAddress());
            SharedPreferencesManager.getInstance(context).putString("kj_bluetooth", "sp_key_connected_type", newDevice.getPrinterType());
            SharedPreferencesManager.getInstance(context).putString("kj_bluetooth", "sp_key_connected_name", newDevice.getName());
            return null;
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                // Any failure in the client path, including getRemoteDevice or socket creation,
                // leads here: the code listens on the same UUID and takes an incoming link within
                // mServerAcceptTimeout.
                BluetoothServerSocket tempServerSocket = bluetoothAdapter.listenUsingRfcommWithServiceRecord("BluetoothSDK", BlueToothConsts.UUID_DEVICE);
                BluetoothSocket socket;
                try {
                    socket = tempServerSocket.accept(mServerAcceptTimeout);
                } finally {
                    try {
                        tempServerSocket.close();
                    } catch (Throwable ignored) {
                    }
                }
                mCurrentConnectDevice = new ConnectDevice();
                mCurrentConnectDevice.setSocket(socket);
                // The record holds whichever device actually connected, while the preferences
                // below still take newDevice's values.
                mCurrentConnectDevice.setBluetoothDevice(socket.getRemoteDevice());
                SharedPreferencesManager.getInstance(context).putString("kj_bluetooth", "sp_key_connected_address", newDevice.getAddress());
                SharedPreferencesManager.getInstance(context).putString("kj_bluetooth", "sp_key_connected_type", newDevice.getPrinterType());
                SharedPreferencesManager.getInstance(context).putString("kj_bluetooth", "sp_key_connected_name", newDevice.getName());
                return null;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                // Only the fallback's exception is attached to the error; the client path's
                // exception is just printed.
                blueToothError.setError(throwable);
                return blueToothError;
            }
        }


    }


    @Override
    public void disconnect(boolean deleteLocalConnect) {
        if (mCurrentConnectDevice != null) {
            // The record is not cleared here, so afterwards isConnected depends on what its socket
            // reports.
            mCurrentConnectDevice.disconnect();
        }
        // True also removes the saved device, which leaves reconnect with nothing stored to load.
        if (deleteLocalConnect) {
            SharedPreferencesManager.getInstance(context).remove("kj_bluetooth", "sp_key_connected_address");
            SharedPreferencesManager.getInstance(context).remove("kj_bluetooth", "sp_key_connected_type");
            SharedPreferencesManager.getInstance(context).remove("kj_bluetooth", "sp_key_connected_name");
        }
    }


    private BlueToothError writeInternal(byte[] data) {
        // The data is written only when the probe returns null. Printer codes 2, 4 and 6 come back
        // unchanged, and because they are not CONNECT_FAILUE, write does not reconnect for them.
        BlueToothError error = checkDeviceStatus();
        if (error == null) {
            try {
                OutputStream outputSteam = mCurrentConnectDevice.getSocket().getOutputStream();

                // 数据以 "!" 开头时，先写入 1b 41
                if (data != null && data.length > 1 && data[0] == (byte) 0x21) {
                    outputSteam.write(new byte[]{0x1b, 'A'});
                }

                outputSteam.write(data);
                outputSteam.flush();
                Log.i("bluetooth_sdk", "write success");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                error = new BlueToothError();
                // Write failures use CONNECT_FAILUE so that write() reconnects and retries once.
                error.setCode(BlueToothError.ErrorCode.CONNECT_FAILUE);
                error.setError(throwable);
            }
        }
        // Null means the bytes were written and flushed.
        return error;
    }


}
