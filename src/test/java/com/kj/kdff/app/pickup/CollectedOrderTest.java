/*
 * Checks the detail screen of a collected order. openDetail builds CollectedOrderDetailActivity
 * for an order code and waits until the screen shows that order's waybill number. The first test
 * reads the sender and pay state, copies the waybill by long click, and opens the order's track.
 * The second shows that the collect button is disabled for an order paid by the receiver. It also
 * walks the pay-type popup, which is first closed without choosing and then used to pick cash,
 * until the server's order is paid and the screen finishes.
 */
package com.kj.kdff.app.pickup;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.Views;
import com.kj.kdff.app.activity.CollectedOrderDetailActivity;
import com.kj.kdff.app.activity.TrackDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** A collected order's detail, its track and its waybill number copied; cash payment from it. */
@RunWith(RobolectricTestRunner.class)
public class CollectedOrderTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Courier.forgetLogin();
    }

    /**
     * Polls until ExpNoTxt shows the order's ExpNo, which proves the screen has loaded this order
     * and not just inflated.
     */
    static CollectedOrderDetailActivity openDetail(final State.Order o) {
        final CollectedOrderDetailActivity detail = Robolectric.buildActivity(CollectedOrderDetailActivity.class,
                new Intent().putExtra("orderCode", o.OrderCode)).setup().get();
        Courier.await("the collected order", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return o.ExpNo.equals(((TextView) detail.findViewById(R.id.ExpNoTxt)).getText().toString());
            }
        });
        return detail;
    }

    /** Chooses a way of payment in the pay-type popup that is showing. */
    static void choosePayment(int row) {
        // The row id picks an entry of the popup that is currently showing, such as exitLayout or
        // cashLayout.
        Views.popup().findViewById(row).performClick();
    }

    @Test
    public void detailTrackAndWaybillCopy() throws Exception {
        Courier c = Courier.paidLoggedIn("LB");
        State.Order o = Orders.collected(c, "孙九", "15.00");
        CollectedOrderDetailActivity detail = openDetail(o);
        assertEquals("孙九", ((TextView) detail.findViewById(R.id.sendNameTxt)).getText().toString());
        assertEquals("待支付", ((TextView) detail.findViewById(R.id.payStateTxt)).getText().toString());

        // Clears earlier toasts so that the latest one must come from the copy.
        ShadowToast.reset();
        // A long click on the waybill number puts it on the clipboard and shows a confirmation
        // toast.
        detail.findViewById(R.id.ExpNoTxt).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(o.ExpNo, clipboard.getText().toString());
        assertEquals("运单号已复制", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.payStateBtn).performClick();
        TrackDetailActivity track = Views.awaitOpen(detail, TrackDetailActivity.class);
        assertEquals("已取件", ((TextView) track.findViewById(R.id.ExpStateTxt)).getText().toString());
        // The track list must contain a row with the collected status.
        Views.tapRow((RecyclerView) track.findViewById(R.id.recyclerView), "已揽件");
    }

    @Test
    public void cashPaymentMarksTheOrderPaid() throws Exception {
        Courier c = Courier.paidLoggedIn("LB");
        State.Order cod = Orders.collected(c, "吴一", "8.00");
        synchronized (Courier.state()) {
            // PayType "2" marks the order as paid by the receiver, so the collect button must be
            // disabled.
            cod.PayType = "2";
        }
        assertFalse("到付 is paid by the receiver", openDetail(cod).findViewById(R.id.collectBtn).isEnabled());

        final State.Order o = Orders.collected(c, "周十", "12.00");
        final CollectedOrderDetailActivity detail = openDetail(o);
        detail.findViewById(R.id.collectBtn).performClick();
        // exitLayout closes the popup without paying, so collectBtn must be pressed again to reach
        // the cash entry.
        choosePayment(R.id.exitLayout);
        detail.findViewById(R.id.collectBtn).performClick();
        choosePayment(R.id.cashLayout);
        // Waits both for the server's order to be marked paid and for the detail screen to finish.
        Courier.await("the cash payment", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return Courier.order(o.OrderCode).paid && detail.isFinishing();
            }
        });
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }
}
