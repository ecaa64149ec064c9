package com.kj.kdff.app.pickup;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.activity.CollectOrderDetailActivity;
import com.kj.kdff.app.activity.QueryMonthCodeActivity;
import com.kj.kdff.app.activity.UpdateDestinationActivity;
import com.kj.kdff.app.widget.qrcode.CaptureActivity;
import com.kj.kdff.app.widget.qrcode.camera.CameraManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import standin.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J22: picking up an accepted order on its detail screen. */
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
        System.clearProperty(CameraManager.IMAGE_PROPERTY);
    }

    @Test
    public void collectWithScannedWaybillDestinationAndMonthCode() throws Exception {
        Courier c = Courier.paidLoggedIn("LB");
        State.Order o = Orders.accepted(c, "张三");
        final CollectOrderDetailActivity detail = Robolectric.buildActivity(CollectOrderDetailActivity.class,
                new android.content.Intent().putExtra("orderCode", o.OrderCode)).setup().get();
        final TextView sender = (TextView) detail.findViewById(R.id.sendNameTxt);
        Courier.await("the order detail", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "张三".equals(sender.getText().toString());
            }
        });
        ((EditText) detail.findViewById(R.id.weightEdt)).setText("2.5");
        ((EditText) detail.findViewById(R.id.freightEdit)).setText("12");

        detail.findViewById(R.id.destinationLayout).performClick();
        UpdateDestinationActivity destinations = Orders.open(detail, UpdateDestinationActivity.class);
        Orders.tapRow((RecyclerView) destinations.findViewById(R.id.reyclerView), "蓝邦深圳福田中心网点");
        Orders.returnResult(detail, destinations);

        String waybill = "LB880000123456";
        File image = File.createTempFile("waybill", ".png");
        BitMatrix bars = new MultiFormatWriter().encode(waybill, BarcodeFormat.CODE_128, 600, 160);
        BufferedImage png = new BufferedImage(bars.getWidth(), bars.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < bars.getWidth(); x++) {
            for (int y = 0; y < bars.getHeight(); y++) {
                png.setRGB(x, y, bars.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        ImageIO.write(png, "png", image);
        System.setProperty(CameraManager.IMAGE_PROPERTY, image.getPath());
        detail.findViewById(R.id.waybillClickLayout).performClick();
        final CaptureActivity scanner = Orders.open(detail, CaptureActivity.class);
        Courier.await("the scanner to read the code", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return scanner.isFinishing();
            }
        });
        Orders.returnResult(detail, scanner);
        assertEquals(waybill, ((EditText) detail.findViewById(R.id.wayBillEdt)).getText().toString());

        ((RadioGroup) detail.findViewById(R.id.radioGroup)).check(R.id.radio_monthpay);
        detail.findViewById(R.id.queryMonthCodeTxt).performClick();
        QueryMonthCodeActivity codes = Orders.open(detail, QueryMonthCodeActivity.class);
        String monthCode = Courier.state().point(c.stippleGuid).StippleCode + "M2";
        Orders.tapRow((RecyclerView) codes.findViewById(R.id.reyclerView), monthCode);
        Orders.returnResult(detail, codes);

        detail.findViewById(R.id.collectBtn).performClick();
        final String code = o.OrderCode;
        Courier.await("the order to be collected", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return Orders.order(code).took
                        && "打印".equals(((TextView) detail.findViewById(R.id.collectBtn)).getText().toString());
            }
        });
        State.Order took = Orders.order(code);
        assertEquals(waybill, took.ExpNo);
        assertEquals("3", took.PayType);
        assertEquals(monthCode, took.MonthCode);
        assertEquals("2.5", took.Goods.get("Weight"));
        assertTrue(Courier.state().point(took.DesStippleGuid).PointName.contains("福田"));
    }
}
