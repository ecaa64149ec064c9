/*
 * Keeps receipts in the shared State, keyed by PayOrderCode, and moves them from pending (status
 * 1) to paid (2) or expired (3). Expiry is not timed: refresh applies it only when a status query,
 * a listing, a detail or a pay-page visit reads the receipt. A cash collection is marked paid at
 * once, together with its orders, without crediting the wallet. A WeChat, Alipay or collection
 * request instead gets a 15-minute expiry and a QR PNG drawn here from a ZXing matrix. Such a
 * receipt is settled only by a POST to the pay page, with no call to any payment provider; that
 * POST marks the orders paid, credits the user's availableCents and posts a message to the staff
 * record.
 */
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Collecting payment from customers and the courier's flow records. Cash is paid at once; a
 * WeChat or Alipay collection waits for the customer, who scans the QR code and pays on the pay
 * page it leads to (the stand-in for the customer's side), after which the orders are paid and the
 * courier's wallet is credited.
 */
final class PaymentArea implements Area {

    /** The customer's pay page the QR code leads to. Not an ApiConfig path. */
    static final String PAY_PAGE = StandInServer.H5 + "/pay";
    /** QR images of pending payments: /file/payqr/{PayOrderCode}.png. Not an ApiConfig path. */
    static final String QR = StandInServer.FILE + "/payqr/";

    private static final long VALID_MILLIS = 15 * 60 * 1000L;

    private State st;

    @Override
    public void register(StandInServer server) {
        st = server.getState();
        server.route("/courier/StafferReceipts/Order", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                order(c);
            }
        });
        server.route("/courier/StafferReceipts/PayStatus", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                payStatus(c);
            }
        });
        server.route("/courier/StafferReceipts/GetReceiptList", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                receiptList(c);
            }
        });
        server.route("/courier/StafferReceipts/GetReceipDetail", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                State.Receipt r = st.receipts.get(c.text("PayOrderCode"));
                if (r == null || !r.userId.equals(c.session().userId)) {
                    c.refuse("没有该收款记录");
                } else {
                    c.ok(payList(st, r));
                }
            }
        });
        server.route(PAY_PAGE, false, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                payPage(c);
            }
        });
        server.routePrefix(QR, false, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                String name = c.path().substring(c.path().lastIndexOf('/') + 1).replace(".png", "");
                State.Receipt r = st.receipts.get(name);
                if (r == null) {
                    c.fail(404, "404 Not Found");
                } else {
                    c.send(200, "image/png", qrPng(c.base() + PAY_PAGE + "?PayOrderCode=" + r.PayOrderCode));
                }
            }
        });
    }

    // ------------------------------------------------------------------ records

    /** Marks a pending payment expired once its time is up. */
    static void refresh(State st, State.Receipt r) {
        if (r.payStatus == 1 && r.expiresAt != 0 && st.now() > r.expiresAt) {
            r.payStatus = 3;
            r.updatedAt = r.expiresAt;
        }
    }

    static State.Receipt newReceipt(State st, String userId, String staffId, long cents, boolean income, int type, String payType) {
        State.Receipt r = new State.Receipt();
        r.PayOrderCode = "R" + st.newOrderCode();
        r.userId = userId;
        r.staffId = staffId;
        r.amountCents = cents;
        r.income = income;
        r.receiptsType = type;
        r.PayType = payType;
        r.createdAt = st.now();
        r.updatedAt = r.createdAt;
        st.receipts.put(r.PayOrderCode, r);
        return r;
    }

    static void succeed(State st, State.Receipt r) {
        r.payStatus = 2;
        r.paidAt = st.now();
        r.updatedAt = r.paidAt;
    }

    private static String typeName(int type) {
        switch (type) {
            case 0:
                return "订单收款";
            case 1:
                return "自定义收款";
            case 2:
                return "充值";
            case 3:
                return "转账";
            default:
                return "提现";
        }
    }

    private static String statusName(int status) {
        return status == 1 ? "待支付" : status == 2 ? "已支付" : status == 3 ? "已过期" : "已退款";
    }

    /** A PayList. */
    static Map<String, Object> payList(State st, State.Receipt r) {
        refresh(st, r);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("PayOrderCode", r.PayOrderCode);
        m.put("Amount", State.money(r.amountCents));
        m.put("Remark", r.Remark);
        m.put("Title", r.Title);
        m.put("PayStatus", String.valueOf(r.payStatus));
        m.put("PayStatusString", statusName(r.payStatus));
        m.put("PayType", r.PayType);
        m.put("ReceiptsType", String.valueOf(r.receiptsType));
        m.put("ReceiptsTypeString", typeName(r.receiptsType));
        m.put("CreateDate", State.format(r.createdAt));
        m.put("CompositeTitle", typeName(r.receiptsType) + "-" + r.Title);
        m.put("IsIncome", String.valueOf(r.income));
        m.put("UpdateTime", State.format(r.updatedAt));
        m.put("SuccessDate", r.paidAt == 0 ? "" : State.format(r.paidAt));
        List<Object> details = new ArrayList<>();
        for (String code : r.orderCodes) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("OrderCode", code);
            details.add(d);
        }
        m.put("DetailsList", details);
        return m;
    }

    /** Parses an amount of money into cents: positive, at most two decimals and at most 100000; -1 otherwise. */
    static long cents(String text) {
        try {
            BigDecimal v = new BigDecimal(text.trim());
            if (v.signum() <= 0 || v.scale() > 2 || v.compareTo(new BigDecimal("100000")) > 0) {
                return -1;
            }
            return v.movePointRight(2).longValueExact();
        } catch (NumberFormatException | ArithmeticException e) {
            return -1;
        }
    }

    // ------------------------------------------------------------------ endpoints

    /**
     * Amount, PayType (Wechat, Alipay, Cash, or "collection" from the phone-binding screen),
     * ReceiptsType (OrderIncome with OrderCodes or GroupId; CustomIncome with Title and Remark).
     */
    private void order(Call c) throws IOException {
        State.User u = st.user(c.session());
        State.Staff s = st.currentStaff(c.session());
        long amount = cents(c.text("Amount"));
        String payType = c.text("PayType");
        String kind = c.text("ReceiptsType");
        boolean cash = "Cash".equalsIgnoreCase(payType);
        if (s == null) {
            c.refuse("您还没有绑定网点");
            return;
        }
        if (amount < 0) {
            c.refuse("收款金额不正确");
            return;
        }
        if (!cash && !"Wechat".equalsIgnoreCase(payType) && !"Alipay".equalsIgnoreCase(payType)
                && !"collection".equalsIgnoreCase(payType)) {
            c.refuse("请选择收款方式");
            return;
        }
        List<State.Order> orders = new ArrayList<>();
        if ("OrderIncome".equalsIgnoreCase(kind)) {
            List<String> codes = new ArrayList<>();
            for (String code : c.text("OrderCodes").split(",")) {
                if (!code.trim().isEmpty()) {
                    codes.add(code.trim());
                }
            }
            for (State.Order o : st.orders.values()) {
                if (codes.contains(o.OrderCode) || (codes.isEmpty() && c.has("GroupId") && c.text("GroupId").equals(o.GroupId)
                        && s.StaffId.equals(o.staffId) && o.took && !o.paid && !"2".equals(o.PayType))) {
                    if (st.ownOrder(c.session(), o.OrderCode) == null || !o.took || o.paid) {
                        c.refuse("订单" + o.OrderCode + "不能收款");
                        return;
                    }
                    orders.add(o);
                }
            }
            if (orders.isEmpty() || (!codes.isEmpty() && orders.size() != codes.size())) {
                c.refuse("没有需要收款的订单");
                return;
            }
        } else if ("CustomIncome".equalsIgnoreCase(kind)) {
            if (cash) {
                c.refuse("自定义收款不支持现金");
                return;
            }
            if (c.text("Title").isEmpty()) {
                c.refuse("请填写收款标题");
                return;
            }
        } else {
            c.refuse("收款类型不正确");
            return;
        }
        if (!cash && !u.walletPhoneBound) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("IsBindMobilePhone", false);
            c.ok(r);
            return;
        }
        boolean orderIncome = !orders.isEmpty();
        State.Receipt r = newReceipt(st, u.UserID, s.StaffId, amount, true, orderIncome ? 0 : 1, payType);
        r.Title = orderIncome ? "收取运费" : c.text("Title");
        r.Remark = c.text("Remark");
        for (State.Order o : orders) {
            r.orderCodes.add(o.OrderCode);
        }
        if (cash) {
            succeed(st, r);
            for (State.Order o : orders) {
                o.paid = true;
            }
            c.ok(null);
            return;
        }
        r.expiresAt = st.now() + VALID_MILLIS;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("IsBindMobilePhone", true);
        m.put("PayQrcode", c.base() + QR + r.PayOrderCode + ".png");
        m.put("ExpiredTime", State.format(r.expiresAt));
        m.put("PayOrderCode", r.PayOrderCode);
        m.put("ReciverName", s.Man.isEmpty() ? u.Man : s.Man);
        c.ok(m);
    }

    /** PayOrderCode: {PayStatus, ExpiredTime} of one of the caller's payments. */
    private void payStatus(Call c) throws IOException {
        State.Receipt r = st.receipts.get(c.text("PayOrderCode"));
        if (r == null || !r.userId.equals(c.session().userId)) {
            c.internal(200, "unknown PayOrderCode '" + c.text("PayOrderCode") + "'");
            return;
        }
        refresh(st, r);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("PayStatus", String.valueOf(r.payStatus));
        m.put("ExpiredTime", r.expiresAt == 0 ? "" : State.format(r.expiresAt));
        c.ok(m);
    }

    /** ListType (0 all, 1 income, 2 expense), PageIndex, PageSize: the caller's flow records, newest first. */
    private void receiptList(Call c) throws IOException {
        String type = c.text("ListType");
        List<Object> rows = new ArrayList<>();
        for (State.Receipt r : st.receipts.values()) {
            if (r.userId.equals(c.session().userId)
                    && (!"1".equals(type) || r.income) && (!"2".equals(type) || !r.income)) {
                rows.add(0, payList(st, r));
            }
        }
        c.ok(Paging.page(rows, c.pageIndex(), c.pageSize(10)));
    }

    /** GET shows the payment to the customer; POST (PayOrderCode, Channel) pays it. */
    private void payPage(Call c) throws IOException {
        State.Receipt r = st.receipts.get(c.text("PayOrderCode"));
        String note = "";
        if (r != null && "POST".equalsIgnoreCase(c.method())) {
            refresh(st, r);
            boolean ordersOpen = true;
            for (String code : r.orderCodes) {
                ordersOpen &= !st.orders.get(code).paid;
            }
            if (r.payStatus != 1) {
                note = "该收款单" + statusName(r.payStatus);
            } else if (!ordersOpen) {
                note = "订单已付款";
            } else {
                if ("collection".equalsIgnoreCase(r.PayType)) {
                    r.PayType = "Alipay".equalsIgnoreCase(c.text("Channel")) ? "Alipay" : "Wechat";
                }
                succeed(st, r);
                for (String code : r.orderCodes) {
                    st.orders.get(code).paid = true;
                }
                st.users.get(r.userId).availableCents += r.amountCents;
                st.message(r.staffId, "收款成功", "已收到付款" + State.money(r.amountCents) + "元（" + r.Title + "）",
                        "系统", r.orderCodes.isEmpty() ? "" : r.orderCodes.get(0));
                note = "支付成功";
            }
        }
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>付款</title></head><body>");
        if (r == null) {
            h.append("<p>收款单不存在</p>");
        } else {
            refresh(st, r);
            State.Staff s = st.staff.get(r.staffId);
            h.append("<h3>向 ").append(s.Man).append(" 付款</h3>");
            h.append("<p>").append(r.Title.replace("<", "&lt;")).append("：￥").append(State.money(r.amountCents)).append("</p>");
            h.append("<p>").append(note.isEmpty() ? statusName(r.payStatus) : note).append("</p>");
            if (r.payStatus == 1) {
                boolean any = "collection".equalsIgnoreCase(r.PayType);
                h.append("<form method=\"post\" action=\"").append(PAY_PAGE).append("\">")
                        .append("<input type=\"hidden\" name=\"PayOrderCode\" value=\"").append(r.PayOrderCode).append("\">");
                if (any || "Wechat".equalsIgnoreCase(r.PayType)) {
                    h.append("<button name=\"Channel\" value=\"Wechat\">微信支付</button> ");
                }
                if (any || "Alipay".equalsIgnoreCase(r.PayType)) {
                    h.append("<button name=\"Channel\" value=\"Alipay\">支付宝支付</button>");
                }
                h.append("</form>");
            }
        }
        h.append("</body></html>");
        c.send(200, "text/html; charset=utf-8", h.toString().getBytes(Charset.forName("UTF-8")));
    }

    // ------------------------------------------------------------------ QR image

    /** A QR code of the text as a grayscale PNG (8 pixels a module, 4 modules of margin). */
    static byte[] qrPng(String text) throws IOException {
        BitMatrix m;
        try {
            m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        int scale = 8;
        int quiet = 4;
        int size = (m.getWidth() + 2 * quiet) * scale;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                int mx = x / scale - quiet;
                int my = y / scale - quiet;
                boolean dark = mx >= 0 && my >= 0 && mx < m.getWidth() && my < m.getHeight() && m.get(mx, my);
                raw.write(dark ? 0 : 255);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        int32(ihdr, size);
        int32(ihdr, size);
        ihdr.write(new byte[]{8, 0, 0, 0, 0});
        chunk(png, "IHDR", ihdr.toByteArray());
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void int32(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(Charset.forName("US-ASCII"));
        int32(out, data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int32(out, (int) crc.getValue());
    }
}
