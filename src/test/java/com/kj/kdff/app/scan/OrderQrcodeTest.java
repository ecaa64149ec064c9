package com.kj.kdff.app.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.app.Fragment;
import android.widget.RadioGroup;

import com.google.zxing.BarcodeFormat;
import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.Views;
import com.kj.kdff.app.activity.CollectOrderDetailActivity;
import com.kj.kdff.app.activity.MainActivity;
import com.kj.kdff.app.fragment.main.TakeFragment;
import com.kj.kdff.app.widget.qrcode.QrcodeCaptureActivity;
import com.kj.kdff.app.widget.qrcode.camera.CameraManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.TimeUnit;

import standin.server.State;

/** Scanning a customer's order QR code opens the order. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderQrcodeTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Courier.forgetLogin();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        System.clearProperty(CameraManager.IMAGE_PROPERTY);
    }

    @Test
    public void scanTheOrderQrcodeToOpenTheOrder() throws Exception {
        Courier c = Courier.paidLoggedIn("LB");
        // The order is created at the courier's point, for the courier's staff id, and accepted,
        // so it counts as the courier's own.
        State.Order o = order(c);
        final MainActivity main = takeTab();

        Scans.cameraSees("kdff://order?OrderCode=" + o.OrderCode, BarcodeFormat.QR_CODE);
        takeFragment(main).getView().findViewById(R.id.scanLayout).performClick();
        Scans.scan(main, QrcodeCaptureActivity.class);
        Intent next = Views.awaitStarted(main, CollectOrderDetailActivity.class);
        assertEquals(o.OrderCode, next.getStringExtra("orderCode"));
    }

    @Test
    public void onlyAQrcodeOfTheCouriersOwnOrderOpensAnOrder() throws Exception {
        Courier.paidLoggedIn("LB");
        MainActivity main = takeTab();

        // This order code is not in the server's state, so the scan must end in "无效的单号" (invalid
        // number).
        Scans.cameraSees("kdff://order?OrderCode=NO0000000000", BarcodeFormat.QR_CODE);
        takeFragment(main).getView().findViewById(R.id.scanLayout).performClick();
        Scans.scan(main, QrcodeCaptureActivity.class);
        Views.awaitToast("无效的单号");

        Scans.cameraSees("LB100000000009", BarcodeFormat.CODE_128);
        takeFragment(main).getView().findViewById(R.id.scanLayout).performClick();
        // A waybill barcode gets two rounds of two seconds of looper time with a real half-second
        // sleep between them, and the scanner must still be open at the end.
        QrcodeCaptureActivity scanner = Views.open(main, QrcodeCaptureActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertFalse("a waybill barcode is not an order QR code", scanner.isFinishing());
    }

    private static State.Order order(Courier c) {
        State st = Courier.state();
        synchronized (st) {
            // The order is built and added under the State's lock, so the server does not see it
            // half-filled.
            State.Order o = new State.Order();
            o.StippleGuid = c.stippleGuid;
            o.staffId = c.staffId;
            o.ExpCode = "LB";
            o.AcceptState = 1;
            o.acceptedAt = st.now();
            o.Sender.put("Name", "张三");
            o.Sender.put("MobilePhone", "13800138010");
            o.Goods.put("Name", "文件");
            o.Goods.put("Number", "1");
            return st.addOrder(o, false);
        }
    }

    /** The app's main screen on its pick-up tab. */
    private static MainActivity takeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.group)).check(R.id.radio_wait_for_take);
        // Checking the pick-up radio button switches tabs, and idling commits the fragment change.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static Fragment takeFragment(MainActivity main) {
        // Idles first so a pending tab switch is committed before the lookup by the fragment
        // class's name.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getFragmentManager().findFragmentByTag(TakeFragment.class.getName());
    }
}
