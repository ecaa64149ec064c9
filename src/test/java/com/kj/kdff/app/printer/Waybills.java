package com.kj.kdff.app.printer;

import com.kj.kdff.app.Courier;

import standin.server.State;

/**
 * Test fixture: orders a courier has picked up, filed in the stand-in server's State as the
 * pick-up leaves them (a waybill number, weight and freight, a pick-up track event).
 */
final class Waybills {

    private Waybills() {
    }

    /** A collected, unpaid order of the courier from the sender (orders of one sender on one day form a group). */
    static State.Order collected(Courier c, String senderName, String senderPhone) {
        synchronized (Courier.state()) {
            State.Order o = c.collectedOrderFrom(senderName, senderPhone, "12");
            o.PayType = "1";
            return o;
        }
    }

    /** The labels printed for the order, as PrintUseMaterial recorded them. */
    static int printed(State.Order o, boolean reprint) {
        State st = Courier.state();
        int n = 0;
        synchronized (st) {
            for (State.PrintRecord r : st.printRecords) {
                if (r.OrderCode.equals(o.OrderCode) && r.reprint == reprint) {
                    n += r.amount;
                }
            }
        }
        return n;
    }
}
