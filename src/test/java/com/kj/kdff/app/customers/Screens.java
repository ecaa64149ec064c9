package com.kj.kdff.app.customers;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.widget.TextView;

import com.kj.kdff.app.Courier;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import standin.server.State;

/** Test fixture of the customers area: a sender's order filed for a courier, its customer, and dialogs. */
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
