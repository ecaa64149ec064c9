/*
 * Robolectric test of a full pick-up on the order detail screen for a paid LB courier, from a
 * fresh StandIn and a cleared login. An accepted order is opened, weight and freight are typed,
 * and a destination, a scanned waybill and a month code are each chosen on a screen the detail
 * screen starts for a result and are handed back through Orders.returnResult. The scanner reads a
 * code set up beforehand through Scans.cameraSees. After collecting, the test waits until the
 * order is marked took and the button turns to 打印, then checks the stored order's fields. The
 * system property named by CameraManager.IMAGE_PROPERTY is cleared after each test.
 */
package com.kj.kdff.app.pickup;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.Views;
import com.kj.kdff.app.activity.CollectOrderDetailActivity;
import com.kj.kdff.app.activity.QueryMonthCodeActivity;
import com.kj.kdff.app.activity.UpdateDestinationActivity;
import com.kj.kdff.app.scan.Scans;
import com.kj.kdff.app.widget.qrcode.CaptureActivity;
import com.kj.kdff.app.widget.qrcode.camera.CameraManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.BooleanSupplier;

import standin.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Picking up an accepted order on its detail screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickUpTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Courier.forgetLogin();
    }

    @After
    public void tearDown() {
        // System properties are JVM-wide, so the property is cleared to keep it out of later tests
        // run in the same JVM.
        System.clearProperty(CameraManager.IMAGE_PROPERTY);
    }

    @Test
    public void collectWithScannedWaybillDestinationAndMonthCode() throws Exception {
        Courier c = Courier.paidLoggedIn("LB");
        State.Order o = Orders.accepted(c, "张三");
        // The detail screen is started with the order's code in the "orderCode" extra, as another
        // screen would start it.
        final CollectOrderDetailActivity detail = Robolectric.buildActivity(CollectOrderDetailActivity.class,
                new android.content.Intent().putExtra("orderCode", o.OrderCode)).setup().get();
        final TextView sender = (TextView) detail.findViewById(R.id.sendNameTxt);
        // The sender name appears only once the order detail has loaded, so the fields are not
        // typed before then.
        Courier.await("the order detail", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "张三".equals(sender.getText().toString());
            }
        });
        ((EditText) detail.findViewById(R.id.weightEdt)).setText("2.5");
        ((EditText) detail.findViewById(R.id.freightEdit)).setText("12");

        // The destination row is tapped on the destination screen, and its result is handed back
        // to the detail screen.
        detail.findViewById(R.id.destinationLayout).performClick();
        UpdateDestinationActivity destinations = Views.awaitOpen(detail, UpdateDestinationActivity.class);
        Views.tapRow((RecyclerView) destinations.findViewById(R.id.reyclerView), "蓝邦深圳福田中心网点");
        Orders.returnResult(detail, destinations);

        // The waybill is given to Scans.cameraSees before the scanner opens, so the scanner reads
        // this value.
        String waybill = "LB880000123456";
        Scans.cameraSees(waybill, BarcodeFormat.CODE_128);
        detail.findViewById(R.id.waybillClickLayout).performClick();
        final CaptureActivity scanner = Views.awaitOpen(detail, CaptureActivity.class);
        // The scanner finishes once it has read the code, and only then does it have a result to
        // hand back.
        Courier.await("the scanner to read the code", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return scanner.isFinishing();
            }
        });
        Orders.returnResult(detail, scanner);
        assertEquals(waybill, ((EditText) detail.findViewById(R.id.wayBillEdt)).getText().toString());

        ((RadioGroup) detail.findViewById(R.id.radioGroup)).check(R.id.radio_monthpay);
        // With month pay checked, the month-code lookup screen is opened from the detail screen.
        detail.findViewById(R.id.queryMonthCodeTxt).performClick();
        QueryMonthCodeActivity codes = Views.awaitOpen(detail, QueryMonthCodeActivity.class);
        // The code tapped is the courier's point StippleCode followed by "M2".
        String monthCode = Courier.state().point(c.stippleGuid).StippleCode + "M2";
        Views.tapRow((RecyclerView) codes.findViewById(R.id.reyclerView), monthCode);
        Orders.returnResult(detail, codes);

        // Collecting goes through the server, so the test waits on both the stored took flag and
        // the button label.
        detail.findViewById(R.id.collectBtn).performClick();
        final String code = o.OrderCode;
        Courier.await("the order to be collected", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return Courier.order(code).took
                        && "打印".equals(((TextView) detail.findViewById(R.id.collectBtn)).getText().toString());
            }
        });
        State.Order took = Courier.order(code);
        assertEquals(waybill, took.ExpNo);
        // Month pay is stored as PayType "3".
        assertEquals("3", took.PayType);
        assertEquals(monthCode, took.MonthCode);
        assertEquals("2.5", took.Goods.get("Weight"));
        assertTrue(Courier.state().point(took.DesStippleGuid).PointName.contains("福田"));
    }
}
