/*
 * Tests DoScanActivity, whose ScanListFragment lists the scans a company offers and opens
 * AcceptFragment for receive or dispatch scans. A number joins the list by typing it and pressing
 * OK, or by a camera scan through CaptureActivity; batch upload then sends the list, and received
 * counts the resulting receive track events in the server's state. The toasts checked cover an
 * empty list, empty input and a duplicate number, where a lowercase number and its uppercase form
 * are treated as the same. "TD" gets a not-supported tip; "GTKY" hides receive and dispatch and
 * opens SignScanActivity for sign scans.
 */
package com.kj.kdff.app.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.Views;
import com.kj.kdff.app.activity.DoScanActivity;
import com.kj.kdff.app.activity.SignScanActivity;
import com.kj.kdff.app.widget.qrcode.CaptureActivity;
import com.kj.kdff.app.widget.qrcode.camera.CameraManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.server.State;

/** Receive / dispatch / sign scans, typed or scanned, uploaded together. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanUploadTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Courier.forgetLogin();
        Scans.freshScreens();
    }

    @After
    public void tearDown() {
        System.clearProperty(CameraManager.IMAGE_PROPERTY);
    }

    @Test
    public void receiveScanTypedAndScannedNumbersAndUploadThem() throws Exception {
        Courier.loggedIn("LB");
        DoScanActivity screen = Robolectric.buildActivity(DoScanActivity.class).setup().get();
        // Receive scan opens AcceptFragment, and idling commits that transaction.
        fragment(screen, "ScanListFragment").getView().findViewById(R.id.receiverSanLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View accept = fragment(screen, "AcceptFragment").getView();
        assertEquals("收件扫描", ((TextView) accept.findViewById(R.id.include_top_topTitle)).getText().toString());

        ((EditText) accept.findViewById(R.id.ScanEdit)).setText("LB100000000001");
        accept.findViewById(R.id.btnOk).performClick();
        // The second number comes from a camera scan of a CODE_128 barcode.
        Scans.cameraSees("LB100000000002", BarcodeFormat.CODE_128);
        accept.findViewById(R.id.ScanImg).performClick();
        Scans.scan(screen, CaptureActivity.class);
        RecyclerView list = (RecyclerView) accept.findViewById(R.id.recyclerView);
        assertNotNull(Views.row(list, "LB100000000001"));
        assertNotNull(Views.row(list, "LB100000000002"));

        accept.findViewById(R.id.batchUploadBtn).performClick();
        Views.awaitToast("上传成功");
        // A successful upload empties the list.
        assertEquals(0, list.getAdapter().getItemCount());
        // received waits until each number has at least one receive event, so a sum of 2 means
        // exactly one event per number.
        assertEquals(2, received("LB100000000001") + received("LB100000000002"));
    }

    @Test
    public void numbersAreCheckedBeforeTheyAreAddedAndSent() throws Exception {
        Courier.loggedIn("LB");
        DoScanActivity screen = Robolectric.buildActivity(DoScanActivity.class).setup().get();
        fragment(screen, "ScanListFragment").getView().findViewById(R.id.paiScanLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View accept = fragment(screen, "AcceptFragment").getView();
        assertEquals("派件扫描", ((TextView) accept.findViewById(R.id.include_top_topTitle)).getText().toString());

        // Checks come in this order: upload on an empty list, then OK with no input.
        accept.findViewById(R.id.batchUploadBtn).performClick();
        assertEquals("请先获取单号", ShadowToast.getTextOfLatestToast());
        accept.findViewById(R.id.btnOk).performClick();
        assertEquals("请输入或扫描运单号", ShadowToast.getTextOfLatestToast());
        ((EditText) accept.findViewById(R.id.ScanEdit)).setText("lb100000000003");
        accept.findViewById(R.id.btnOk).performClick();
        ((EditText) accept.findViewById(R.id.ScanEdit)).setText("LB100000000003");
        accept.findViewById(R.id.btnOk).performClick();
        assertEquals("请勿添加重复的单号", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((RecyclerView) accept.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void eachCompanyOffersItsOwnScans() throws Exception {
        Courier.loggedIn("TD");
        DoScanActivity td = Robolectric.buildActivity(DoScanActivity.class).setup().get();
        View list = fragment(td, "ScanListFragment").getView();
        // "TD" offers no scans: the empty layout shows the "暂不支持" (not supported yet) tip.
        assertEquals(View.VISIBLE, list.findViewById(R.id.noDataLayout).getVisibility());
        assertEquals("暂不支持", ((TextView) list.findViewById(R.id.tipsTxt)).getText().toString());

        // Switching company needs the old login forgotten and fresh screens before logging in
        // again.
        Courier.forgetLogin();
        Scans.freshScreens();
        Courier.loggedIn("GTKY");
        DoScanActivity gtky = Robolectric.buildActivity(DoScanActivity.class).setup().get();
        list = fragment(gtky, "ScanListFragment").getView();
        assertEquals(View.GONE, list.findViewById(R.id.receiverSanLayout).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.paiScanLayout).getVisibility());
        list.findViewById(R.id.signScanLayout).performClick();
        assertEquals(SignScanActivity.class.getName(), shadowOf(gtky).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Idles so pending transactions commit, then asserts the tagged fragment is present and
     * resumed.
     */
    private static Fragment fragment(DoScanActivity screen, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = screen.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(tag + " shown", f != null && f.isResumed());
        return f;
    }

    /** Receive events the server recorded for the waybill. */
    private static int received(final String expNo) {
        // Counts track events with this ExpNo and state 2, starting again from zero on each poll
        // under the State's lock; it waits for at least one and returns the last count.
        final State st = Courier.state();
        // A one-element array lets the anonymous class write the count that the method returns.
        final int[] n = {0};
        Courier.await("the scans to reach the server", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                synchronized (st) {
                    n[0] = 0;
                    for (State.TrackEvent e : st.tracks) {
                        if (e.ExpNo.equals(expNo) && e.state == 2) {
                            n[0]++;
                        }
                    }
                }
                return n[0] > 0;
            }
        });
        return n[0];
    }
}
