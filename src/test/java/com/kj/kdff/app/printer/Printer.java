package com.kj.kdff.app.printer;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;

import com.kj.kdff.app.Courier;
import com.kj.kdff.app.fragment.personal.PrinterConnectFragment;
import com.kj.kdff.app.mvp.printer.MyPrinterFragment;
import com.kj.kdff.app.utils.PrinterUtils;
import com.kj.kdff.bluetooth.BlueToothManager;
import com.kj.kdff.bluetooth.bean.BlueToothError;
import com.kj.kdff.bluetooth.bean.Device;
import com.kj.kdff.bluetooth.callback.ConnectDeviceCallback;
import com.kj.kdff.bluetooth.consts.BlueToothConsts;
import com.kj.kdff.bluetooth.loader.TaskLoader;
import com.kj.kdff.bluetooth.local.SharedPreferencesManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * Test fixture: a Bluetooth printer paired with the host (Robolectric's Bluetooth shadows). It is
 * bonded, reported by discovery when asked, and reads what the app writes to its serial socket;
 * status bytes it is told to answer reach the app through the same socket.
 */
final class Printer {

    final BluetoothDevice device;
    private final ShadowBluetoothSocket socket;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    private Printer(BluetoothDevice device) throws IOException {
        this.device = device;
        BluetoothSocket s = device.createRfcommSocketToServiceRecord(BlueToothConsts.UUID_DEVICE);
        socket = shadowOf(s);
        final InputStream sink = socket.getOutputStreamSink();
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[1024];
                while (true) {
                    try {
                        int n = sink.read(buffer);
                        if (n < 0) {
                            return;
                        }
                        synchronized (received) {
                            received.write(buffer, 0, n);
                        }
                    } catch (IOException e) {
                        // The writing thread ended; a later writer reopens the pipe.
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException stop) {
                            return;
                        }
                    }
                }
            }
        }, "printer " + device.getAddress());
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * Turns Bluetooth on and pairs a printer (imaging class) with the name and address. The app's
     * Bluetooth module and the screens that keep one instance are started afresh, as in a new
     * process: Robolectric keeps statics from test to test.
     */
    static Printer paired(String name, String address) throws IOException {
        restartBluetoothModule();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, BluetoothClass.Device.Major.IMAGING | 0x80)));
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        return new Printer(device);
    }

    /** What a fresh process has: one BlueToothManager set up by POSApplication, new screens. */
    static void restartBluetoothModule() {
        ReflectionHelpers.setStaticField(TaskLoader.class, "sTaskLoader", null);
        ReflectionHelpers.setStaticField(SharedPreferencesManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(BlueToothManager.class, "sBlueToothManager", null);
        ReflectionHelpers.setStaticField(MyPrinterFragment.class, "fragment", null);
        ReflectionHelpers.setStaticField(PrinterConnectFragment.class, "fragment", null);
        BlueToothManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /**
     * The courier connected the app to this printer earlier as a printer of the brand, as the
     * printer screen does: BlueToothManager linked, the printer settings saved with state "1".
     */
    void connectedAs(final String brand) {
        final Device d = new Device();
        d.setName(device.getName());
        d.setAddress(device.getAddress());
        d.setPrinterType("启锐".equals(brand) ? "qr" : "汉印".equals(brand) ? "hy" : null);
        final boolean[] done = {false};
        BlueToothManager.getInstance().connect(d, new ConnectDeviceCallback() {
            @Override
            public void success(Device connected) {
                PrinterUtils.savePrinterState(RuntimeEnvironment.getApplication(), d.getAddress(), d.getName(), brand, "1");
                done[0] = true;
            }

            @Override
            public void error(BlueToothError error) {
                throw new AssertionError("printer did not connect: " + error);
            }
        });
        Courier.await("the printer to connect", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return done[0];
            }
        });
    }

    /** Idles the main looper until the condition holds; fails after the seconds. */
    static void await(String what, int seconds, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The radio's part of a scan: this printer is found, then the scan ends. */
    void discovered() {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
    }

    /** The printer answers its next status query with this byte (2 paper out, 6 cover open). */
    void answersStatus(int status) throws IOException {
        socket.getInputStreamFeeder().write(status);
        socket.getInputStreamFeeder().flush();
    }

    /** Everything written to the printer so far, as the printer reads it (GB2312). */
    String received() {
        synchronized (received) {
            return new String(received.toByteArray(), Charset.forName("GB2312"));
        }
    }
}
