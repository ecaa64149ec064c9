/*
 * Robolectric test of the checks that stop a pick-up on the order detail screen for a paid LB
 * courier. An accepted order that needs a receipt is opened, and the collect button is clicked
 * again after each fix: empty goods name, missing freight, missing destination, month pay without
 * a code, and finally a code the server rejects. Orders are changed in Courier.state() under its
 * lock, and toasts are waited for because some appear only after a server reply. The test ends by
 * checking that the order was not taken and the button still reads 揽件.
 */
package com.kj.kdff.app.pickup;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.activity.CollectOrderDetailActivity;
import com.kj.kdff.app.activity.UpdateDestinationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The checks the pick-up rests on (processCollection, took, the month-code rule), for an LB courier. */
@RunWith(RobolectricTestRunner.class)
public class PickUpRulesTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Courier.forgetLogin();
    }

    /**
     * Some of these toasts come after a server reply, so the check waits for the expected text
     * instead of reading it right after the click.
     */
    private static void collectAndExpectToast(Activity detail, final String toast) {
        ShadowToast.reset();
        detail.findViewById(R.id.collectBtn).performClick();
        Courier.await("the toast " + toast, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return toast.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void missingValuesDestinationAndMonthCodeStopThePickUp() throws Exception {
        Courier c = Courier.paidLoggedIn("LB");
        // The order is only accepted, so the detail screen offers to collect it.
        State.Order o = Orders.accepted(c, "钱八");
        synchronized (Courier.state()) {
            // A NeedReceipt of "1" makes the app ask about the receipt before sending the pick-up.
            o.NeedReceipt = "1";
        }
        // The detail screen is opened through the helper in RealNameTest with the sender's name.
        CollectOrderDetailActivity detail = RealNameTest.openDetail(o, "钱八");
        EditText goods = (EditText) detail.findViewById(R.id.goodsNameEdt);
        EditText freight = (EditText) detail.findViewById(R.id.freightEdit);

        // The goods field is emptied, so the first click fails on it.
        goods.setText("");
        detail.findViewById(R.id.collectBtn).performClick();
        // These first two checks move the focus to the field rather than showing a toast.
        assertTrue("an empty goods name takes the focus", goods.isFocused());
        goods.setText("衣服");
        detail.findViewById(R.id.collectBtn).performClick();
        assertTrue("LB needs a freight", freight.isFocused());
        freight.setText("10");

        // With goods and freight set, the next check is the destination.
        collectAndExpectToast(detail, "请选择目的地");
        // The Futian point's guid is read from the state; if several names matched, the last one
        // seen would be used.
        String futian = null;
        synchronized (Courier.state()) {
            for (State.Point p : Courier.state().points.values()) {
                if (p.PointName.contains("福田")) {
                    futian = p.StippleGuid;
                }
            }
        }
        detail.findViewById(R.id.destinationLayout).performClick();
        // The started destination picker is answered directly with the guid and point name it
        // would return.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("StippleGuid", futian).putExtra("PointName", "福田"));

        ((RadioGroup) detail.findViewById(R.id.radioGroup)).check(R.id.radio_monthpay);
        // Month pay with an empty customer code is refused on the device.
        collectAndExpectToast(detail, "支付方式为月结，协议月结编号不能为空");

        ((EditText) detail.findViewById(R.id.customerEdit)).setText("NOSUCHCODE");
        // Any non-empty code passes the device check, so this click reaches the receipt prompt
        // instead.
        detail.findViewById(R.id.collectBtn).performClick();
        Courier.await("the receipt prompt", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return RealNameTest.latestDialogShows("当前订单需要回单");
            }
        });
        // The reset is done before confirming, so only a toast raised after the confirm can end
        // the wait below.
        ShadowToast.reset();
        // Confirming the receipt prompt sends the pick-up, which the server refuses for the
        // unknown month code.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.sureLayout).performClick();
        Courier.await("the server's refusal", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "月结编号不存在".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After the refusal the order stays not taken and the button keeps its collect label.
        assertFalse(Courier.order(o.OrderCode).took);
        assertEquals("揽件", ((android.widget.TextView) detail.findViewById(R.id.collectBtn)).getText().toString());
    }
}
