/*
 * Adapts a PrintPP_CPCL printer to the Bluetooth strategy API. The public connect and write
 * methods first check their input and the adapter state on the calling thread, and any failure
 * goes straight to the callback. If the checks pass, they submit blocking work to TaskLoader, and
 * postOnMain maps a null result to success and anything else to error. The printer and context
 * fields are set in init, which must run before any other method. A successful connect saves the
 * device's address, type and name under "kj_bluetooth". A write that finds no link reconnects to
 * that saved device, and disconnect(true) clears it.
 */
package com.kj.kdff.bluetooth.strategy;

import android.content.Context;
import android.util.Log;

import com.kj.kdff.bluetooth.bean.BlueToothError;
import com.kj.kdff.bluetooth.bean.Device;
import com.kj.kdff.bluetooth.callback.ConnectDeviceCallback;
import com.kj.kdff.bluetooth.callback.WriteDeviceCallback;
import com.kj.kdff.bluetooth.loader.TaskLoader;
import com.kj.kdff.bluetooth.local.SharedPreferencesManager;
import com.kj.kdff.bluetooth.utils.BluetoothUtils;
import com.qr.print.PrintPP_CPCL;

public class QRBluetoothStrategy extends BaseBluetoothStrategy {
    /**
     * Created only in init, and every other method uses it directly, so calling them before init
     * throws NullPointerException.
     */
    private PrintPP_CPCL printer;
    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
        printer = new PrintPP_CPCL();
    }

    @Override
    public void connect(Device device, ConnectDeviceCallback callback) {
        // A null device throws instead of reaching the callback, because connectInternal treats
        // null as "reconnect to the saved device".
        if (device == null) {
            throw new IllegalArgumentException("device can't null");
        }

        // Checks run in order (address, support, enabled); the first failure goes to the callback
        // on the caller's thread and no task is submitted.
        if(!BluetoothUtils.validAddress( device.getAddress()) ){
            if(callback!=null){
                BlueToothError error = new BlueToothError();
                error.setCode(BlueToothError.ErrorCode.INVAILD_ADDRESS);
                callback.error( error );
            }
            return;
        }

        if(!isSupport()){
            if(callback!=null){
                BlueToothError error = new BlueToothError();
                error.setCode(BlueToothError.ErrorCode.NOT_SUPPORT);
                callback.error( error );
            }
            return;
        }

        if(!isEnabled()){
            if(callback!=null){
                BlueToothError error = new BlueToothError();
                error.setCode(BlueToothError.ErrorCode.DISABLE);
                callback.error( error );
            }
            return;
        }

        // run performs the blocking connect; its result goes to postOnMain, where null means
        // success and the callback receives the same device that was passed in.
        TaskLoader.getInstance(context).submit(new TaskLoader.Task<BlueToothError>() {
            @Override
            public BlueToothError run() {
                return connectInternal(device);
            }

            @Override
            public void postOnMain(BlueToothError result) {
                //发送回调提示结果
                if(result == null){
                    if(callback!=null){
                        callback.success(device);
                    }
                }else{
                    if(callback!=null){
                        callback.error(result);
                    }
                }
            }
        });
    }

    /**
     * Blocking. Returns null on success, otherwise an error with code CONNECT_FAILUE. A null
     * device means reconnect to the address, type and name saved under "kj_bluetooth".
     */
    private BlueToothError connectInternal(Device device){
        // Built with CONNECT_FAILUE so early returns and the catch carry that code; it becomes
        // null only after a successful connect.
        BlueToothError error = new BlueToothError();
        error.setCode(BlueToothError.ErrorCode.CONNECT_FAILUE);

        //自动重连
        if(device==null){
            // Missing keys read as "", which has no colon and fails validAddress, so with nothing
            // saved this returns an error before touching the printer.
            device = new Device();
            device.setAddress(SharedPreferencesManager.getInstance(context).getString("kj_bluetooth","sp_key_connected_address",""));
            device.setPrinterType( SharedPreferencesManager.getInstance(context).getString("kj_bluetooth","sp_key_connected_type","") );
            device.setName( SharedPreferencesManager.getInstance(context).getString("kj_bluetooth","sp_key_connected_name","") );
            if( ! BluetoothUtils.validAddress(device.getAddress())){
                error.setError(new IllegalArgumentException("local address is invalid"));
                return error;
            }
        }

        //启动连接（阻塞）
        try {
            // Drops any current link first, passing false so the saved device info survives;
            // disconnect swallows its own exceptions.
            disconnect(false);
            boolean result;

            result = printer.connect(device.getName(),device.getAddress());

            if(result){
                // Saved only after a successful connect, so these keys hold the last device that
                // connected until disconnect(true) removes them.
                SharedPreferencesManager.getInstance(context).putString("kj_bluetooth","sp_key_connected_address",device.getAddress());
                SharedPreferencesManager.getInstance(context).putString("kj_bluetooth","sp_key_connected_type",device.getPrinterType());
                SharedPreferencesManager.getInstance(context).putString("kj_bluetooth","sp_key_connected_name",device.getName());
                error = null;
            }else{
                error.setCode(BlueToothError.ErrorCode.CONNECT_FAILUE);
                error.setError(new Exception("未知错误"));
                error.setMessage("HM 未知错误:"+device.getAddress()+" "+device.getName());
            }

        } catch (Throwable e) {
            e.printStackTrace();
            error.setError(e);
            error.setMessage("HM:" + e.getMessage());
            error.setCode(BlueToothError.ErrorCode.CONNECT_FAILUE);
        }

        return error;
    }

    @Override
    public void write(byte[] msg, WriteDeviceCallback callback) {
        //转换成字符
        String tempData = null;
        try{
            // Bytes are decoded as GB2312 and passed to the String overload; if the charset is
            // unsupported, INVALID_DATA is reported at once, before the support and enabled
            // checks.
            tempData = new String(msg,"GB2312");
        }catch (Throwable t){
            t.printStackTrace();
            if(callback!=null){
                BlueToothError error = new BlueToothError();
                error.setCode(BlueToothError.ErrorCode.INVALID_DATA);
                error.setError(t);
                callback.error( error );
            }
            return;
        }

        write(tempData,callback);
    }

    @Override
    public void write(final String data, final WriteDeviceCallback callback) {

        // Same adapter checks as connect, minus the address check, since the target is whatever
        // printer is or was connected.
        if(!isSupport()){
            if(callback!=null){
                BlueToothError error = new BlueToothError();
                error.setCode(BlueToothError.ErrorCode.NOT_SUPPORT);
                callback.error( error );
            }
            return;
        }

        if(!isEnabled()){
            if(callback!=null){
                BlueToothError error = new BlueToothError();
                error.setCode(BlueToothError.ErrorCode.DISABLE);
                callback.error( error );
            }
            return;
        }

        TaskLoader.getInstance(context).submit(new TaskLoader.Task<BlueToothError>() {
            @Override
            public BlueToothError run() {
                BlueToothError error = null;

                //先验证一下连接
                if(!isConnected()){
                    error = reconnect();
                }

                if(error==null) {
                    error = writeInternal(data);
                }

                return error;
            }

            @Override
            public void postOnMain(BlueToothError result) {
                //发送回调提示结果
                if(result == null){
                    if(callback!=null){
                        callback.success();
                    }
                }else{
                    if(callback!=null){
                        callback.error(result);
                    }
                }
            }
        });
    }

    /**
     * Blocking. Returns null on success. Statuses UN_CAP, PAPER_OUT and BatteryLow stop the send
     * and become the error code, and any other failure is WRITE_FAILUE.
     */
    private BlueToothError writeInternal(final String data){
        // Starts without a code; each failure path sets one, and success replaces it with null.
        BlueToothError error = new BlueToothError();

        try {
            // Status is checked before every send; any status other than the three listed falls
            // through and the data is still sent.
            int status = BlueToothError.getQRStatusCode(printer.printerStatus());

            if(status == BlueToothError.ErrorCode.UN_CAP ||
                    status == BlueToothError.ErrorCode.PAPER_OUT ||
                    status == BlueToothError.ErrorCode.BatteryLow ){
                error.setCode(status);
                error.setMessage(BlueToothError.getErrorMsg(status));
                error.setError(new Exception(BlueToothError.getErrorMsg(status)));
                return error;
            }

            //写入数据
            boolean result = printer.portSendCmd(data);

            if(result){
                error = null;
            }else{
                error.setCode(BlueToothError.ErrorCode.WRITE_FAILUE);
                error.setError(new Exception("写入失败:"+result));
                error.setMessage("HM 写入失败:"+result+" data size:" + data.length());
            }
        } catch (Throwable e ) {
            // Any Throwable from the status query or the send becomes WRITE_FAILUE.
            e.printStackTrace();
            error.setCode(BlueToothError.ErrorCode.WRITE_FAILUE);
            error.setError(e);
            error.setMessage("HM:" + e.getMessage());
        }

        return error;
    }

    @Override
    public boolean isConnected() {
        return printer.isConnected();
    }

    @Override
    public void disconnect(boolean deleteLocalConnect) {
        // Exceptions are printed and ignored, so callers never see them and the removal below
        // still runs.
        try {
            printer.disconnect();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        //删除连接信息
        if(deleteLocalConnect){
            SharedPreferencesManager.getInstance(context).remove("kj_bluetooth","sp_key_connected_address");
            SharedPreferencesManager.getInstance(context).remove("kj_bluetooth","sp_key_connected_type");
            SharedPreferencesManager.getInstance(context).remove("kj_bluetooth","sp_key_connected_name");
        }
    }

    @Override
    public BlueToothError reconnect() {

        Log.i("bluetooth_sdk","reconnect");

        // Passing null makes connectInternal load the saved device; this blocks for the whole
        // connect attempt.
        return connectInternal(null);
    }
}
