/*
 * Robolectric tests of the screens a courier uses to place an order for a customer. Each test
 * starts StandIn and clears the login before logging in. The main test fills sender and receiver,
 * goods, payment way and insurance on the sub-screens that OnlineOrderActivity starts for a
 * result, hands each screen's result back through Orders.returnResult, saves, and then finds the
 * stored order in Courier.state() to check its fields. The second test drives
 * ItemInformationActivity through its input checks one at a time.
 */
package com.kj.kdff.app.pickup;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.ListView;

import com.caldeto.mylib.entity.Area;
import com.kj.kdff.app.Courier;
import com.kj.kdff.app.R;
import com.kj.kdff.app.StandIn;
import com.kj.kdff.app.Views;
import com.kj.kdff.app.activity.AddReceiverActivity;
import com.kj.kdff.app.activity.AddedSecviceActivity;
import com.kj.kdff.app.activity.AreaActivity;
import com.kj.kdff.app.activity.ItemInformationActivity;
import com.kj.kdff.app.activity.OnlineOrderActivity;
import com.kj.kdff.app.activity.PayWayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The courier places an order for a customer, and the goods screen's input checks. */
@RunWith(RobolectricTestRunner.class)
public class OnlineOrderTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Courier.forgetLogin();
    }

    /** The region the area picker hands back (code, name, province and city ids and names). */
    private static Area area(String code, String name, String pid, String pname, String cid, String cname) {
        // The six strings are written in the order of the parameters, and the parcel is read back
        // in that same order.
        Parcel p = Parcel.obtain();
        for (String s : new String[]{code, name, pid, pname, cid, cname}) {
            p.writeString(s);
        }
        // Reading starts at the current position, which after the writes lies past the last
        // string, so it is rewound to 0 first.
        p.setDataPosition(0);
        Area a = Area.CREATOR.createFromParcel(p);
        p.recycle();
        return a;
    }

    /**
     * Fills one party row (sender or receiver) by opening its screen, typing name, phone and
     * address, answering the area picker with the given region, saving, and returning the result
     * to the order screen.
     */
    private static void fillParty(Activity order, int row, String name, String phone, Area region, String address) {
        order.findViewById(row).performClick();
        AddReceiverActivity party = Views.awaitOpen(order, AddReceiverActivity.class);
        ((EditText) party.findViewById(R.id.nameEdt)).setText(name);
        ((EditText) party.findViewById(R.id.phoneEdt)).setText(phone);
        ((EditText) party.findViewById(R.id.addressEdt)).setText(address);
        party.findViewById(R.id.chooseAddressLayout).performClick();
        // The area picker is not run; its start request is taken from the party screen and checked
        // to target AreaActivity.
        Intent picker = shadowOf(party).getNextStartedActivityForResult().intent;
        assertEquals(AreaActivity.class.getName(), picker.getComponent().getClassName());
        // The region goes back under the "area_key" extra, as the picker would return it.
        shadowOf(party).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("area_key", region));
        party.findViewById(R.id.saveTxt).performClick();
        Orders.returnResult(order, party);
    }

    private static void expectToast(Activity screen, int button, final String toast) {
        // Resetting first means a toast left by an earlier click cannot satisfy the assertion.
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderIsPlacedForTheCustomer() throws Exception {
        final Courier c = Courier.paidLoggedIn("LB");
        final OnlineOrderActivity order = Robolectric.buildActivity(OnlineOrderActivity.class).setup().get();
        // The sender's region is Shenzhen's Nanshan district, and the receiver's below is
        // Beijing's Chaoyang district, which the stored receiver area name is checked against at
        // the end.
        fillParty(order, R.id.rl_send_msg, "蒋寄", "13800138001",
                area("440305", "南山区", "440000", "广东省", "440300", "深圳市"), "科技园1号");
        fillParty(order, R.id.rl_recever_msg, "沈收", "13900139002",
                area("110105", "朝阳区", "110000", "北京市", "110100", "北京市"), "建国路2号");

        order.findViewById(R.id.ll_push_item_information).performClick();
        ItemInformationActivity goods = Views.awaitOpen(order, ItemInformationActivity.class);
        // This preset goods button picks the goods name; the placed order's goods name is checked
        // at the end.
        goods.findViewById(R.id.information_bt5).performClick();
        ((EditText) goods.findViewById(R.id.information_weight_et)).setText("3");
        ((EditText) goods.findViewById(R.id.information_number_et)).setText("2");
        // Weight 3 and count 2 pass the goods checks, so saving finishes the screen with a result.
        goods.findViewById(R.id.saveInformationBtn).performClick();
        Orders.returnResult(order, goods);
        // Reopened, the goods screen keeps the chosen goods and saves them unchanged.
        order.findViewById(R.id.ll_push_item_information).performClick();
        // Saving again without changes must still produce a result that returnResult finds, with
        // the same goods.
        goods = Views.awaitOpen(order, ItemInformationActivity.class);
        goods.findViewById(R.id.saveInformationBtn).performClick();
        Orders.returnResult(order, goods);

        order.findViewById(R.id.rl_pay_way).performClick();
        PayWayActivity pay = Views.awaitOpen(order, PayWayActivity.class);
        ListView ways = (ListView) pay.findViewById(R.id.pay_way_chice_lv);
        // Choosing the second entry, at position 1, gives the PayType "2" checked at the end.
        ways.performItemClick(ways.getAdapter().getView(1, null, ways), 1, 1);
        pay.findViewById(R.id.savePaywayBtn).performClick();
        Orders.returnResult(order, pay);

        order.findViewById(R.id.rl_added_secvice).performClick();
        AddedSecviceActivity added = Views.awaitOpen(order, AddedSecviceActivity.class);
        ((EditText) added.findViewById(R.id.insured_value_met)).setText("500");
        // The insured value of 500 typed above becomes the order's InsuranceAmount.
        added.findViewById(R.id.saveAddedBtn).performClick();
        Orders.returnResult(order, added);

        order.findViewById(R.id.saveBtn).performClick();
        // Saving is asynchronous, so the test waits both for the success toast and for the order
        // screen to finish.
        Courier.await("下单成功", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "下单成功".equals(ShadowToast.getTextOfLatestToast()) && order.isFinishing();
            }
        });
        // The placed order is found by this courier's staffId and the sender's name; if several
        // matched, the last one seen would be kept.
        State.Order placed = null;
        synchronized (Courier.state()) {
            for (State.Order o : Courier.state().orders.values()) {
                if (c.staffId.equals(o.staffId) && "蒋寄".equals(o.Sender.get("Name"))) {
                    placed = o;
                }
            }
        }
        // A null here means the save never reached the state.
        assertNotNull(placed);
        assertEquals("电子产品", placed.Goods.get("Name"));
        assertEquals("2", placed.Goods.get("Number"));
        // "2" is the pay way chosen at position 1 on the pay screen.
        assertEquals("2", placed.PayType);
        assertEquals("500", placed.InsuranceAmount);
        assertEquals("朝阳区", placed.Receiver.get("ExpAraeName"));
    }

    @Test
    public void goodsNeedANameAWeightAndACount() throws Exception {
        // The goods screen is opened directly, with no order screen calling it.
        Courier.paidLoggedIn("LB");
        ItemInformationActivity goods = Robolectric.buildActivity(ItemInformationActivity.class).setup().get();
        // Each check fires before the next, so every field filled in below moves the click to the
        // following check: name, empty weight, zero weight, empty count, zero count.
        expectToast(goods, R.id.saveInformationBtn, "请选择或输入物品名称");
        ((EditText) goods.findViewById(R.id.information_type_et)).setText("茶叶");
        expectToast(goods, R.id.saveInformationBtn, "重量不能为空");
        ((EditText) goods.findViewById(R.id.information_weight_et)).setText("0");
        expectToast(goods, R.id.saveInformationBtn, "重量不能为0");
        ((EditText) goods.findViewById(R.id.information_weight_et)).setText("4");
        expectToast(goods, R.id.saveInformationBtn, "数量不能为空");
        ((EditText) goods.findViewById(R.id.information_number_et)).setText("0");
        expectToast(goods, R.id.saveInformationBtn, "数量不能为0");
        ((EditText) goods.findViewById(R.id.information_number_et)).setText("1");
        // With name, weight 4 and count 1, every check passes and the screen sets its result.
        goods.findViewById(R.id.saveInformationBtn).performClick();
        // The typed name comes back in the result intent under "informationType".
        assertEquals("茶叶", shadowOf(goods).getResultIntent().getStringExtra("informationType"));
    }
}
