package com.kj.kdff.app.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioGroup;

import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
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

/** J64: the message centre lists the courier's messages and opens the order one is about. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Courier.forgetLogin();
    }

    /** A customer's order reaching the courier (the server writes the courier a message). */
    static State.Order customerOrder(Courier c, String sender) {
        State st = Courier.state();
        synchronized (st) {
            State.Order o = new State.Order();
            o.StippleGuid = c.stippleGuid;
            o.staffId = c.staffId;
            o.ExpCode = st.company(st.point(c.stippleGuid).CompanyGuid).ExpCode;
            o.Sender.put("Name", sender);
            o.Sender.put("MobilePhone", "1380013" + st.digits(4));
            o.Sender.put("ProvinceName", "广东省");
            o.Sender.put("CityName", "深圳市");
            o.Sender.put("ExpAraeName", "南山区");
            o.Sender.put("AddressArea", "科技园南区8号");
            o.Receiver.put("Name", "李四");
            o.Receiver.put("MobilePhone", "13900139000");
            o.Receiver.put("ProvinceName", "北京市");
            o.Receiver.put("CityName", "北京市");
            o.Receiver.put("ExpAraeName", "朝阳区");
            o.Receiver.put("AddressArea", "建国路1号");
            o.Goods.put("Name", "文件");
            o.Goods.put("Number", "1");
            return st.addOrder(o, true);
        }
    }

    private static MsgCenterActivity openMessages() {
        MainActivity main = Screens.start(MainActivity.class);
        ((RadioGroup) main.findViewById(R.id.group)).check(R.id.radio_person_center);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.myMessageLayout).performClick();
        MsgCenterActivity messages = Screens.open(main, MsgCenterActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        return messages;
    }

    @Test
    public void newOrderMessageOpensTheWaitingOrder() throws Exception {
        Courier c = Courier.paidLoggedIn("LB");
        State.Order o = customerOrder(c, "王五");
        MsgCenterActivity messages = openMessages();
        Screens.tapRow((RecyclerView) messages.findViewById(R.id.recyclerView), "王五");
        Intent detail = Screens.awaitStarted(messages, WaitForOrderDetailActivity.class);
        assertEquals(o.OrderCode, detail.getStringExtra("orderCode"));
    }

    @Test
    public void acceptedAndCollectedOrdersOpenTheirOwnDetail() throws Exception {
        Courier c = Courier.paidLoggedIn("TD");
        State.Order accepted = customerOrder(c, "赵六");
        State.Order collected = customerOrder(c, "钱七");
        synchronized (Courier.state()) {
            accepted.AcceptState = 1;
            collected.AcceptState = 1;
            collected.took = true;
            collected.ExpNo = Courier.state().newExpNo(collected.ExpCode);
        }
        MsgCenterActivity messages = openMessages();
        RecyclerView list = (RecyclerView) messages.findViewById(R.id.recyclerView);
        Screens.tapRow(list, "赵六");
        assertEquals(accepted.OrderCode, Screens.awaitStarted(messages, CollectOrderDetailActivity.class).getStringExtra("orderCode"));
        Screens.tapRow(list, "钱七");
        assertEquals(collected.OrderCode, Screens.awaitStarted(messages, CollectedOrderDetailActivity.class).getStringExtra("orderCode"));
        assertTrue(list.getAdapter().getItemCount() >= 2);
    }
}
