package com.kj.kdff.app.pickup;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kj.kdff.app.Courier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

import standin.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test fixture of the pick-up area: orders filed in the stand-in server's State for a courier
 * (as a customer's order arrives there), and the moves a person makes between the app's screens.
 */
final class Orders {

    private Orders() {
    }

    /** A customer's order to the courier, accepted (AcceptState 1), not collected. */
    static State.Order accepted(Courier c, String senderName) {
        State st = Courier.state();
        synchronized (st) {
            State.Order o = new State.Order();
            o.StippleGuid = c.stippleGuid;
            o.staffId = c.staffId;
            o.ExpCode = st.company(st.point(c.stippleGuid).CompanyGuid).ExpCode;
            o.AcceptState = 1;
            o.acceptedAt = st.now();
            o.Sender.put("Name", senderName);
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
            return st.addOrder(o, false);
        }
    }

    /** An accepted order already collected with a waybill number and a freight, unpaid. */
    static State.Order collected(Courier c, String senderName, String cost) {
        State st = Courier.state();
        State.Order o = accepted(c, senderName);
        synchronized (st) {
            o.ExpNo = st.newExpNo(o.ExpCode);
            o.Goods.put("Weight", "1.5");
            o.Cost = cost;
            o.TotelFee = cost;
            o.took = true;
            o.tookAt = st.now();
            st.track(o.ExpNo, o.ExpCode, 1, "【网点】快递员 已揽件", c.staffId);
        }
        return o;
    }

    /** The courier's e-waybill account filled in, as DzmdSetActivity saves it (TD couriers need it to collect). */
    static void eWaybillAccount(Courier c) {
        synchronized (Courier.state()) {
            java.util.Map<String, String> account = Courier.state().staff.get(c.staffId).eleAccount;
            account.put("CustomerName", "K1001");
            account.put("CustomerPwd", "pw1001");
            account.put("SendSite", "TD5180");
        }
    }

    static State.Order order(String code) {
        synchronized (Courier.state()) {
            return Courier.state().orders.get(code);
        }
    }

    /** Builds and shows the screen an activity asked to start, once it has asked (other starts are skipped). */
    static <T extends Activity> T open(final Activity from, final Class<T> type) {
        final Intent[] found = new Intent[1];
        Courier.await(from.getClass().getSimpleName() + " to start " + type.getSimpleName(), new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                for (Intent next = shadowOf(from).getNextStartedActivity(); next != null && found[0] == null;
                     next = shadowOf(from).getNextStartedActivity()) {
                    if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                        found[0] = next;
                    }
                }
                return found[0] != null;
            }
        });
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    /** Hands the result a finished screen set back to the screen that started it for a result. */
    static void returnResult(Activity caller, Activity finished) {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        while (request != null && !finished.getClass().getName().equals(request.intent.getComponent().getClassName())) {
            request = shadowOf(caller).getNextStartedActivityForResult();
        }
        assertNotNull(caller.getClass().getSimpleName() + " waits for " + finished.getClass().getSimpleName(), request);
        ShadowActivity s = shadowOf(finished);
        assertEquals(Activity.RESULT_OK, s.getResultCode());
        shadowOf(caller).receiveResult(request.intent, s.getResultCode(), s.getResultIntent());
        Courier.await("the result to arrive", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return true;
            }
        });
    }

    /** Taps the row of the list that shows the text, once the list has it. */
    static void tapRow(final RecyclerView list, final String text) {
        awaitRow(list, text).performClick();
    }

    /** The row of the list that shows the text, once the list has it. */
    static View awaitRow(final RecyclerView list, final String text) {
        Courier.await("a row showing " + text, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return row(list, text) != null;
            }
        });
        return row(list, text);
    }

    static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static boolean shows(View v, String text) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString().contains(text);
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (shows(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
