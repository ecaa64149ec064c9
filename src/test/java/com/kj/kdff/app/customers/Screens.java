package com.kj.kdff.app.customers;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kj.kdff.app.Courier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import standin.server.State;

/** Test fixture of the customers area: a sender's order filed for a courier, and screen moves. */
final class Screens {

    private Screens() {
    }

    /** A customer's order to the courier (which makes the sender its customer), collected or not. */
    static State.Order order(Courier c, String sender, String phone, boolean collected) {
        State st = Courier.state();
        synchronized (st) {
            State.Order o = new State.Order();
            o.StippleGuid = c.stippleGuid;
            o.staffId = c.staffId;
            o.ExpCode = st.company(st.point(c.stippleGuid).CompanyGuid).ExpCode;
            o.AcceptState = 1;
            o.acceptedAt = st.now();
            o.took = collected;
            o.Sender.put("Name", sender);
            o.Sender.put("MobilePhone", phone);
            o.Sender.put("ProvinceName", "广东省");
            o.Sender.put("CityName", "深圳市");
            o.Sender.put("ExpAraeName", "南山区");
            o.Sender.put("AddressArea", "科技园南区8号");
            o.Receiver.put("Name", "李四");
            o.Receiver.put("MobilePhone", "13900139000");
            return st.addOrder(o, false);
        }
    }

    /** The courier's customer with that phone, as the server holds it. */
    static State.Customer customer(Courier c, String phone) {
        synchronized (Courier.state()) {
            for (State.Customer cu : Courier.state().customers) {
                if (c.staffId.equals(cu.staffId) && phone.equals(cu.Phone)) {
                    return cu;
                }
            }
        }
        return null;
    }

    /** The next started intent of that activity class (skipping others), or a failure. */
    static Intent started(Activity from, Class<?> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && (next.getComponent() == null || !type.getName().equals(next.getComponent().getClassName()))) {
            next = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(from.getClass().getSimpleName() + " starts " + type.getSimpleName(), next);
        return next;
    }

    /** Builds and shows the screen an activity asked to start. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** Lays the list out and answers the row showing the text, or null. */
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

    /** Waits until the list shows the text (and, if given, no longer shows the other). */
    static View awaitRow(final RecyclerView list, final String text, final String gone) {
        Courier.await("a row showing " + text, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return row(list, text) != null && (gone == null || row(list, gone) == null);
            }
        });
        return row(list, text);
    }

    static boolean shows(View v, String text) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString().contains(text);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (shows(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The last shown dialog of that class, or a failure. */
    static <T extends Dialog> T latest(Class<T> type) {
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d)) {
                found = type.cast(d);
            }
        }
        assertNotNull("a " + type.getSimpleName() + " is shown", found);
        return found;
    }

    static BooleanSupplier textIs(final TextView view, final String text) {
        return new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return text.equals(view.getText().toString());
            }
        };
    }
}
