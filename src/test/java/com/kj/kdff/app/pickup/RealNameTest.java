/*
 * Covers the sender real-name check on TD orders in the order detail screen. The tests cover the
 * prompt that blocks pick-up, filing an ID number on the real-name screen, and choosing an
 * identity already on file. They also cover the refusal when the sender's name no longer matches
 * the verified name. Each test prepares orders and identities through Courier and Orders, editing
 * the shared state under its lock. It then drives the screens with clicks and uses Courier.await
 * until the expected view text or dialog appears. The static helpers openDetail and
 * latestDialogShows are package-visible and are also called from QrPaymentTest.
 */
package com.kj.kdff.app.pickup;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.Views;
import com.kj.kdff.app.activity.CollectOrderDetailActivity;
import com.kj.kdff.app.activity.ModifyReceiverActivity;
import com.kj.kdff.app.activity.OrderRealNameActivity;
import com.kj.kdff.app.activity.dialog.RealNameDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import standin.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The sender's real name on a TD order, which gates its pick-up. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Courier.forgetLogin();
    }

    /**
     * The detail counts as loaded when the sender name view shows the expected name; the weight
     * field is then set to 1, so tests that tap the collect button start with a weight entered.
     */
    static CollectOrderDetailActivity openDetail(State.Order o, final String senderName) {
        final CollectOrderDetailActivity detail = Robolectric.buildActivity(CollectOrderDetailActivity.class,
                new Intent().putExtra("orderCode", o.OrderCode)).setup().get();
        Courier.await("the order detail", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // Comparing against the expected sender keeps an empty or not-yet-filled name view
                // from counting as loaded.
                return senderName.equals(((TextView) detail.findViewById(R.id.sendNameTxt)).getText().toString());
            }
        });
        ((EditText) detail.findViewById(R.id.weightEdt)).setText("1");
        return detail;
    }

    /**
     * Checks only the most recent dialog Robolectric recorded and returns false when none was
     * shown or it has been dismissed. Otherwise it searches the dialog's decor view for the text
     * with Views.shows. An older dialog still showing behind a newer one is not considered.
     */
    static boolean latestDialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && Views.shows(d.getWindow().getDecorView(), text);
    }

    @Test
    public void senderIsVerifiedBeforePickUp() throws Exception {
        Courier c = Courier.paidLoggedIn("TD");
        // The courier gets an e-waybill account before the order is accepted, so the pick-up later
        // in this test can complete.
        Orders.eWaybillAccount(c);
        State.Order o = Orders.accepted(c, "王五");
        final CollectOrderDetailActivity detail = openDetail(o, "王五");

        // Collecting an order whose sender is not yet verified must first bring up the real-name
        // prompt.
        detail.findViewById(R.id.collectBtn).performClick();
        Courier.await("the real-name prompt", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return latestDialogShows("请先对寄件人进行实名认证。");
            }
        });
        // The prompt is dismissed so the detail screen receives the next clicks.
        ShadowDialog.getLatestDialog().dismiss();

        detail.findViewById(R.id.realNameTxt).performClick();
        final OrderRealNameActivity realName = Views.awaitOpen(detail, OrderRealNameActivity.class);
        // The real-name screen comes prefilled with the sender's name from the order.
        assertEquals("王五", ((EditText) realName.findViewById(R.id.txt_name)).getText().toString());
        ((EditText) realName.findViewById(R.id.txt_id_card)).setText("11010519491231002X");
        realName.findViewById(R.id.doBtn).performClick();
        // The real-name screen finishing is taken as the sign that the ID number was accepted.
        Courier.await("the ID to be filed", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return realName.isFinishing();
            }
        });
        // Delivers the finished screen's result to the detail so it can refresh before its status
        // label is checked.
        Orders.returnResult(detail, realName);
        assertEquals("已实名", ((TextView) detail.findViewById(R.id.stateTv)).getText().toString());
        // RealNameStatus 1 marks a verified order, the same value the second test sets directly to
        // get the modify label.
        assertEquals(1, Courier.order(o.OrderCode).RealNameStatus);

        detail.findViewById(R.id.collectBtn).performClick();
        // Copied into a final local so the anonymous supplier below can read it, since o itself is
        // not final.
        final String code = o.OrderCode;
        Courier.await("the pick-up", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return Courier.order(code).took;
            }
        });
        // The ID number typed on the real-name screen ends up in the sender's IDCard field once
        // the order has been taken.
        assertEquals("11010519491231002X", Courier.order(code).Sender.get("IDCard"));
    }

    @Test
    public void verifiedOrderWithoutACardNameIsChangedOnTheRealNameScreen() throws Exception {
        Courier c = Courier.paidLoggedIn("TD");
        State.Order o = Orders.accepted(c, "王五");
        // Marks the order verified but with no ID card name, so the real-name screen has to fall
        // back to the sender's name.
        synchronized (Courier.state()) {
            o.RealNameStatus = 1;
            o.IDCardName = null;
        }
        CollectOrderDetailActivity detail = openDetail(o, "王五");
        // A verified order shows the modify label where an unverified one offers verification.
        assertEquals("修改", ((TextView) detail.findViewById(R.id.realNameTxt)).getText().toString());
        detail.findViewById(R.id.realNameTxt).performClick();
        OrderRealNameActivity realName = Views.awaitOpen(detail, OrderRealNameActivity.class);
        assertEquals("王五", ((EditText) realName.findViewById(R.id.txt_name)).getText().toString());
    }

    @Test
    public void identityOnFileIsChosenAndARenamedSenderIsRefused() throws Exception {
        Courier c = Courier.paidLoggedIn("TD");
        synchronized (Courier.state()) {
            // An identity on file whose card name matches the order's sender, so it is offered
            // when the courier taps real name.
            State.SenderIdentity id = new State.SenderIdentity();
            id.RealId = Courier.state().newGuid();
            id.CardName = "赵六";
            id.CardNumber = "110105194912310037";
            id.HideCardNumber = "1101**********0037";
            Courier.state().identities.add(id);
        }
        State.Order o = Orders.accepted(c, "赵六");
        final CollectOrderDetailActivity detail = openDetail(o, "赵六");

        // With an identity on file, tapping real name brings up a RealNameDialog listing it rather
        // than opening the real-name screen.
        detail.findViewById(R.id.realNameTxt).performClick();
        Courier.await("the identities on file", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return ShadowDialog.getLatestDialog() instanceof RealNameDialog;
            }
        });
        ListView ids = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.realNameListView);
        // ListView.performItemClick needs a row view, so the adapter builds the one for position
        // 0, which is passed with position 0 and id 0.
        ids.performItemClick(ids.getAdapter().getView(0, null, ids), 0, 0);
        // Attaching the identity does not leave the detail screen; the status label changing to
        // 已实名 is the sign the test waits for.
        Courier.await("the identity to be attached", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "已实名".equals(((TextView) detail.findViewById(R.id.stateTv)).getText().toString());
            }
        });
        assertEquals(1, Courier.order(o.OrderCode).RealNameStatus);

        // The sender is then renamed on the sender editing screen, away from the verified card
        // name 赵六.
        detail.findViewById(R.id.senderLayout).performClick();
        ModifyReceiverActivity edit = Views.awaitOpen(detail, ModifyReceiverActivity.class);
        ((EditText) edit.findViewById(R.id.nameEdt)).setText("赵七");
        edit.findViewById(R.id.saveTxt).performClick();
        Orders.returnResult(detail, edit);
        assertEquals("赵七", ((TextView) detail.findViewById(R.id.sendNameTxt)).getText().toString());

        // Collecting must now be refused with the name-mismatch dialog, and the order must stay
        // untaken.
        detail.findViewById(R.id.collectBtn).performClick();
        Courier.await("the name check", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return latestDialogShows("寄件姓名与实名姓名不一致");
            }
        });
        assertFalse(Courier.order(o.OrderCode).took);
    }
}
