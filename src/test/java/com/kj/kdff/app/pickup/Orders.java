package com.kj.kdff.app.pickup;

import android.app.Activity;

import com.kj.kdff.app.Courier;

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

    /** A customer's order to the courier from a sender with any phone, accepted (AcceptState 1), not collected. */
    static State.Order accepted(Courier c, String senderName) {
        return c.acceptedOrderFrom(senderName, Courier.senderPhone());
    }

    /** An accepted order of a sender with any phone, already collected with a waybill number and a freight, unpaid. */
    static State.Order collected(Courier c, String senderName, String cost) {
        return c.collectedOrderFrom(senderName, Courier.senderPhone(), cost);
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
}
