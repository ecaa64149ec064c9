package standin.server;

import com.google.gson.JsonElement;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Point membership: the packages on sale, ordering them, the payment record and the WeChat
 * prepay for it, and the purchase history. A purchase becomes paid only on the payment
 * platform's confirmation, which nothing on this machine sends; what the app reports after the
 * WeChat app returns (PaySuccess, CallbackSingleAuthorization) is kept but confirms nothing.
 */
final class MemberArea implements Area {

    /** Key for signing the WeChat prepay parameters handed to the app. */
    private static final String SIGN_KEY = "standin-prepay-key";

    private State st;

    @Override
    public void register(StandInServer server) {
        st = server.getState();
        server.route("/network/DotPackageShop/GetDotUserOwnSinglePackage", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                ownPackage(c);
            }
        });
        server.route("/network/DotPackageShop/GetSinglePackageSeriesList", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                catalogue(c);
            }
        });
        server.route("/network/DotPackageShop/DotUserPackageSPBOrderSubmission", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                order(c);
            }
        });
        server.route("/network/DotPackageShop/GetOrderFlowRecord", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                flow(c);
            }
        });
        server.route("/network/DotPackageShop/SelectOrderRecordList", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                history(c);
            }
        });
        server.route("/network/DotPackageShop/CallbackSingleAuthorization", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                clientReport(c, "CallbackSingleAuthorization status=" + c.text("status"));
            }
        });
        server.route(StandInServer.WEIXIN + "/api/Weixin/AppPay", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                appPay(c);
            }
        });
        server.route(StandInServer.WEIXIN + "/api/Weixin/PaySuccess", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                clientReport(c, "PaySuccess");
            }
        });
    }

    /** The point when the caller is bound to it, else null. */
    private State.Point myPoint(Call c) {
        State.Staff s = st.currentStaff(c.session(), null, c.param("StippleGuid"));
        return s == null || s.status != State.StaffStatus.BOUND ? null : st.point(s.StippleGuid);
    }

    private State.MemberPackage pack(String id) {
        for (State.MemberPackage p : st.packages) {
            if (p.PackageID.equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** {StippleGuid}: the point's membership expiry (no Result when it was never paid). */
    private void ownPackage(Call c) throws IOException {
        State.Point p = myPoint(c);
        if (p == null) {
            c.refuse("您还没有绑定该网点");
            return;
        }
        if (p.memberExpiresAt == 0) {
            c.ok(null);
            return;
        }
        State.Purchase last = null;
        for (State.Purchase x : st.purchases.values()) {
            if (x.StippleGuid.equals(p.StippleGuid) && "1".equals(x.PayStatus)) {
                last = x;
            }
        }
        State.MemberPackage pk = last == null ? null : pack(last.PackageID);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("ExpireDate", State.format(p.memberExpiresAt));
        r.put("PackageID", pk == null ? "" : pk.PackageID);
        r.put("PackageName", pk == null ? "" : pk.PackageName);
        r.put("Price", pk == null ? "" : pk.Price);
        r.put("Amount", last == null ? "" : last.Price);
        r.put("ServiceCount", pk == null ? "" : pk.ServiceCount);
        r.put("IsEnable", st.memberActive(p) ? "1" : "0");
        r.put("MemberProfile", pk == null ? "" : pk.MemberProfile);
        r.put("PurchaseDate", last == null ? "" : State.format(last.createdAt));
        c.ok(r);
    }

    /** {StippleGuid}: the packages on sale, under the key LtsPackageList. */
    private void catalogue(Call c) throws IOException {
        State.Point p = myPoint(c);
        if (p == null) {
            c.refuse("您还没有绑定该网点");
            return;
        }
        List<Object> list = new ArrayList<>();
        for (State.MemberPackage pk : st.packages) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("PackageID", pk.PackageID);
            r.put("PackageName", pk.PackageName);
            r.put("Price", pk.Price);
            r.put("ExpiresTime", pk.months + "个月");
            r.put("ServiceCount", pk.ServiceCount);
            r.put("Number", String.valueOf(pk.months));
            r.put("NumberName", "月");
            r.put("NumberValue", String.valueOf(pk.months));
            r.put("IsRecommend", pk.recommended ? "1" : "0");
            r.put("IsEnable", "1");
            r.put("MemberProfile", pk.MemberProfile);
            list.add(r);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("LtsPackageList", list);
        c.ok(r);
    }

    private Map<String, Object> purchase(State.Purchase x) {
        State.MemberPackage pk = pack(x.PackageID);
        State.Point p = st.point(x.StippleGuid);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("PurchaseId", x.PurchaseId);
        r.put("PurchaseNo", x.PurchaseNo);
        r.put("PackageId", x.PackageID);
        r.put("PackageName", pk.PackageName);
        r.put("CreateTime", State.format(x.createdAt));
        r.put("PointName", p.PointName);
        r.put("StippleGuid", x.StippleGuid);
        r.put("Price", x.Price);
        r.put("BuyMonth", String.valueOf(x.months));
        r.put("PayStatus", x.PayStatus);
        r.put("FlowNo", x.FlowNo);
        r.put("PurchaseDetails", pk.PackageName + " ×1");
        return r;
    }

    /** {StippleGuid, list: [{PackageID, AccountNum, ServiceCount}]}: unpaid purchases, one per entry. */
    private void order(Call c) throws IOException {
        State.Point p = myPoint(c);
        JsonElement list = c.json().isJsonObject() ? c.json().getAsJsonObject().get("list") : null;
        if (p == null) {
            c.refuse("您还没有绑定该网点");
            return;
        }
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
            c.refuse("请选择套餐");
            return;
        }
        List<State.MemberPackage> chosen = new ArrayList<>();
        for (JsonElement e : list.getAsJsonArray()) {
            State.MemberPackage pk = e.isJsonObject() && e.getAsJsonObject().has("PackageID")
                    ? pack(e.getAsJsonObject().get("PackageID").getAsString()) : null;
            if (pk == null) {
                c.refuse("套餐不存在");
                return;
            }
            chosen.add(pk);
        }
        State.Staff s = st.currentStaff(c.session(), null, p.StippleGuid);
        List<Object> result = new ArrayList<>();
        for (State.MemberPackage pk : chosen) {
            State.Purchase x = new State.Purchase();
            x.PurchaseId = st.newGuid();
            x.PurchaseNo = "P" + st.newOrderCode();
            x.PackageID = pk.PackageID;
            x.StippleGuid = p.StippleGuid;
            x.UserID = s.UserID;
            x.StaffId = s.StaffId;
            x.Price = pk.Price;
            x.months = pk.months;
            x.createdAt = st.now();
            st.purchases.put(x.PurchaseId, x);
            Map<String, Object> r = purchase(x);
            r.put("ExpirationDate", "");
            result.add(r);
        }
        c.ok(result);
    }

    private Map<String, Object> flowResult(State.PurchaseFlow f) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("FlowID", f.FlowID);
        r.put("FlowNo", f.FlowNo);
        r.put("OrderStatus", f.OrderStatus);
        r.put("StippleGuid", f.StippleGuid);
        r.put("PurchaseIds", String.join(",", f.purchaseIds));
        r.put("CreateUserID", f.UserID);
        r.put("CreateTime", State.format(f.createdAt));
        r.put("PayInfo", "");
        r.put("PayTime", f.paidAt == 0 ? "" : State.format(f.paidAt));
        r.put("PayUserID", f.paidAt == 0 ? "" : f.UserID);
        r.put("PayAmount", f.PayAmount);
        return r;
    }

    /** {StippleGuid, PurchaseIds}: the payment record of those unpaid purchases (made once). */
    private void flow(Call c) throws IOException {
        State.Point p = myPoint(c);
        JsonElement ids = c.json().isJsonObject() ? c.json().getAsJsonObject().get("PurchaseIds") : null;
        List<String> wanted = new ArrayList<>();
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement e : ids.getAsJsonArray()) {
                wanted.add(e.getAsString());
            }
        }
        if (p == null || wanted.isEmpty()) {
            c.refuse(p == null ? "您还没有绑定该网点" : "请选择要支付的套餐");
            return;
        }
        java.math.BigDecimal total = java.math.BigDecimal.ZERO;
        for (String id : wanted) {
            State.Purchase x = st.purchases.get(id);
            if (x == null || !x.StippleGuid.equals(p.StippleGuid) || !"0".equals(x.PayStatus)) {
                c.refuse("套餐订单不存在或已支付");
                return;
            }
            total = total.add(new java.math.BigDecimal(x.Price));
        }
        List<String> sorted = new ArrayList<>(wanted);
        Collections.sort(sorted);
        for (State.PurchaseFlow f : st.flows.values()) {
            List<String> have = new ArrayList<>(f.purchaseIds);
            Collections.sort(have);
            if (have.equals(sorted)) {
                c.ok(flowResult(f));
                return;
            }
        }
        State.PurchaseFlow f = new State.PurchaseFlow();
        f.FlowID = st.newGuid();
        f.FlowNo = "F" + st.newOrderCode();
        f.StippleGuid = p.StippleGuid;
        f.purchaseIds.addAll(wanted);
        f.UserID = c.session().userId;
        f.PayAmount = total.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
        f.createdAt = st.now();
        st.flows.put(f.FlowNo, f);
        for (String id : wanted) {
            st.purchases.get(id).FlowNo = f.FlowNo;
        }
        c.ok(flowResult(f));
    }

    /** {StippleGuid, PayStatus, BrowserType, PageIndex, PageSize}: the point's purchases with that pay status. */
    private void history(Call c) throws IOException {
        State.Point p = myPoint(c);
        List<Object> rows = new ArrayList<>();
        for (State.Purchase x : st.purchases.values()) {
            if (p != null && x.StippleGuid.equals(p.StippleGuid) && (!c.has("PayStatus") || c.text("PayStatus").equals(x.PayStatus))) {
                rows.add(0, purchase(x));
            }
        }
        c.ok(Paging.page(rows, c.pageIndex(), c.pageSize(20)));
    }

    /** {appid, orderno, amount, commodity, CallbackUrl}: WeChat prepay parameters for the payment record. */
    private void appPay(Call c) throws IOException {
        State.PurchaseFlow f = st.flows.get(c.text("orderno"));
        if (f == null || !f.UserID.equals(c.session().userId)) {
            c.refuse("支付订单不存在");
            return;
        }
        if (!"0".equals(f.OrderStatus)) {
            c.refuse("订单已支付");
            return;
        }
        try {
            if (new java.math.BigDecimal(c.text("amount")).compareTo(new java.math.BigDecimal(f.PayAmount)) != 0) {
                c.refuse("支付金额不正确");
                return;
            }
        } catch (NumberFormatException e) {
            c.refuse("支付金额不正确");
            return;
        }
        // Unlike WeChat Pay, where the prepay_id comes from the merchant's unified-order request
        // to WeChat's servers, this stub makes the id up locally from an order code, and the
        // signature uses a fixed partnerId and a fixed key instead of a merchant's own.
        f.prepayId = "wx" + st.newOrderCode();
        Map<String, Object> r = new LinkedHashMap<>();
        String nonce = st.digits(16);
        String timestamp = String.valueOf(st.now() / 1000);
        r.put("appid", c.text("appid"));
        r.put("partnerId", "standin");
        r.put("prepay_id", f.prepayId);
        r.put("noncestr", nonce);
        r.put("timestamp", timestamp);
        r.put("paySign", md5("appid=" + c.text("appid") + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=standin"
                + "&prepayid=" + f.prepayId + "&timestamp=" + timestamp + "&key=" + SIGN_KEY));
        c.ok(r);
    }

    /** {orderno, ...}: keeps what the app reported; the purchase stays unpaid. */
    private void clientReport(Call c, String what) throws IOException {
        State.PurchaseFlow f = st.flows.get(c.text("orderno"));
        if (f == null || !f.UserID.equals(c.session().userId)) {
            c.refuse("支付订单不存在");
            return;
        }
        f.clientReports.add(State.format(st.now()) + " " + what);
        c.ok(null);
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
