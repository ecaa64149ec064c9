/*
 * Robolectric tests of the picked-up lists on the main screen's pick-up tab, for a plain LB
 * courier and for a TD courier. Each test sets up orders in Courier.state(), opens the tab through
 * pickedUpTab, and finds each list by its fragment's class name used as tag. The plain test checks
 * row presence and the count labels on the to-be-paid, paid and all buttons, takes cash from a
 * row, and opens a paid order's detail. The TD test joins two orders into one group row that opens
 * the group screen, and pays a single order from its row.
 */
package com.kj.kdff.app.pickup;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.Views;
import com.kj.kdff.app.activity.CollectedOrderDetailActivity;
import com.kj.kdff.app.activity.MainActivity;
import com.kj.kdff.app.activity.OrderGroupActivity;
import com.kj.kdff.app.fragment.collected.AllCollectedFragment;
import com.kj.kdff.app.fragment.collected.TDAllCollectedFragment;
import com.kj.kdff.app.fragment.collected.WaitForCollectedFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import standin.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The picked-up lists of the pick-up tab (to be paid / paid / all), plain and TD flows, with cash taken from a row. */
@RunWith(RobolectricTestRunner.class)
public class PickedUpListTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Courier.forgetLogin();
    }

    /** The app's main screen on its pick-up tab, showing the picked-up orders. */
    private static MainActivity pickedUpTab() {
        // After each step the main looper is idled so pending fragment switches and tasks run
        // before the next step.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((RadioGroup) main.findViewById(R.id.group)).check(R.id.radio_wait_for_take);
        // The outer pick-up tab is checked first, then its inner picked-up button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((RadioButton) main.findViewById(R.id.radio_already_take)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Each list's fragment is tagged with its class name, so the lookup takes the fragment class.
     */
    private static RecyclerView list(MainActivity main, Class<?> fragment) {
        return (RecyclerView) main.getFragmentManager().findFragmentByTag(fragment.getName())
                .getView().findViewById(R.id.recyclerView);
    }

    /**
     * Counts in the button labels can change after the lists load, so the label is waited for
     * rather than read once.
     */
    private static void awaitText(final MainActivity main, final int id, final String text) {
        Courier.await(text, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return text.equals(((RadioButton) main.findViewById(id)).getText().toString());
            }
        });
    }

    @Test
    public void plainListsShowCollectedOrdersAndTakeCash() throws Exception {
        Courier c = Courier.paidLoggedIn("LB");
        // Two unpaid collected orders and one paid one give counts of 3 in all, 2 to be paid and 1
        // paid.
        final State.Order unpaid = Orders.collected(c, "冯三", "9.00");
        State.Order other = Orders.collected(c, "蒋八", "3.00");
        State.Order paid = Orders.collected(c, "陈四", "6.00");
        synchronized (Courier.state()) {
            paid.paid = true;
        }
        // An order that is only accepted is not collected, so it stays out of every picked-up
        // list.
        Orders.accepted(c, "褚五");
        MainActivity main = pickedUpTab();

        RecyclerView all = list(main, AllCollectedFragment.class);
        Views.awaitRow(all, "冯三");
        Views.awaitRow(all, "陈四");
        assertNull("not yet collected", Views.row(all, "褚五"));
        // 冯三, 蒋八 and 陈四 are collected, so all shows 3.
        awaitText(main, R.id.radio_all, "全部(3)");

        ((RadioButton) main.findViewById(R.id.radio_wait_collect)).performClick();
        // The to-be-paid list shows the two unpaid orders, 冯三 and 蒋八.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView waiting = list(main, WaitForCollectedFragment.class);
        View row = Views.awaitRow(waiting, "冯三");
        awaitText(main, R.id.radio_wait_collect, "待收款(2)");
        // Tapping a row's action button opens the payment popup for that order.
        Views.awaitRow(waiting, "蒋八").findViewById(R.id.doBtn).performClick();
        // Closing the popup with its exit option pays nothing, which is checked below.
        CollectedOrderTest.choosePayment(R.id.exitLayout);
        // The row found earlier for 冯三 is reused to open the popup again, and this time cash is
        // chosen.
        row.findViewById(R.id.doBtn).performClick();
        CollectedOrderTest.choosePayment(R.id.cashLayout);
        Courier.await("the cash payment", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return Courier.order(unpaid.OrderCode).paid;
            }
        });
        // Only the order paid in cash changes; the one whose popup was closed stays unpaid.
        assertFalse("the popup closed on 蒋八 pays nothing", Courier.order(other.OrderCode).paid);

        ((RadioButton) main.findViewById(R.id.radio_collected)).performClick();
        // After 冯三's cash payment the paid count is 2, 陈四 and 冯三.
        shadowOf(Looper.getMainLooper()).idle();
        awaitText(main, R.id.radio_collected, "已收款(2)");
        ((RadioButton) main.findViewById(R.id.radio_all)).performClick();
        // Tapping a paid order's row opens its detail, started with that order's code.
        Views.awaitRow(all, "陈四").findViewById(R.id.itemLayout).performClick();
        assertEquals(paid.OrderCode, Views.awaitOpen(main, CollectedOrderDetailActivity.class)
                .getIntent().getStringExtra("orderCode"));
    }

    @Test
    public void tdListShowsGroupsAndPaysSingleOrders() throws Exception {
        // A TD courier's all list is shown by TDAllCollectedFragment.
        Courier c = Courier.paidLoggedIn("TD");
        State.Order first = Orders.collected(c, "卫六", "5.00");
        State.Order second = Orders.collected(c, "卫六", "7.50");
        final State.Order single = Orders.collected(c, "蒋七", "4.00");
        // The second order is given the first's phone and GroupId under the state's lock, so the
        // two are shown as one group row.
        synchronized (Courier.state()) {
            second.Sender.put("MobilePhone", first.Sender.get("MobilePhone"));
            second.GroupId = first.GroupId;
        }
        MainActivity main = pickedUpTab();
        RecyclerView all = list(main, TDAllCollectedFragment.class);
        View group = Views.awaitRow(all, "卫六");
        // The group row counts its two orders.
        assertTrue(Views.shows(group, "共计 2 单"));
        group.findViewById(R.id.itemLayout).performClick();
        // Tapping the group opens the group screen with the shared GroupId.
        assertEquals(first.GroupId, Views.awaitOpen(main, OrderGroupActivity.class).getIntent().getStringExtra("groupId"));

        // An order outside any group is paid from its own row like a plain one, here in cash.
        Views.awaitRow(all, "蒋七").findViewById(R.id.doBtn).performClick();
        CollectedOrderTest.choosePayment(R.id.cashLayout);
        Courier.await("the single order paid", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return Courier.order(single.OrderCode).paid;
            }
        });
    }
}
