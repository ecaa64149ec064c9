/*
 * Pairs a Bluetooth device with its open socket so that disconnect can close the link later.
 */
package com.kj.kdff.bluetooth.bean;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.OutputStream;

public class ConnectDevice {
    private BluetoothSocket socket;
    private BluetoothDevice bluetoothDevice ;

    public BluetoothSocket getSocket() {
        return socket;
    }

    public void setSocket(BluetoothSocket socket) {
        this.socket = socket;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    /**
     * Closes the output stream before the socket, and any failure is only printed. The socket
     * field keeps its reference afterwards, so a second call simply closes again.
     */
    public void disconnect() {
        try {
            if (socket != null){
                OutputStream outputStream = socket.getOutputStream();
                if (outputStream != null){
                    outputStream.close();
                }

                socket.close();
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
}
