/*
 * Runs one pending order end to end: each test logs a courier in, places an order for them with
 * Desk.place, opens it from the pick-up tab, and then accepts, cancels or transfers it through the
 * detail screen. Outcomes are checked on the server side through Courier.order and on screen
 * through toasts and finishing activities. Desk.await moves the main looper forward in 50 ms steps
 * while polling, so delayed UI work and server replies can land. tearDown closes every opened
 * screen so the next test starts from none.
 */
package com.kj.kdff.app.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.Views;
import com.kj.kdff.app.activity.ChangeOrderListActivity;
import com.kj.kdff.app.activity.CollectOrderDetailActivity;
import com.kj.kdff.app.activity.MainActivity;
import com.kj.kdff.app.activity.OrderCancelActivity;
import com.kj.kdff.app.activity.WaitForOrderDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** One pending order opened from the list: accept it, cancel it, hand it to a colleague. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // Starts with no remembered login; each test then logs in its own LB courier.
        Courier.forgetLogin();
    }

    @After
    public void tearDown() {
        // Closes the detail and any screen it opened, even when an assertion failed partway.
        Desk.closeAll();
    }

    /** Opens the order's detail from the pick-up tab, once it shows the order. */
    private static WaitForOrderDetailActivity detail(MainActivity main, String sender) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.waitForRecyclerView);
        // Taps the row's itemLayout once the sender's name shows in the list, then builds the
        // activity that tap asked to start.
        Desk.tap(list, sender, R.id.itemLayout);
        final WaitForOrderDetailActivity detail = Desk.open(main, WaitForOrderDetailActivity.class);
        Desk.await("the order's detail", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // The detail fills in its fields after opening; waiting for the status text "待接单"
                // ensures the later reads see the loaded order.
                return "待接单".equals(((TextView) detail.findViewById(R.id.orderStatusTxt)).getText().toString());
            }
        });
        return detail;
    }

    /** The detail shows the order; 接单 accepts it and goes on to the pick-up screen. */
    @Test
    public void detailAcceptsTheOrderAndOpensPickUp() throws Exception {
        Courier c = Courier.paidLoggedIn("LB");
        // The order is placed for this courier's staff id and point, so it shows up on their
        // pick-up tab.
        final String code = Desk.place(c, "王五", "13800138002");
        WaitForOrderDetailActivity detail = detail(Desk.takeTab(), "王五");
        assertEquals("13800138002", ((TextView) detail.findViewById(R.id.sendPhoneTxt)).getText().toString());
        assertEquals("文件", ((TextView) detail.findViewById(R.id.goodNameTxt)).getText().toString());

        // Accepting must set AcceptState to 1 on the server; the detail then starts
        // CollectOrderDetailActivity and finishes itself.
        detail.findViewById(R.id.acceptOrderBtn).performClick();
        Desk.await("the order to be accepted", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return Courier.order(code).AcceptState == 1;
            }
        });
        Views.launch(CollectOrderDetailActivity.class, Views.awaitStarted(detail, CollectOrderDetailActivity.class));
        assertTrue(detail.isFinishing());
    }

    /** 取消订单 with a reason cancels the order on the server and closes the detail. */
    @Test
    public void cancelWithAReasonCancelsTheOrder() throws Exception {
        Courier c = Courier.paidLoggedIn("LB");
        final String code = Desk.place(c, "赵六", "13800138003");
        WaitForOrderDetailActivity detail = detail(Desk.takeTab(), "赵六");
        detail.findViewById(R.id.cancelBtn).performClick();
        final OrderCancelActivity cancel = Desk.open(detail, OrderCancelActivity.class);
        RecyclerView reasons = (RecyclerView) cancel.findViewById(R.id.recyclerView);

        // Commit is pressed three times to walk through the validation: no reason chosen, then
        // "其他" chosen with empty text, then with text filled in.
        cancel.findViewById(R.id.commitBtn).performClick();
        assertEquals("请选择取消理由", Desk.toast());
        Desk.row(reasons, "其他").performClick();
        cancel.findViewById(R.id.commitBtn).performClick();
        assertEquals("请填写取消理由", Desk.toast());

        ((EditText) cancel.findViewById(R.id.reasonEdt)).setText("客户改天再寄");
        cancel.findViewById(R.id.commitBtn).performClick();
        Desk.await("the order to be cancelled", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return Courier.order(code).cancelled;
            }
        });
        // The typed text, not the chosen row, is stored as the order's RefusedReason.
        assertEquals("客户改天再寄", Courier.order(code).RefusedReason);
        Desk.await("the cancel screen to close", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return cancel.isFinishing();
            }
        });
        // The cancel screen was started for a result, and Robolectric does not pass results back
        // on its own, so its result code is handed to the detail here. The detail must finish
        // after receiving it.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent,
                shadowOf(cancel).getResultCode(), null);
        assertTrue(detail.isFinishing());
    }

    /** 更多 → 转单 lists the point's colleagues by letter; picking one hands the order over. */
    @Test
    public void transferHandsTheOrderToAColleague() throws Exception {
        // The colleague is bound to LB before the courier logs in, and the assertion confirms that
        // both share one point, whose staff the transfer list shows.
        final Courier colleague = Courier.bound("LB");
        Courier c = Courier.paidLoggedIn("LB");
        assertEquals(c.stippleGuid, colleague.stippleGuid);
        final String code = Desk.place(c, "孙七", "13800138004");
        WaitForOrderDetailActivity detail = detail(Desk.takeTab(), "孙七");
        detail.findViewById(R.id.moreLayout).performClick();
        Views.popup().findViewById(R.id.layout1).performClick();
        final ChangeOrderListActivity transfer = Desk.open(detail, ChangeOrderListActivity.class);
        RecyclerView staff = (RecyclerView) transfer.findViewById(R.id.rv);
        // The list shows the colleague as "测试员" followed by their phone's digits from index 7 on.
        String name = "测试员" + colleague.phone.substring(7);

        ((EditText) transfer.findViewById(R.id.search_et)).setText(colleague.phone.substring(0, 9));
        Desk.tap(staff, name, R.id.item);
        // Picking a colleague opens a confirmation dialog; the order moves only after its confirm
        // button is pressed.
        Desk.confirm();
        Desk.await("the order to move to the colleague", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return colleague.staffId.equals(Courier.order(code).staffId);
            }
        });
        Desk.await("the transfer screen to close", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return transfer.isFinishing();
            }
        });
        // The success toast is read only after the transfer screen has started finishing.
        assertEquals("转单成功", Desk.toast());
    }
}
