/*
 * Robolectric tests for the plain flow used by LB and GTKY. They cover the workbench counts, the
 * pending list and accepting from a row, batch accept, search, the cancelled-orders list and
 * pausing order taking. Each test logs in a courier, places orders through Desk, drives the
 * screens and then checks both the views and the server state. The helpers accepted and shows turn
 * these checks into conditions that Desk.await polls. Every direct read or write of
 * Courier.state() is made while holding its lock.
 */
package com.kj.kdff.app.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.Views;
import com.kj.kdff.app.activity.BatchAcceptOrderActivity;
import com.kj.kdff.app.activity.MainActivity;
import com.kj.kdff.app.activity.MemberActivity;
import com.kj.kdff.app.activity.OrderManageActivity;
import com.kj.kdff.app.activity.WaitForOrderDetailActivity;
import com.kj.kdff.app.fragment.main.CancelOrderFragment;
import com.kj.kdff.app.fragment.main.TDWaitForTakeFrag;
import com.kj.kdff.app.fragment.main.TakeFragment;
import com.kj.kdff.app.fragment.main.WaitForTakeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** The plain flow (companies LB and GTKY): the workbench, pending orders and what a courier does with them. */
@RunWith(RobolectricTestRunner.class)
public class PendingTest {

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
     * True once the server has the order accepted; whether it was taken is ignored.
     */
    private static BooleanSupplier accepted(final String code) {
        return new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return Courier.order(code).AcceptState == 1;
            }
        };
    }

    /**
     * The view is captured when the condition is built, so later checks read that same view
     * object.
     */
    private static BooleanSupplier shows(final View v, final String text) {
        return new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return Views.shows(v, text);
            }
        };
    }

    /** The workbench shows the counts and today's customers; 待取件 opens the pending list. */
    @Test
    public void workbenchShowsCountsAndOpensThePendingList() throws Exception {
        Courier c = Courier.paidLoggedIn("GTKY");
        Desk.place(c, "钱八", "13800138010");
        MainActivity main = Desk.main();
        // The workbench fills its counts asynchronously, so the first values are awaited before
        // the direct asserts.
        Desk.await("the to-pick-up count", shows(main.findViewById(R.id.txt_take_num), "1"));
        Desk.await("today's customers", shows(main.findViewById(R.id.tv_send_customer), "今日发货客户  1人"));
        assertEquals("今日新增客户  1人", ((TextView) main.findViewById(R.id.tv_add_customer)).getText().toString());
        // Nothing has been picked up, so the collected-today count is "0".
        assertEquals("0", ((TextView) main.findViewById(R.id.txt_collected_today)).getText().toString());
        // The pause header stays hidden while the courier takes orders; the last test shows it
        // once taking is paused.
        assertEquals(View.GONE, main.findViewById(R.id.receiverStateTxt).getVisibility());

        main.findViewById(R.id.txt_take_num).performClick();
        // Drains the main looper so the tab switch and its fragment transaction run before the
        // list is read.
        shadowOf(Looper.getMainLooper()).idle();
        Desk.row((RecyclerView) main.findViewById(R.id.waitForRecyclerView), "钱八");
        assertNotNull(main.getFragmentManager().findFragmentByTag(WaitForTakeFragment.class.getName()));
        // LB and GTKY use WaitForTakeFragment, not the TD fragment.
        assertNull(main.getFragmentManager().findFragmentByTag(TDWaitForTakeFrag.class.getName()));
    }

    /** The pick-up tab stays closed while the point's membership is unpaid; the courier is offered to buy it. */
    @Test
    public void unpaidPointKeepsThePickUpTabClosed() throws Exception {
        // The courier is bound but not yet logged in, so the membership can be changed before
        // login reads it.
        Courier c = Courier.bound("LB");
        synchronized (Courier.state()) {
            // Other tests in this JVM pay the same seeded point; here it is unpaid.
            Courier.state().point(c.stippleGuid).memberExpiresAt = 0;
        }
        // Logs in only after the membership is cleared, so the app sees the point as unpaid.
        c.logIn();
        Desk.place(c, "卫三", "13800138017");
        MainActivity main = Desk.takeTab();
        // The pick-up fragment is not added; a dialog offering to buy membership is shown instead.
        assertNull(main.getFragmentManager().findFragmentByTag(TakeFragment.class.getName()));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("去购买", ((TextView) offer.findViewById(R.id.sureTxt)).getText().toString());
        offer.findViewById(R.id.sureLayout).performClick();
        // Pressing 去购买 is expected to start MemberActivity.
        Desk.open(main, MemberActivity.class);
    }

    /** The pick-up tab lists the pending order; its button accepts it. */
    @Test
    public void pendingOrderIsListedAndAcceptedFromItsRow() throws Exception {
        Courier c = Courier.paidLoggedIn("LB");
        String code = Desk.place(c, "张三", "13800138001");
        MainActivity main = Desk.takeTab();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.waitForRecyclerView);
        Desk.row(list, "张三");
        // The tab label carries the pending count, so one order gives 待取件(1).
        assertEquals("待取件(1)", ((RadioButton) main.findViewById(R.id.radio_take)).getText().toString());

        Desk.tap(list, "张三", R.id.doBtn);
        Desk.await("the order to be accepted", accepted(code));
        // Accepting changes the same row button to 揽件 for the next step.
        Desk.await("the row to offer pick-up", shows(Desk.row(list, "张三").findViewById(R.id.doBtn), "揽件"));
    }

    /** 批量 opens batch accept; nothing chosen is refused, 全选 accepts every pending order. */
    @Test
    public void batchAcceptAcceptsAllPendingOrders() throws Exception {
        Courier c = Courier.paidLoggedIn("LB");
        String first = Desk.place(c, "周一", "13800138011");
        String second = Desk.place(c, "吴二", "13800138012");
        MainActivity main = Desk.takeTab();
        // For LB, 批量 opens the batch accept screen directly, without the popup used by TD.
        main.findViewById(R.id.batchBtn).performClick();
        BatchAcceptOrderActivity batch = Desk.open(main, BatchAcceptOrderActivity.class);
        // Waits until both orders are listed before pressing anything.
        Desk.row((RecyclerView) batch.findViewById(R.id.recyclerView), "吴二");

        batch.findViewById(R.id.collectionAllBtn).performClick();
        // With nothing ticked, the screen refuses with a toast.
        assertEquals("请先选择订单", Desk.toast());
        batch.findViewById(R.id.checkedAllLayout).performClick();
        batch.findViewById(R.id.collectionAllBtn).performClick();
        Desk.await("both orders to be accepted", accepted(first));
        Desk.await("both orders to be accepted", accepted(second));
        Views.awaitToast("批量接单成功");
        // Once every order is accepted, the list is empty and the no-data layout shows.
        Desk.await("the emptied list", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return batch.findViewById(R.id.noDataLayout).getVisibility() == View.VISIBLE;
            }
        });
    }

    /** 运单查询 finds orders by keyword; the found order is accepted from its row. */
    @Test
    public void searchFindsTheOrderByPhone() throws Exception {
        Courier c = Courier.paidLoggedIn("LB");
        Desk.place(c, "郑九", "13800138013");
        // Two orders from different phones; the search uses the second one's phone.
        String code = Desk.place(c, "冯十", "13800138014");
        MainActivity main = Desk.takeTab();
        main.findViewById(R.id.searchTxt).performClick();
        final OrderManageActivity search = Desk.open(main, OrderManageActivity.class);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.recyclerView);
        // Before any search the screen lists all orders, including 郑九.
        Desk.row(list, "郑九");

        ((EditText) search.findViewById(R.id.searchEdit)).setText("13800138014");
        // The search screen's own searchTxt submits the keyword.
        search.findViewById(R.id.searchTxt).performClick();
        // Filtering by 13800138014 must drop 郑九 and keep only 冯十.
        Desk.await("only the matching order", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return !Views.shows(list, "郑九") && Views.shows(list, "冯十");
            }
        });
        Desk.tap(list, "冯十", R.id.doBtn);
        Desk.await("the order to be accepted", accepted(code));
    }

    /** The cancelled-orders list (hosted by no screen of the app) shows a cancelled order and opens it. */
    @Test
    public void cancelledOrdersAreListedAndOpen() throws Exception {
        Courier c = Courier.paidLoggedIn("LB");
        String code = Desk.place(c, "陈一", "13800138015");
        Desk.place(c, "褚二", "13800138016");
        // Only the first order is cancelled; the second stays pending and must not appear in this
        // list.
        Desk.cancel(c, code, "联系不上客户");
        Activity host = Views.launch(Activity.class, null).get();
        // commitNow adds the fragment synchronously, so its views can be found on the next line.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new CancelOrderFragment()).commitNow();
        RecyclerView list = (RecyclerView) host.findViewById(R.id.cancelRecyclerView);
        Desk.tap(list, "陈一", R.id.itemLayout);
        // Only the cancelled order is listed, so the count is 1.
        assertEquals(1, list.getAdapter().getItemCount());
        final WaitForOrderDetailActivity detail = Desk.open(host, WaitForOrderDetailActivity.class);
        Desk.await("the cancelled state", shows(detail.findViewById(R.id.orderStatusTxt), "已取消"));
        // A cancelled order shows no action buttons.
        assertEquals(View.GONE, detail.findViewById(R.id.buttonLayout).getVisibility());
    }

    /** 我的 toggles order taking on the server; the workbench then shows 暂停接单中. */
    @Test
    public void pausingOrderTakingShowsOnBothScreens() throws Exception {
        Courier c = Courier.paidLoggedIn("LB");
        MainActivity main = Desk.main();
        ((RadioGroup) main.findViewById(R.id.group)).check(R.id.radio_person_center);
        // Drains the main looper so the 我的 tab is shown before its label is read.
        shadowOf(Looper.getMainLooper()).idle();
        final TextView label = (TextView) main.findViewById(R.id.isAcceptTxt);
        // While orders are taken, the label offers 暂停接单; after the toggle it offers 开启接单.
        Desk.await("the receiving state", shows(label, "暂停接单"));

        main.findViewById(R.id.isAcceptImg).performClick();
        Desk.await("the paused state", shows(label, "开启接单"));
        synchronized (Courier.state()) {
            // The server stores the paused state as the string "0" in the staff record.
            assertEquals("0", Courier.state().staff.get(c.staffId).IsReceiveOrder);
        }
        ((RadioGroup) main.findViewById(R.id.group)).check(R.id.radio_home);
        // Back on the home tab, the header shows the paused state.
        Desk.await("the paused header", shows(main.findViewById(R.id.receiverStateTxt), "(暂停接单中)"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.receiverStateTxt).getVisibility());
    }
}
