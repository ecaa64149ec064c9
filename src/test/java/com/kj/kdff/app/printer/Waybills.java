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
        State st = Courier.state();
        synchronized (st) {
            State.Order o = new State.Order();
            o.StippleGuid = c.stippleGuid;
            o.staffId = c.staffId;
            o.ExpCode = st.company(st.point(c.stippleGuid).CompanyGuid).ExpCode;
            o.AcceptState = 1;
            o.acceptedAt = st.now();
            o.Sender.put("Name", senderName);
            o.Sender.put("MobilePhone", senderPhone);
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
            o.Goods.put("Weight", "1.5");
            o.Cost = "12";
            o.TotelFee = "12";
            o.PayType = "1";
            st.addOrder(o, false);
            o.ExpNo = st.newExpNo(o.ExpCode);
            o.took = true;
            o.tookAt = st.now();
            st.track(o.ExpNo, o.ExpCode, 1, "【网点】快递员 已揽件", c.staffId);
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
