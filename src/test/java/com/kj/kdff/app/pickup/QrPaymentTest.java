/*
 * Drives the order detail screen through QR payment under Robolectric, using server state reached
 * through Courier.state() that the tests read and edit under its lock. Each test begins with
 * StandIn.start() and Courier.forgetLogin(), then logs in through a Courier helper. It opens the
 * order with openCollected, taps the pay button and picks a method through
 * CollectedOrderTest.choosePayment. The first test waits for the QR bitmap and lets polling time
 * pass to check that nothing reports paid; it then marks the receipt paid with customerPays and
 * waits for the success dialog. The second test leaves the wallet phone unbound and expects the
 * binding prompt instead.
 */
package com.kj.kdff.app.pickup;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.Views;
import com.kj.kdff.app.activity.CollectOrderDetailActivity;
import com.kj.kdff.app.activity.CollectionQrcodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import standin.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Collecting an order's payment by WeChat QR code, polled until the customer has paid. */
@RunWith(RobolectricTestRunner.class)
public class QrPaymentTest {

    /** The QR screen polls the payment state on a timer until it is destroyed. */
    @After
    public void closeScreens() {
        // Runs after every test so a QR screen left open does not keep its polling timer going
        // into the next test.
        Views.closeAll();
    }

    @Before
    public void setUp() throws Exception {
        // The server is started before the saved login is dropped, so each test begins logged out
        // and logs in through its own Courier helper.
        StandIn.start();
        Courier.forgetLogin();
    }

    private static CollectOrderDetailActivity openCollected(final State.Order o) {
        // The order code travels in the "orderCode" extra, and setup() takes the activity through
        // create, start and resume so it begins loading the order.
        final CollectOrderDetailActivity detail = Robolectric.buildActivity(CollectOrderDetailActivity.class,
                new Intent().putExtra("orderCode", o.OrderCode)).setup().get();
        // The test treats an enabled pay button as the sign that the order has loaded, so later
        // clicks act on a loaded screen.
        Courier.await("the collected order", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return detail.findViewById(R.id.payBtn).isEnabled();
            }
        });
        return detail;
    }

    /** Test code only: the customer's payment platform reports the payment made. */
    private static void customerPays(String payOrderCode) {
        // The edits are made under the state object's lock, the same lock the tests take
        // elsewhere, so the receipt's status and its orders' paid flags change together.
        synchronized (Courier.state()) {
            // An unknown pay-order code gives a null receipt and fails here with a
            // NullPointerException.
            State.Receipt r = Courier.state().receipts.get(payOrderCode);
            r.payStatus = 2;
            r.paidAt = Courier.state().now();
            // A receipt can cover several orders, and each one is marked paid so that
            // Courier.order reports the payment for all of them.
            for (String code : r.orderCodes) {
                Courier.state().orders.get(code).paid = true;
            }
        }
    }

    @Test
    public void wechatQrIsShownAndPolledUntilPaid() throws Exception {
        Courier c = Courier.paidLoggedIn("LB");
        synchronized (Courier.state()) {
            // The wallet phone is bound so that QR payment can go ahead; the second test leaves it
            // unbound to get the binding prompt.
            Courier.state().userByPhone(c.phone).walletPhoneBound = true;
        }
        State.Order o = Orders.collected(c, "吴一", "20.00");
        CollectOrderDetailActivity detail = openCollected(o);
        // The button label carries the order amount, here the 20.00 passed to Orders.collected.
        assertEquals("收款(20.00)", ((TextView) detail.findViewById(R.id.payBtn)).getText().toString());
        detail.findViewById(R.id.payBtn).performClick();
        CollectedOrderTest.choosePayment(R.id.chatLayout);

        // Views.awaitStarted waits for the detail to start the QR screen, and Views.launch builds
        // that screen from what was started, so its intent carries the payOrderCode extra read
        // below.
        final CollectionQrcodeActivity qr = Views.launch(CollectionQrcodeActivity.class,
                Views.awaitStarted(detail, CollectionQrcodeActivity.class)).get();
        assertEquals("微信扫一扫，向我付款", ((TextView) qr.findViewById(R.id.payTypeTxt)).getText().toString());
        // The QR code counts as drawn only when the image view holds a BitmapDrawable; a drawable
        // of any other type keeps the wait going.
        Courier.await("the QR image", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return ((ImageView) qr.findViewById(R.id.payQRcodeImg)).getDrawable() instanceof BitmapDrawable;
            }
        });
        String payOrderCode = qr.getIntent().getStringExtra("payOrderCode");
        try {
            // Sleeping for 2500 ms lets wall-clock time pass, so the polling timer has a chance to
            // fire while the receipt is still unpaid; an interrupt becomes an unchecked failure.
            Thread.sleep(2500);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // Idling the main looper runs whatever the timer posted, so the assertions below see the
        // results of those polls.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse("unpaid: the screen keeps polling", RealNameTest.latestDialogShows("支付成功"));
        assertFalse(Courier.order(o.OrderCode).paid);

        // Once the state changes, the next poll should see the payment and show the success
        // dialog.
        customerPays(payOrderCode);
        Courier.await("the paid status", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return RealNameTest.latestDialogShows("恭喜您，支付成功！");
            }
        });
    }

    @Test
    public void qrPaymentAsksToBindThePhoneFirst() throws Exception {
        // Unlike the first test, the wallet phone is left unbound and the Alipay layout is chosen,
        // so the app should stop at the binding prompt.
        Courier c = Courier.paidLoggedIn("LB");
        State.Order o = Orders.collected(c, "郑二", "8.00");
        CollectOrderDetailActivity detail = openCollected(o);
        detail.findViewById(R.id.payBtn).performClick();
        CollectedOrderTest.choosePayment(R.id.alipayLayout);
        Courier.await("the phone-binding prompt", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return RealNameTest.latestDialogShows("资金帐户需绑定验证码手机号");
            }
        });
        // No payment screen was reached, so the order must still be unpaid.
        assertFalse(Courier.order(o.OrderCode).paid);
    }
}
