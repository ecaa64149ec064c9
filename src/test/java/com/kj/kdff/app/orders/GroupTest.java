/*
 * Robolectric tests for the group flow, run as company TD. Each test logs in a paid courier,
 * places orders through the Desk helpers and presses buttons on the pick-up tab, the group screen
 * or the batch screens. It then polls the server-side order through Courier.order until
 * AcceptState and took reach the expected pair. The helpers chain in a fixed order: acceptGroup
 * waits for the group to be accepted and for its button to read 揽件, and the next tap on that
 * button opens the form that collect fills. Every test runs between setUp and tearDown, so it
 * starts logged out and ends with its screens closed.
 */
package com.kj.kdff.app.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.Views;
import com.kj.kdff.app.activity.DzmdSetActivity;
import com.kj.kdff.app.activity.MainActivity;
import com.kj.kdff.app.activity.OrderGroupActivity;
import com.kj.kdff.app.activity.TDBatchActivity;
import com.kj.kdff.app.fragment.main.WaitForTakeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import standin.server.State;

/** The group flow (any company but LB and GTKY): pending order groups, group accept and pick-up, batches. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // Each test starts logged out and logs in again through Courier.paidLoggedIn or logIn.
        Courier.forgetLogin();
    }

    @After
    public void tearDown() {
        // Closes the screens each test opened so the next test does not find them.
        Desk.closeAll();
    }

    /**
     * Builds a condition for Desk.await. It fetches the order twice on each check and is true only
     * when both fields match. For example, state(code, 1, false) means accepted but not yet picked
     * up, and state(code, 1, true) means picked up.
     */
    private static BooleanSupplier state(final String code, final int acceptState, final boolean took) {
        return new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return Courier.order(code).AcceptState == acceptState && Courier.order(code).took == took;
            }
        };
    }

    /** Presses the group row's 接单 and waits until the server and the row show it accepted. */
    private static void acceptGroup(final RecyclerView list, String code) {
        // The group row is found by its text "共计 2 单", so this helper expects a group of exactly
        // two orders in the list.
        Desk.tap(list, "共计 2 单", R.id.doBtn);
        Desk.await("the group to be accepted", state(code, 1, false));
        // The second wait matters because the next tap on the same doBtn is expected to open the
        // pick-up form, not accept again.
        Desk.await("the group to offer pick-up", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return Views.shows(Desk.row(list, "共计 2 单").findViewById(R.id.doBtn), "揽件");
            }
        });
    }

    /** Fills the collection form shown last (freight, pay type) and presses 确认揽件. */
    private static void collect(String cost, int payType) {
        // Views.popup is the form shown last, so collect must follow right after the tap that
        // opens it.
        View form = Views.popup();
        ((EditText) form.findViewById(R.id.costEdt)).setText(cost);
        ((RadioGroup) form.findViewById(R.id.radioGroup)).check(payType);
        form.findViewById(R.id.collectBtn).performClick();
        // Draining the main looper runs the work the click posted, such as a toast or a dialog,
        // before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A sender's two orders show as one group; its button accepts the group, then picks it up. */
    @Test
    public void groupIsAcceptedThenPickedUp() throws Exception {
        Courier c = Courier.paidLoggedIn("TD");
        // Gives the courier an e-waybill account; the second test shows that pick-up stops without
        // one.
        Desk.eWaybillAccount(c);
        // The same sender name and phone for both orders makes them one group of two.
        String first = Desk.place(c, "蒋一", "13800138020");
        String second = Desk.place(c, "蒋一", "13800138020");
        MainActivity main = Desk.takeTab();
        // TD does not use the plain WaitForTakeFragment; PendingTest checks the opposite for LB
        // and GTKY.
        assertNull(main.getFragmentManager().findFragmentByTag(WaitForTakeFragment.class.getName()));
        RecyclerView list = (RecyclerView) main.findViewById(R.id.waitForRecyclerView);

        acceptGroup(list, first);
        // Accepting through the group row also accepts the second order of the group, not only the
        // one passed to acceptGroup.
        assertEquals(1, Courier.order(second).AcceptState);

        // The second press of the same button opens the collection form.
        Desk.tap(list, "共计 2 单", R.id.doBtn);
        // Monthly pay is chosen without a monthly account number, so the form is refused with a
        // toast and stays shown; the next collect call fills the same form again with cash.
        collect("8", R.id.radio_monthpay);
        assertEquals("付款方式为月结时，月结编号不能为空", Desk.toast());
        collect("8", R.id.radio_cashpay);
        Desk.await("both orders to be picked up", state(first, 1, true));
        Desk.await("both orders to be picked up", state(second, 1, true));
        // The freight typed into the form is stored on the order as Cost.
        assertEquals("8", Courier.order(first).Cost);
        // The waybill number starts with the company code TD.
        assertTrue(Courier.order(second).ExpNo.startsWith("TD"));
        // Waits rather than asserting at once, since the list refreshes after the pick-up
        // completes.
        Desk.await("the group to leave the pending list", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return list.getAdapter().getItemCount() == 0;
            }
        });
    }

    /** Without an e-waybill account the pick-up stops with the server's reason and offers the account settings. */
    @Test
    public void pickUpWithoutAnEWaybillAccountOffersItsSettings() throws Exception {
        // No Desk.eWaybillAccount call here; that missing account is the case under test.
        Courier c = Courier.paidLoggedIn("TD");
        final String code = Desk.place(c, "沈二", "13800138021");
        // The second order is placed only so that the row becomes a group of two; its code is not
        // needed.
        Desk.place(c, "沈二", "13800138021");
        MainActivity main = Desk.takeTab();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.waitForRecyclerView);
        acceptGroup(list, code);
        Desk.tap(list, "共计 2 单", R.id.doBtn);
        collect("5", R.id.radio_topay);

        Desk.await("the account dialog", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // getLatestDialog is null until a dialog has been shown, hence the null check.
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && Views.shows(d.findViewById(R.id.tvShow_content), "电子面单账号");
            }
        });
        // After the press, the test expects DzmdSetActivity to be started from the main screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btShow_cancle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Desk.open(main, DzmdSetActivity.class);
        // The refused pick-up leaves the order not taken.
        assertTrue(!Courier.order(code).took);
    }

    /** 批量 → 批量接单 accepts the chosen order; 批量揽件 with 全选 picks up all accepted ones. */
    @Test
    public void batchAcceptThenBatchPickUp() throws Exception {
        Courier c = Courier.paidLoggedIn("TD");
        Desk.eWaybillAccount(c);
        // Two different senders give two separate rows instead of one group.
        String first = Desk.place(c, "韩三", "13800138022");
        String second = Desk.place(c, "杨四", "13800138023");
        MainActivity main = Desk.takeTab();
        // The returned row is not used; the call only makes sure 杨四 is listed before the batch
        // menu opens.
        Desk.row((RecyclerView) main.findViewById(R.id.waitForRecyclerView), "杨四");

        // For TD, 批量 opens a popup that offers batch accept and batch pick-up.
        main.findViewById(R.id.batchBtn).performClick();
        Views.popup().findViewById(R.id.batchAcceptLayout).performClick();
        TDBatchActivity accept = Desk.open(main, TDBatchActivity.class);
        RecyclerView list = (RecyclerView) accept.findViewById(R.id.recyclerView);
        ((ViewGroup) Desk.row(list, "韩三")).getChildAt(0).performClick();
        accept.findViewById(R.id.collectionAllBtn).performClick();
        Desk.await("the chosen order to be accepted", state(first, 1, false));
        Views.awaitToast("批量接单成功");
        // The order that was not ticked stays unaccepted.
        assertEquals(0, Courier.order(second).AcceptState);
        // The accept screen refreshes: the accepted order drops out and the other one remains.
        Desk.await("the accepted order to leave the list", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return !Views.shows(list, "韩三") && Views.shows(list, "杨四");
            }
        });

        main.findViewById(R.id.batchBtn).performClick();
        Views.popup().findViewById(R.id.batchCollectLayout).performClick();
        TDBatchActivity pickUp = Desk.open(main, TDBatchActivity.class);
        // Waits until the pick-up screen lists 韩三 before selecting all.
        Desk.row((RecyclerView) pickUp.findViewById(R.id.recyclerView), "韩三");
        pickUp.findViewById(R.id.checkedAllLayout).performClick();
        pickUp.findViewById(R.id.collectionAllBtn).performClick();
        // Batch pick-up uses the same collection form as the group flow.
        collect("6", R.id.radio_cashpay);
        Desk.await("the accepted order to be picked up", state(first, 1, true));
        Desk.await("the batch to finish", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // The success toast is polled because it can appear after the order itself has
                // changed.
                return "批量揽件成功".equals(Desk.toast());
            }
        });
        // 杨四 was never accepted, and the batch pick-up left it at AcceptState 0.
        assertEquals(0, Courier.order(second).AcceptState);
    }

    /** 取消 while an order of the batch pick-up is on its way, and the login expires meanwhile: the refusal is still handled. */
    @Test
    public void batchPickUpCancelledWhileAnOrderIsOnItsWay() throws Exception {
        Courier c = Courier.paidLoggedIn("TD");
        // Starts from an order that is already accepted, so the pick-up screen can be launched
        // directly for its group.
        State.Order o = c.acceptedOrderFrom("秦九", "13800138025");
        TDBatchActivity pickUp = Views.launch(TDBatchActivity.class, new Intent()
                .putExtra("batchType", "1").putExtra("groupId", o.GroupId)).get();
        Desk.row((RecyclerView) pickUp.findViewById(R.id.recyclerView), "秦九");
        pickUp.findViewById(R.id.checkedAllLayout).performClick();
        pickUp.findViewById(R.id.collectionAllBtn).performClick();
        // The form is filled inline instead of through collect because collect drains the main
        // looper; here the request is left in flight for the next call to act on.
        View form = Views.popup();
        ((EditText) form.findViewById(R.id.costEdt)).setText("6");
        ((RadioGroup) form.findViewById(R.id.radioGroup)).check(R.id.radio_cashpay);
        form.findViewById(R.id.collectBtn).performClick();
        // The test has no assert of its own; its result rests on this call completing without an
        // exception.
        Courier.cancelOnceOnItsWayWithLoginExpired("TookOrders", "TookOneOrder");
    }

    /** A group row opens the group's orders; one of them is accepted from its row. */
    @Test
    public void groupScreenListsItsOrders() throws Exception {
        Courier c = Courier.paidLoggedIn("TD");
        final String first = Desk.place(c, "朱五", "13800138024");
        final String second = Desk.place(c, "朱五", "13800138024");
        MainActivity main = Desk.takeTab();
        // Tapping itemLayout rather than doBtn opens the group's own screen.
        Desk.tap((RecyclerView) main.findViewById(R.id.waitForRecyclerView), "共计 2 单", R.id.itemLayout);
        OrderGroupActivity group = Desk.open(main, OrderGroupActivity.class);
        final RecyclerView list = (RecyclerView) group.findViewById(R.id.recyclerView);
        // The group screen loads its orders asynchronously, so the test waits for both rows.
        Desk.await("the group's two orders", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return list.getAdapter().getItemCount() == 2;
            }
        });
        // Both rows show 朱五, so which order is accepted is not fixed; the check below therefore
        // sums the two states and expects 0 + 1 = 1.
        Desk.tap(list, "朱五", R.id.doBtn);
        Desk.await("one of the two to be accepted", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return Courier.order(first).AcceptState + Courier.order(second).AcceptState == 1;
            }
        });
    }
}
