package com.kj.kdff.app.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.Views;
import com.kj.kdff.app.activity.BatchScanActivity;
import com.kj.kdff.app.activity.DoScanActivity;
import com.kj.kdff.app.activity.PoliceInfoSetActivity;
import com.kj.kdff.app.activity.SignScanActivity;
import com.kj.kdff.app.activity.SignScanPoliceActivity;
import com.kj.kdff.app.printer.Screens;
import com.kj.kdff.app.widget.qrcode.CaptureActivity;
import com.kj.kdff.app.widget.qrcode.camera.CameraManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.server.State;

/** Sign-for scanning with a photo, and with the public-security address details. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignScanTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Courier.forgetLogin();
        Scans.freshScreens();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        System.clearProperty(CameraManager.IMAGE_PROPERTY);
    }

    @Test
    public void signFastAndWithAPhotoThenUpload() throws Exception {
        Courier.loggedIn("GTKY");
        SignScanActivity screen = Robolectric.buildActivity(SignScanActivity.class).setup().get();

        Scans.cameraSees("GT100000000001", BarcodeFormat.CODE_128);
        screen.findViewById(R.id.signFastBtn).performClick();
        batchScan(screen);

        Scans.cameraSees("GT100000000002", BarcodeFormat.CODE_128);
        screen.findViewById(R.id.signNormalBtn).performClick();
        Scans.scan(screen, CaptureActivity.class);
        Scans.cameraTakesPhoto(screen, 0x3366cc);
        Views.awaitToast("图片上传成功");
        assertEquals("共2条记录", ((TextView) screen.findViewById(R.id.totalRecordTxt)).getText().toString());

        screen.findViewById(R.id.upLoadBtn).performClick();
        Views.awaitToast("上传成功");
        State.TrackEvent fast = signed("GT100000000001");
        State.TrackEvent photo = signed("GT100000000002");
        assertEquals(null, fast.image);
        String stored = photo.image.substring(photo.image.lastIndexOf('/') + 1);
        synchronized (Courier.state()) {
            assertTrue("the photo is on the file host", Courier.state().files.get(stored).data.length > 0);
        }
    }

    @Test
    public void policeSignNeedsTheAddressDetailsOfEveryWaybill() throws Exception {
        Courier c = Courier.bound("LB");
        synchronized (Courier.state()) {
            Courier.state().staff.get(c.staffId).RoseCode = "Safe";
        }
        c.logIn();
        DoScanActivity scan = Robolectric.buildActivity(DoScanActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        scan.getSupportFragmentManager().findFragmentByTag("ScanListFragment").getView()
                .findViewById(R.id.signScanLayout).performClick();
        SignScanPoliceActivity screen = Views.open(scan, SignScanPoliceActivity.class);

        Scans.cameraSees("LB200000000001", BarcodeFormat.CODE_128);
        screen.findViewById(R.id.addRecordTxt).performClick();
        batchScan(screen);
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        Courier.await("the waybill's details state", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return Views.row(list, "未填写，能修改") != null;
            }
        });
        screen.findViewById(R.id.upLoadBtn).performClick();
        assertEquals("部分单号未填写信息，请先填写", ShadowToast.getTextOfLatestToast());

        ((ViewGroup) Views.row(list, "LB200000000001")).getChildAt(0).performClick();
        PoliceInfoSetActivity info = Views.open(screen, PoliceInfoSetActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) info.findViewById(R.id.sendNameEdt)).setText("张三");
        ((EditText) info.findViewById(R.id.sendPhoneEdt)).setText("13800138020");
        ((EditText) info.findViewById(R.id.sendIdNoEdt)).setText("1101051949123100");
        ((EditText) info.findViewById(R.id.sendAddressDetailEdt)).setText("科技园南区8号");
        ((EditText) info.findViewById(R.id.receiveNameEdt)).setText("李四");
        ((EditText) info.findViewById(R.id.receivePhoneEdt)).setText("13900139020");
        info.findViewById(R.id.saveBtn).performClick();
        assertEquals("寄件人身份证格式不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) info.findViewById(R.id.sendIdNoEdt)).setText("11010519491231002X");
        info.findViewById(R.id.saveBtn).performClick();
        Screens.returnResult(screen, Screens.awaitFinish(info));
        assertNotNull(Views.row(list, "部份填写，能修改"));

        screen.findViewById(R.id.upLoadBtn).performClick();
        Views.awaitToast("上传成功");
        signed("LB200000000001");
        synchronized (Courier.state()) {
            State.PoliceRecord r = Courier.state().police.get("LB200000000001");
            assertEquals("11010519491231002X", r.Sender.get("IDCard"));
            assertEquals("李四", r.Receiver.get("Name"));
        }
    }

    /** The fast scanner reads the code in front of the camera, and 完成 returns it. */
    private static void batchScan(android.app.Activity caller) {
        final BatchScanActivity batch = Views.open(caller, BatchScanActivity.class);
        Courier.await("the fast scanner to read the code", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "已扫描1条".equals(((TextView) batch.findViewById(R.id.batchScanCountTxt)).getText().toString());
            }
        });
        batch.findViewById(R.id.batchScanDoneBtn).performClick();
        Screens.returnResult(caller, Screens.awaitFinish(batch));
    }

    /** The sign event the server recorded for the waybill. */
    private static State.TrackEvent signed(final String expNo) {
        final State st = Courier.state();
        final State.TrackEvent[] found = {null};
        Courier.await("the sign scan of " + expNo, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                synchronized (st) {
                    for (State.TrackEvent e : st.tracks) {
                        if (e.ExpNo.equals(expNo) && e.state == 3) {
                            found[0] = e;
                        }
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }
}
