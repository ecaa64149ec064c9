package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Order endpoints of both flows: the plain one (companies LB and GTKY: lists, detail, accept,
 * cancel, transfer, collect with full data, QR lookup, courier-placed orders) and the TD group one
 * (group lists, batch accept, collection planning and one-by-one collection, print planning,
 * waybill numbers, group payment), plus tracking, the collected counters and the label log.
 */
final class OrderArea implements Area {

    /** Companies whose couriers use the plain flow and the number pool instead of an e-waybill account. */
    static final List<String> PLAIN = Arrays.asList("LB", "GTKY");

    private static final String[] ADDRESS_KEYS = {"Name", "MobilePhone", "Telephone", "Company", "ProvinceName",
            "ProvinceCode", "CityName", "CityCode", "ExpAraeName", "ExpAreaCode", "StreeName", "StreeCode", "AddressArea"};

    private State st;

    @Override
    public void register(StandInServer server) {
        st = server.getState();
        server.route("/order/QueryOrder/GetSPBOrderList", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                List<Object> rows = new ArrayList<>();
                for (State.Order o : listed(c)) {
                    rows.add(row(o));
                }
                c.ok(Paging.page(rows, c.pageIndex(), c.pageSize(10)));
            }
        });
        server.route("/order/QueryOrder/QueryOrderDetail", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                State.Order o = own(c, c.text("OrderCode"));
                if (o == null) {
                    c.refuse("没有该订单信息");
                } else {
                    c.ok(detail(c, o));
                }
            }
        });
        server.route("/order/OrderManage/RecvOrder", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                recvOrder(c);
            }
        });
        server.route("/order/OrderManage/CourierCancelOrder", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                cancel(c);
            }
        });
        server.route("/order/OrderManage/DistributionOrder", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                transfer(c);
            }
        });
        server.route("/order/OrderManage/SPBTook", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                spbTook(c);
            }
        });
        server.route("/order/QueryOrder/ScanQrcode", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                scanQrcode(c);
            }
        });
        server.route("/order/AddOrder/AddOrderBySmallRoutine", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                addOrder(c);
            }
        });
        server.route("/order/TrackQuery/Get", false, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                trackQuery(c);
            }
        });
        server.route("/order/OrderManage/PrintUseMaterial", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                printUseMaterial(c);
            }
        });
        server.route("/order/QueryOrder/QueryTookCount", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                tookCount(c);
            }
        });
        server.route("/order/OrderGroup/GetOrderList", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                groupList(c);
            }
        });
        server.route("/order/OrderGroup/GetOrderSingleList", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                List<Object> rows = new ArrayList<>();
                for (State.Order o : listed(c)) {
                    if (!c.has("GroupId") || c.text("GroupId").equals(o.GroupId)) {
                        rows.add(row(o));
                    }
                }
                c.ok(Paging.page(rows, c.pageIndex(), c.pageSize(20)));
            }
        });
        server.route("/order/OrderGroup/AcceptOrders", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                acceptOrders(c);
            }
        });
        server.route("/order/OrderGroup/TookOrders", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                planCollection(c);
            }
        });
        server.route("/order/OrderGroup/TookOneOrder", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                tookOne(c);
            }
        });
        server.route("/order/OrderGroup/PrintOrders", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                planPrint(c);
            }
        });
        server.route("/order/OrderGroup/GetExpNo", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                getExpNo(c);
            }
        });
        server.route("/order/OrderGroup/ReceiptOrders", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                receiptOrders(c);
            }
        });
    }

    // ------------------------------------------------------------------ shared helpers

    /** The order when it is assigned to one of the caller's staff records, else null. */
    State.Order own(Call c, String orderCode) {
        return st.ownOrder(c.session(), orderCode);
    }

    private State.Company companyOf(State.Order o) {
        return st.company(st.point(o.StippleGuid).CompanyGuid);
    }

    static BigDecimal amount(String s) {
        String v = s == null ? "" : s.trim();
        return v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v);
    }

    private static List<String> codes(String joined) {
        List<String> list = new ArrayList<>();
        for (String s : joined.split(",")) {
            if (!s.trim().isEmpty()) {
                list.add(s.trim());
            }
        }
        return list;
    }

    /** The current staff record's orders that pass the list filters, newest first. */
    private List<State.Order> listed(Call c) {
        State.Staff s = st.currentStaff(c.session(), c.param("StaffId"), null);
        List<State.Order> list = new ArrayList<>();
        if (s == null) {
            return list;
        }
        Boolean took = c.flag("IsTook");
        Boolean pay = c.flag("IsPay");
        Boolean accept = c.flag("IsAccept");
        Boolean cancelled = c.flag("IsCancled");
        String key = c.text("Keywords").toLowerCase();
        for (State.Order o : st.orders.values()) {
            if (!s.StaffId.equals(o.staffId)
                    || o.cancelled != (cancelled != null && cancelled)
                    || (took != null && o.took != took)
                    || (pay != null && o.paid != pay)
                    || (accept != null && (o.AcceptState != 0) != accept)) {
                continue;
            }
            if (!key.isEmpty()) {
                String hay = (o.OrderCode + " " + o.ExpNo + " " + o.Sender.get("Name") + " " + o.Sender.get("MobilePhone")
                        + " " + o.Receiver.get("Name") + " " + o.Receiver.get("MobilePhone") + " " + o.Goods.get("Name")).toLowerCase();
                if (!hay.contains(key)) {
                    continue;
                }
            }
            list.add(o);
        }
        Collections.sort(list, new Comparator<State.Order>() {
            @Override
            public int compare(State.Order a, State.Order b) {
                return Long.compare(b.createdAt, a.createdAt);
            }
        });
        return list;
    }

    private static String address(Map<String, String> a) {
        return State.nz(a.get("ProvinceName")) + State.nz(a.get("CityName")) + State.nz(a.get("ExpAraeName"))
                + State.nz(a.get("StreeName")) + State.nz(a.get("AddressArea"));
    }

    /** A MyOrder row. */
    private Map<String, Object> row(State.Order o) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("OrderCode", o.OrderCode);
        r.put("ExpNo", o.ExpNo);
        r.put("GourpId", o.GroupId);
        r.put("OrderCount", 1);
        r.put("IsGroup", false);
        r.put("Date", State.day(o.createdAt));
        r.put("IsAccept", o.AcceptState != 0 ? "1" : "0");
        r.put("IsTook", o.took ? "1" : "0");
        r.put("IsPay", o.paid ? "1" : "0");
        r.put("AcceptState", String.valueOf(o.AcceptState));
        r.put("OrderState", o.cancelled ? "0" : "1");
        r.put("PayType", o.PayType);
        r.put("TotelFee", o.TotelFee);
        r.put("Cost", o.Cost);
        r.put("OtherCost", o.OtherCost);
        r.put("InsuranceFee", o.InsuranceFee);
        r.put("PackingFee", o.PackingFee);
        r.put("ReturnFee", o.ReturnFee);
        r.put("SenderName", State.nz(o.Sender.get("Name")));
        r.put("SenderTel", State.nz(o.Sender.get("MobilePhone")));
        r.put("SenderAddress", address(o.Sender));
        r.put("SenderCompany", State.nz(o.Sender.get("Company")));
        r.put("ReciverName", State.nz(o.Receiver.get("Name")));
        r.put("ReciverTel", State.nz(o.Receiver.get("MobilePhone")));
        r.put("ReciverAddress", address(o.Receiver));
        r.put("ReciverCompany", State.nz(o.Receiver.get("Company")));
        r.put("GoodsName", State.nz(o.Goods.get("Name")));
        r.put("CreateTime", State.format(o.createdAt));
        r.put("IsAppointment", o.IsAppointment);
        r.put("PlanStartDate", o.PlanStartDate);
        r.put("PlanEndDate", o.PlanEndDate);
        r.put("SendStartTime", o.PlanStartDate);
        r.put("RealNameStatus", o.RealNameStatus);
        r.put("IDCardName", o.IDCardName);
        r.put("IDCardNumber", o.IDCardNumber);
        r.put("IDCardHideNumber", o.IDCardHideNumber);
        return r;
    }

    /** An OrderDetailEntity. */
    private Map<String, Object> detail(Call c, State.Order o) {
        State.Point p = st.point(o.StippleGuid);
        State.Staff s = st.staff.get(o.staffId);
        State.Point des = st.point(o.DesStippleGuid);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("OrderCode", o.OrderCode);
        r.put("ExpNo", o.ExpNo);
        r.put("ExpCode", o.ExpCode);
        r.put("SubExpNo", String.join(",", o.subExpNos));
        r.put("SubCount", String.valueOf(o.subExpNos.size()));
        r.put("IsTook", o.took ? "1" : "0");
        r.put("IsPay", o.paid ? "1" : "0");
        r.put("AcceptState", String.valueOf(o.AcceptState));
        r.put("AcceptTime", o.acceptedAt == 0 ? "" : State.format(o.acceptedAt));
        r.put("OrderState", o.cancelled ? "0" : "1");
        r.put("TookTime", o.tookAt == 0 ? "" : State.format(o.tookAt));
        r.put("CreateTime", State.format(o.createdAt));
        r.put("PlanStartDate", o.PlanStartDate);
        r.put("PlanEndDate", o.PlanEndDate);
        r.put("SendStartTime", o.PlanStartDate);
        r.put("PayType", o.PayType);
        r.put("MonthCode", o.MonthCode);
        r.put("TotelFee", o.TotelFee);
        r.put("Cost", o.Cost);
        r.put("InsuranceAmount", o.InsuranceAmount);
        r.put("InsuranceFee", o.InsuranceFee);
        r.put("PackingFee", o.PackingFee);
        r.put("ReturnFee", o.ReturnFee);
        r.put("OtherCost", o.OtherCost);
        r.put("CodAmount", o.CodAmount);
        r.put("IsNeedPay", o.IsNeedPay);
        r.put("OrderType", o.OrderType);
        r.put("NeedReceipt", o.NeedReceipt);
        r.put("ReceiptNumber", o.ReceiptNumber);
        r.put("Remark", o.Remark);
        r.put("DesStippleGuid", o.DesStippleGuid);
        r.put("DestinatioArea", des == null ? "" : des.PointName);
        r.put("MarkDestination", des == null ? "" : des.PointName);
        r.put("GetStippleGuid", o.StippleGuid);
        r.put("GetStippleName", p.PointName);
        r.put("GetStaffName", s == null ? "" : s.Man);
        r.put("PackageName", State.nz(o.Goods.get("Name")));
        r.put("PrintTemplate", o.ExpNo.isEmpty() ? "" : c.base() + PrintArea.PREVIEW + "?OrderCode=" + o.OrderCode);
        r.put("RealNameStatus", o.RealNameStatus);
        r.put("IDCardName", o.IDCardName);
        r.put("IDCardNumber", o.IDCardNumber);
        r.put("IDCardHideNumber", o.IDCardHideNumber);
        r.put("Sender", o.Sender);
        r.put("Receiver", o.Receiver);
        r.put("Goods", o.Goods);
        return r;
    }

    private void accept(State.Order o) {
        if (o.AcceptState == 0) {
            o.AcceptState = 1;
            o.acceptedAt = st.now();
        }
    }

    /**
     * Gives the order a waybill number (and one per extra piece): from the number pool for the
     * plain-flow companies, from the courier's e-waybill account for the others. Returns the
     * refusal (containing missingAccount when the account is not set up), or null.
     */
    String assignExpNo(State.Order o, String missingAccount) {
        if (!o.ExpNo.isEmpty()) {
            return null;
        }
        State.Company co = companyOf(o);
        if (!PLAIN.contains(co.ExpCode) && !PrintArea.accountReady(st, st.staff.get(o.staffId), co)) {
            return missingAccount;
        }
        o.ExpNo = st.newExpNo(co.ExpCode);
        pieces(o);
        return null;
    }

    private static void pieces(State.Order o) {
        o.subExpNos.clear();
        int n;
        try {
            n = Integer.parseInt(State.nz(o.Goods.get("Number")).trim());
        } catch (NumberFormatException e) {
            n = 1;
        }
        for (int i = 1; n > 1 && i <= n; i++) {
            o.subExpNos.add(o.ExpNo + String.format("%03d", i));
        }
    }

    /** Marks the order collected with the current time and files the "collected" track event. */
    private void collected(State.Order o) {
        accept(o);
        o.took = true;
        o.tookAt = st.now();
        BigDecimal total = amount(o.Cost).add(amount(o.InsuranceFee)).add(amount(o.PackingFee))
                .add(amount(o.ReturnFee)).add(amount(o.OtherCost));
        o.TotelFee = total.setScale(2, RoundingMode.HALF_UP).toPlainString();
        State.Staff s = st.staff.get(o.staffId);
        st.track(o.ExpNo, o.ExpCode, 1, "【" + st.point(o.StippleGuid).PointName + "】快递员 " + s.Man + " 已揽件", s.StaffId);
    }

    /** Checks pay type, month code and freight; returns the refusal or null. */
    private String payment(State.Order o, String payType, String monthCode, String cost) {
        if (!Arrays.asList("1", "2", "3").contains(payType)) {
            return "请选择付款方式";
        }
        if ("3".equals(payType)) {
            boolean known = false;
            for (State.MonthCustomer m : st.monthCustomers) {
                known |= m.StippleGuid.equals(o.StippleGuid) && m.CustomerCode.equals(monthCode);
            }
            if (!known) {
                return "月结编号不存在";
            }
        }
        try {
            if (amount(cost).signum() < 0) {
                return "运费不正确";
            }
        } catch (NumberFormatException e) {
            return "运费不正确";
        }
        return null;
    }

    private static void copy(JsonObject from, Map<String, String> to, String... keys) {
        if (from == null) {
            return;
        }
        for (String k : keys) {
            JsonElement v = from.get(k);
            if (v != null && v.isJsonPrimitive()) {
                to.put(k, v.getAsString());
            }
        }
    }

    // ------------------------------------------------------------------ plain flow

    /** OrderCode (one or comma-joined), StippleGuid?, StaffId?: accepts every listed order. */
    private void recvOrder(Call c) throws IOException {
        List<State.Order> list = new ArrayList<>();
        for (String code : codes(c.text("OrderCode"))) {
            State.Order o = own(c, code);
            if (o == null) {
                c.refuse("没有该订单信息：" + code);
                return;
            }
            if (o.cancelled || o.AcceptState != 0) {
                c.refuse("订单" + code + (o.cancelled ? "已取消" : "已接单"));
                return;
            }
            list.add(o);
        }
        if (list.isEmpty()) {
            c.refuse("请选择订单");
            return;
        }
        for (State.Order o : list) {
            accept(o);
        }
        c.ok(null);
    }

    /** RefusedReason, OrderCode, StippleGuid?: cancels an order not yet collected. */
    private void cancel(Call c) throws IOException {
        State.Order o = own(c, c.text("OrderCode"));
        if (o == null) {
            c.refuse("没有该订单信息");
        } else if (o.cancelled) {
            c.refuse("订单已取消");
        } else if (o.took) {
            c.refuse("订单已揽件，不能取消");
        } else if (c.text("RefusedReason").isEmpty()) {
            c.refuse("请填写取消原因");
        } else {
            o.AcceptState = o.AcceptState == 0 ? 6 : 8;
            o.cancelled = true;
            o.RefusedReason = c.text("RefusedReason");
            c.ok(null);
        }
    }

    /** JSON {GetStaffGuid, HandleReson, OrderCodeList}: hands orders to a colleague at the same point. */
    private void transfer(Call c) throws IOException {
        State.Staff target = st.staff.get(c.text("GetStaffGuid"));
        JsonElement codes = c.json().isJsonObject() ? c.json().getAsJsonObject().get("OrderCodeList") : null;
        List<State.Order> list = new ArrayList<>();
        if (codes != null && codes.isJsonArray()) {
            for (JsonElement e : codes.getAsJsonArray()) {
                State.Order o = own(c, e.getAsString());
                if (o == null || o.cancelled || o.took) {
                    c.refuse("订单" + e.getAsString() + "不能转单");
                    return;
                }
                list.add(o);
            }
        }
        if (list.isEmpty()) {
            c.refuse("请选择要转的订单");
            return;
        }
        for (State.Order o : list) {
            if (target == null || target.status != State.StaffStatus.BOUND || target.StaffId.equals(o.staffId)
                    || !target.StippleGuid.equals(o.StippleGuid)) {
                c.refuse("只能转给本网点的其他业务员");
                return;
            }
        }
        State.Staff from = st.staff.get(list.get(0).staffId);
        for (State.Order o : list) {
            o.staffId = target.StaffId;
            o.AcceptState = 0;
            o.acceptedAt = 0;
            st.customerSent(o);
            st.message(target.StaffId, "转单通知", from.Man + "将订单" + o.OrderCode + "转给了您（" + c.text("HandleReson") + "）",
                    from.Man, o.OrderCode);
        }
        c.ok(null);
    }

    /** JSON with the final goods, fees, parties and pay type: collects one order. */
    private void spbTook(Call c) throws IOException {
        State.Order o = own(c, c.text("OrderCode"));
        String refusal = null;
        if (o == null) {
            refusal = "没有该订单信息";
        } else if (o.cancelled) {
            refusal = "订单已取消";
        } else if (o.took) {
            refusal = "订单已揽件";
        } else if (c.text("Name").isEmpty()) {
            refusal = "请填写物品名称";
        } else if (!c.text("Number").matches("[1-9]\\d*")) {
            refusal = "请填写物品件数";
        } else if (!c.text("Weight").matches("\\d+(\\.\\d+)?") || amount(c.text("Weight")).signum() <= 0) {
            refusal = "请填写物品重量";
        } else {
            refusal = payment(o, c.text("PayType"), c.text("MonthCode"), c.text("Cost"));
        }
        if (refusal == null) {
            for (String k : new String[]{"InsuranceAmount", "InsuranceFee", "PackingFee", "ReturnFee", "OtherCost", "CodAmount"}) {
                try {
                    amount(c.text(k));
                } catch (NumberFormatException e) {
                    refusal = "费用格式不正确";
                }
            }
        }
        if (refusal == null && c.has("ExpNo")) {
            State.Order other = st.orderByExpNo(c.text("ExpNo"));
            if (other != null && other != o) {
                refusal = "运单号已被使用";
            }
        }
        if (refusal == null && c.has("DestinatioArea") && st.point(c.text("DestinatioArea")) == null) {
            refusal = "目的地网点不存在";
        }
        JsonObject sender = c.object("Sender");
        if (refusal == null && !PLAIN.contains(companyOf(o).ExpCode) && o.RealNameStatus == 0
                && (sender == null || !sender.has("IDCard") || sender.get("IDCard").getAsString().trim().isEmpty())) {
            refusal = "寄件人未实名认证";
        }
        if (refusal != null) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("IsOK", "false");
            r.put("Reason", refusal);
            c.refuse(refusal, r);
            return;
        }
        copy(sender, o.Sender, ADDRESS_KEYS);
        copy(sender, o.Sender, "SenderID", "IDCard");
        copy(c.object("Receiver"), o.Receiver, ADDRESS_KEYS);
        copy(c.object("Receiver"), o.Receiver, "ReceiverID");
        copy(c.object("Goods"), o.Goods, "GoodsID", "Remark");
        o.Goods.put("Name", c.text("Name"));
        o.Goods.put("Number", c.text("Number"));
        o.Goods.put("Weight", c.text("Weight"));
        o.Goods.put("Volume", c.text("Volume"));
        o.Cost = amount(c.text("Cost")).toPlainString();
        o.InsuranceAmount = c.text("InsuranceAmount").isEmpty() ? "0" : c.text("InsuranceAmount");
        o.InsuranceFee = c.text("InsuranceFee").isEmpty() ? "0" : c.text("InsuranceFee");
        o.PackingFee = c.text("PackingFee").isEmpty() ? "0" : c.text("PackingFee");
        o.ReturnFee = c.text("ReturnFee").isEmpty() ? "0" : c.text("ReturnFee");
        o.OtherCost = c.text("OtherCost").isEmpty() ? "0" : c.text("OtherCost");
        o.CodAmount = c.text("CodAmount").isEmpty() ? "0" : c.text("CodAmount");
        o.IsNeedPay = amount(o.CodAmount).signum() > 0 ? "代收货款" : "普通件";
        o.PayType = c.text("PayType");
        o.MonthCode = "3".equals(o.PayType) ? c.text("MonthCode") : "";
        o.ReceiptNumber = c.text("ReceiptNumber");
        o.NeedReceipt = o.ReceiptNumber.isEmpty() ? "0" : "1";
        o.DesStippleGuid = c.text("DestinatioArea");
        o.Remark = c.text("Remark");
        o.SenderLat = c.text("SenderLat");
        o.SenderLng = c.text("SenderLng");
        if (c.has("ExpNo")) {
            o.ExpNo = c.text("ExpNo");
            pieces(o);
        }
        String missing = assignExpNo(o, "请先设置电子面单账号");
        if (missing != null) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("IsOK", "false");
            r.put("Reason", missing);
            c.refuse(missing, r);
            return;
        }
        collected(o);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("IsOK", "true");
        r.put("Reason", "揽件成功");
        r.put("ExpNo", o.ExpNo);
        c.ok(r);
    }

    /** Qrcode: an order code (or a link carrying OrderCode=) of one of the caller's orders. */
    private void scanQrcode(Call c) throws IOException {
        String raw = c.text("Qrcode");
        Matcher m = Pattern.compile("OrderCode=([0-9A-Za-z]+)").matcher(raw);
        String code = m.find() ? m.group(1) : raw;
        State.Order o = own(c, code);
        Map<String, Object> r = new LinkedHashMap<>();
        if (o != null && !o.cancelled) {
            r.put("Type", "0");
            r.put("CodeInfo", o.OrderCode);
        } else {
            r.put("Type", "2");
            r.put("CodeInfo", "");
        }
        c.ok(r);
    }

    /** OnlineOrderEntity JSON: the courier places an order for a customer; it waits to be accepted like any other. */
    private void addOrder(Call c) throws IOException {
        State.Staff s = st.currentStaff(c.session(), c.param("GetStaffGuid"), null);
        JsonObject sender = c.object("Sender");
        JsonObject receiver = c.object("Receiver");
        String refusal = null;
        if (s == null || s.status != State.StaffStatus.BOUND) {
            refusal = "您还没有绑定网点";
        } else if (!complete(sender)) {
            refusal = "请填写完整的寄件人信息";
        } else if (!complete(receiver)) {
            refusal = "请填写完整的收件人信息";
        } else if (c.text("GoodsName").isEmpty()) {
            refusal = "请填写物品信息";
        }
        State.Order o = new State.Order();
        if (refusal == null) {
            o.StippleGuid = s.StippleGuid;
            o.staffId = s.StaffId;
            refusal = payment(o, c.text("PayType"), c.text("MonthCode"), "");
        }
        if (refusal == null) {
            try {
                amount(c.text("Weight"));
                amount(c.text("PriceProtection"));
                amount(c.text("CodAmount"));
            } catch (NumberFormatException e) {
                refusal = "重量或金额格式不正确";
            }
        }
        if (refusal != null) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("Success", false);
            r.put("IsSuccess", false);
            r.put("ResultCode", "001");
            r.put("Reason", refusal);
            c.refuse(refusal, r);
            return;
        }
        o.ExpCode = st.company(st.point(s.StippleGuid).CompanyGuid).ExpCode;
        copy(sender, o.Sender, ADDRESS_KEYS);
        copy(sender, o.Sender, "IDCard");
        copy(receiver, o.Receiver, ADDRESS_KEYS);
        o.Goods.put("Name", c.text("GoodsName"));
        o.Goods.put("Number", c.text("GoodsNumber").isEmpty() ? "1" : c.text("GoodsNumber"));
        o.Goods.put("Weight", c.text("Weight"));
        o.PayType = c.text("PayType");
        o.MonthCode = "3".equals(o.PayType) ? c.text("MonthCode") : "";
        o.InsuranceAmount = c.text("PriceProtection").isEmpty() ? "0" : c.text("PriceProtection");
        o.CodAmount = c.text("CodAmount").isEmpty() ? "0" : c.text("CodAmount");
        o.IsNeedPay = amount(o.CodAmount).signum() > 0 ? "代收货款" : "普通件";
        st.addOrder(o, false);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("Success", true);
        r.put("IsSuccess", true);
        r.put("ResultCode", "000");
        r.put("Reason", "下单成功");
        r.put("OrderCode", o.OrderCode);
        c.ok(r);
    }

    private static boolean complete(JsonObject a) {
        if (a == null) {
            return false;
        }
        for (String k : new String[]{"Name", "MobilePhone", "AddressArea"}) {
            JsonElement v = a.get(k);
            if (v == null || !v.isJsonPrimitive() || v.getAsString().trim().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** GET logisticCode, shipperCode?: the waybill's events, newest first, and its companies. */
    private void trackQuery(Call c) throws IOException {
        String no = c.text("logisticCode");
        String shipper = c.text("shipperCode");
        List<State.TrackEvent> events = new ArrayList<>();
        Map<String, Object> companies = new LinkedHashMap<>();
        for (State.TrackEvent e : st.tracks) {
            if (!no.isEmpty() && e.ExpNo.equalsIgnoreCase(no) && (shipper.isEmpty() || shipper.equalsIgnoreCase(e.ExpCode))) {
                events.add(e);
                companies.put(e.ExpCode, e.ExpCode);
            }
        }
        Collections.sort(events, new Comparator<State.TrackEvent>() {
            @Override
            public int compare(State.TrackEvent a, State.TrackEvent b) {
                return Long.compare(b.at, a.at);
            }
        });
        List<Object> expList = new ArrayList<>();
        String expressName = "";
        for (String code : companies.keySet()) {
            String name = code;
            for (State.Company co : st.companies.values()) {
                if (co.ExpCode.equalsIgnoreCase(code)) {
                    name = co.ExpCompany;
                }
            }
            Map<String, Object> x = new LinkedHashMap<>();
            x.put("ShipperName", name);
            x.put("ShipperCode", code);
            x.put("LogisticCode", no);
            expList.add(x);
            expressName = name;
        }
        List<Object> trackList = new ArrayList<>();
        for (State.TrackEvent e : events) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("AcceptTime", State.format(e.at));
            t.put("AcceptStation", e.station);
            trackList.add(t);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("ExpState", events.isEmpty() ? "0" : String.valueOf(events.get(0).state));
        r.put("ExpList", expList);
        r.put("TrackList", trackList);
        r.put("logisticCode", no);
        r.put("ExpressName", companies.size() == 1 ? expressName : "");
        r.put("ExpCode", companies.size() == 1 ? companies.keySet().iterator().next() : shipper);
        c.ok(r);
    }

    /** OrderCode, StippleGuid?, StaffId?, Amount, IsReprint: logs the labels printed for an order. */
    private void printUseMaterial(Call c) throws IOException {
        State.Order o = own(c, c.text("OrderCode"));
        int n;
        try {
            n = Integer.parseInt(c.text("Amount"));
        } catch (NumberFormatException e) {
            n = 0;
        }
        if (o == null || n <= 0) {
            c.refuse(o == null ? "没有该订单信息" : "打印数量不正确");
            return;
        }
        State.PrintRecord p = new State.PrintRecord();
        p.OrderCode = o.OrderCode;
        p.staffId = o.staffId;
        p.amount = n;
        p.reprint = Boolean.TRUE.equals(c.flag("IsReprint"));
        p.at = st.now();
        st.printRecords.add(p);
        o.printedCount += n;
        c.ok(null);
    }

    /** StaffId?, StippleGuid?: orders collected today and orders still to collect. */
    private void tookCount(Call c) throws IOException {
        State.Staff s = st.currentStaff(c.session(), c.param("StaffId"), c.param("StippleGuid"));
        int took = 0;
        int waiting = 0;
        String today = State.day(st.now());
        for (State.Order o : st.orders.values()) {
            if (s != null && s.StaffId.equals(o.staffId) && !o.cancelled) {
                if (o.took && today.equals(State.day(o.tookAt))) {
                    took++;
                } else if (!o.took) {
                    waiting++;
                }
            }
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("TookCount", String.valueOf(took));
        r.put("UnTookCount", String.valueOf(waiting));
        c.ok(r);
    }

    // ------------------------------------------------------------------ TD group flow

    /** Same filters as GetSPBOrderList; orders sharing a group become one row when there are several. */
    private void groupList(Call c) throws IOException {
        Map<String, List<State.Order>> groups = new LinkedHashMap<>();
        for (State.Order o : listed(c)) {
            List<State.Order> g = groups.get(o.GroupId);
            if (g == null) {
                g = new ArrayList<>();
                groups.put(o.GroupId, g);
            }
            g.add(o);
        }
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, List<State.Order>> e : groups.entrySet()) {
            List<State.Order> g = e.getValue();
            if (g.size() == 1) {
                rows.add(row(g.get(0)));
                continue;
            }
            boolean accepted = true;
            boolean took = true;
            boolean paid = true;
            BigDecimal total = BigDecimal.ZERO;
            for (State.Order o : g) {
                accepted &= o.AcceptState != 0;
                took &= o.took;
                paid &= o.paid;
                total = total.add(amount(o.TotelFee));
            }
            Map<String, Object> r = row(g.get(0));
            r.put("OrderCode", "");
            r.put("ExpNo", "");
            r.put("GourpId", e.getKey());
            r.put("OrderCount", g.size());
            r.put("IsGroup", true);
            r.put("IsAccept", accepted ? "1" : "0");
            r.put("IsTook", took ? "1" : "0");
            r.put("IsPay", paid ? "1" : "0");
            r.put("TotelFee", total.setScale(2, RoundingMode.HALF_UP).toPlainString());
            rows.add(r);
        }
        c.ok(Paging.page(rows, c.pageIndex(), c.pageSize(10)));
    }

    /**
     * The orders a batch call names: those of GroupId (all of them, or the listed OrderCode),
     * or without a group the listed codes, or, with IsAll=true, every order passing the
     * IsAccept/IsTook filters. Cancelled orders are never included.
     */
    private List<State.Order> targets(Call c) {
        State.Staff s = st.currentStaff(c.session());
        List<State.Order> list = new ArrayList<>();
        if (s == null) {
            return list;
        }
        String group = c.text("GroupId");
        List<String> codes = codes(c.text("OrderCode"));
        boolean all = Boolean.TRUE.equals(c.flag("IsAll")) || codes.isEmpty();
        Boolean accepted = group.isEmpty() ? c.flag("IsAccept") : null;
        Boolean took = group.isEmpty() ? c.flag("IsTook") : null;
        for (State.Order o : st.orders.values()) {
            if (!s.StaffId.equals(o.staffId) || o.cancelled || (!group.isEmpty() && !group.equals(o.GroupId))) {
                continue;
            }
            if (!all && !codes.contains(o.OrderCode)) {
                continue;
            }
            if (all && group.isEmpty() && codes.isEmpty() && accepted == null && took == null) {
                continue;
            }
            if (all && ((accepted != null && (o.AcceptState != 0) != accepted) || (took != null && o.took != took))) {
                continue;
            }
            list.add(o);
        }
        return list;
    }

    /** GroupId?, OrderCode?, IsAccept?, IsTook?, IsAll?: accepts the targeted orders. */
    private void acceptOrders(Call c) throws IOException {
        int n = 0;
        for (State.Order o : targets(c)) {
            if (o.AcceptState == 0) {
                accept(o);
                n++;
            }
        }
        if (n == 0) {
            c.refuse("没有需要接单的订单");
        } else {
            c.ok(null);
        }
    }

    private Map<String, Object> todo(List<State.Order> list, boolean withFee) {
        List<Object> items = new ArrayList<>();
        BigDecimal fee = BigDecimal.ZERO;
        for (State.Order o : list) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("OrderCode", o.OrderCode);
            t.put("IsTook", o.took ? "1" : "0");
            t.put("HasExpNo", !o.ExpNo.isEmpty());
            items.add(t);
            fee = fee.add(amount(o.TotelFee));
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("TotalCount", String.valueOf(list.size()));
        r.put("DoneCount", 0);
        if (withFee) {
            r.put("TotalFee", fee.setScale(2, RoundingMode.HALF_UP).toPlainString());
        }
        r.put("ToDoList", items);
        return r;
    }

    /** GroupId?, OrderCode?, IsAccept?, IsTook?, IsAll?, Cost?, PayType?, MonthCode?: lists what is left to collect. */
    private void planCollection(Call c) throws IOException {
        List<State.Order> list = new ArrayList<>();
        for (State.Order o : targets(c)) {
            if (!o.took) {
                list.add(o);
            }
        }
        if (list.isEmpty()) {
            c.refuse("没有需要揽件的订单");
            return;
        }
        if (c.has("PayType")) {
            String refusal = payment(list.get(0), c.text("PayType"), c.text("MonthCode"), c.text("Cost"));
            if (refusal != null) {
                c.refuse(refusal);
                return;
            }
        }
        c.ok(todo(list, false));
    }

    /** OrderCode, IsTook, Cost?, PayType?, MonthCode?, SenderLat, SenderLng: collects one order. */
    private void tookOne(Call c) throws IOException {
        State.Order o = own(c, c.text("OrderCode"));
        if (o == null || o.cancelled) {
            c.refuse(o == null ? "没有该订单信息" : "订单已取消");
            return;
        }
        if (o.took) {
            c.refuse("订单已揽件");
            return;
        }
        String payType = c.has("PayType") ? c.text("PayType") : o.PayType;
        String monthCode = c.has("MonthCode") ? c.text("MonthCode") : o.MonthCode;
        String cost = c.has("Cost") ? c.text("Cost") : o.Cost;
        String refusal = payment(o, payType, monthCode, cost);
        if (refusal == null) {
            refusal = assignExpNo(o, "请先设置电子面单账号");
        }
        if (refusal != null) {
            c.refuse(refusal);
            return;
        }
        o.PayType = payType;
        o.MonthCode = "3".equals(payType) ? monthCode : "";
        o.Cost = amount(cost).toPlainString();
        o.SenderLat = c.text("SenderLat");
        o.SenderLng = c.text("SenderLng");
        collected(o);
        c.ok(null);
    }

    /** GroupId?, OrderCode?, IsAll?, IsAccept?/IsTook?: lists the orders to print and whether each has a waybill number. */
    private void planPrint(Call c) throws IOException {
        c.ok(todo(targets(c), false));
    }

    /** OrderCode, SenderLat, SenderLng: gives the order a waybill number from the e-waybill account. */
    private void getExpNo(Call c) throws IOException {
        State.Order o = own(c, c.text("OrderCode"));
        if (o == null || o.cancelled) {
            c.refuse(o == null ? "没有该订单信息" : "订单已取消");
            return;
        }
        String refusal = assignExpNo(o, "请先设置电子面单帐号");
        if (refusal != null) {
            c.refuse(refusal);
        } else {
            c.ok(null);
        }
    }

    /** GroupId: the group's collected, unpaid orders the courier collects payment for, and their total. */
    private void receiptOrders(Call c) throws IOException {
        List<State.Order> list = new ArrayList<>();
        for (State.Order o : targets(c)) {
            if (o.took && !o.paid && !"2".equals(o.PayType)) {
                list.add(o);
            }
        }
        c.ok(todo(list, true));
    }
}
