/*
 * Checks that a message-centre row opens the detail screen that matches its order's state. Each
 * test logs in a paid courier and creates orders from named senders in the server's State. It then
 * opens the message centre from the person-centre tab, taps the row carrying a sender's name, and
 * compares the started Intent's orderCode extra with the order.
 */
package com.kj.kdff.app.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.Views;
import com.kj.kdff.app.activity.CollectOrderDetailActivity;
import com.kj.kdff.app.activity.CollectedOrderDetailActivity;
import com.kj.kdff.app.activity.MainActivity;
import com.kj.kdff.app.activity.MsgCenterActivity;
import com.kj.kdff.app.activity.WaitForOrderDetailActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.State;

/** The message centre lists the courier's messages and opens the order one is about. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @After
    public void closeScreens() {
        Views.closeAll();
    }

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Courier.forgetLogin();
    }

    private static MsgCenterActivity openMessages() {
        MainActivity main = Screens.personCenter();
        main.findViewById(R.id.myMessageLayout).performClick();
        MsgCenterActivity messages = Screens.open(main, MsgCenterActivity.class);
        // Half a second of shadow time lets the message list load before rows are looked up.
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        return messages;
    }

    @Test
    public void newOrderMessageOpensTheWaitingOrder() throws Exception {
        Courier c = Courier.paidLoggedIn("LB");
        State.Order o = c.orderFrom("王五", Courier.senderPhone(), true);
        MsgCenterActivity messages = openMessages();
        Views.tapRow((RecyclerView) messages.findViewById(R.id.recyclerView), "王五");
        Intent detail = Views.awaitStarted(messages, WaitForOrderDetailActivity.class);
        assertEquals(o.OrderCode, detail.getStringExtra("orderCode"));
    }

    @Test
    public void acceptedAndCollectedOrdersOpenTheirOwnDetail() throws Exception {
        Courier c = Courier.paidLoggedIn("TD");
        State.Order accepted = c.orderFrom("赵六", Courier.senderPhone(), true);
        State.Order collected = c.orderFrom("钱七", Courier.senderPhone(), true);
        synchronized (Courier.state()) {
            // Both orders become accepted. The collected one also gets took and a fresh ExpNo,
            // which should send its row to CollectedOrderDetailActivity instead of
            // CollectOrderDetailActivity.
            accepted.AcceptState = 1;
            collected.AcceptState = 1;
            collected.took = true;
            collected.ExpNo = Courier.state().newExpNo(collected.ExpCode);
        }
        MsgCenterActivity messages = openMessages();
        RecyclerView list = (RecyclerView) messages.findViewById(R.id.recyclerView);
        Views.tapRow(list, "赵六");
        // The detail screens are only awaited, not built, so the message list stays the screen
        // tapped next.
        assertEquals(accepted.OrderCode, Views.awaitStarted(messages, CollectOrderDetailActivity.class).getStringExtra("orderCode"));
        Views.tapRow(list, "钱七");
        assertEquals(collected.OrderCode, Views.awaitStarted(messages, CollectedOrderDetailActivity.class).getStringExtra("orderCode"));
        // At least the two rows tapped must be listed; other messages of the courier may be listed
        // as well.
        assertTrue(list.getAdapter().getItemCount() >= 2);
    }
}
