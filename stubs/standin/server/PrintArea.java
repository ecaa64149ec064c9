/*
 * Builds label text and an HTML page from an order held in State, and keeps the e-waybill account
 * fields per staff record in eleAccount; nothing here is sent to a printer or to any courier
 * company. For companies outside OrderArea.PLAIN, the account form lists the ACCOUNT fields, and
 * SendSite and SendStaff come from the point code and the staff code until values are saved. A
 * save writes only keys named in ACCOUNT: a required key sent empty refuses the whole save, while
 * a key left out keeps its old value. The plain-flow copies share one label body and differ only
 * in the copy name printed at the bottom. An order of several pieces also gets one shared sub
 * label with [SubExpNo] and [SubIndex] placeholders, and the actual piece numbers and indexes are
 * listed in SubExpList.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Printing: the CPCL label templates of an order (rendered from the order's data), an HTML
 * preview of the waybill, and the courier's e-waybill account, a server-defined form that the
 * companies outside the plain flow need before waybill numbers can be issued.
 */
final class PrintArea implements Area {

    /** Path of the HTML waybill preview (OrderDetail.PrintTemplate). Not an ApiConfig path. */
    static final String PREVIEW = "/order/Print/Preview";

    /** One field of the e-waybill account form. */
    private static final class Param {
        final String key;
        final String title;
        final boolean required;
        final boolean encrypt;

        Param(String key, String title, boolean required, boolean encrypt) {
            this.key = key;
            this.title = title;
            this.required = required;
            this.encrypt = encrypt;
        }
    }

    private static final Param[] ACCOUNT = {
            new Param("CustomerName", "客户编码", true, false),
            new Param("CustomerPwd", "客户密码", true, true),
            new Param("SendSite", "发件网点编码", true, false),
            new Param("SendStaff", "业务员编号", false, false),
    };

    private State st;

    @Override
    public void register(StandInServer server) {
        st = server.getState();
        server.route("/electronicsurface/ElectronicAccount/GetStafferEleAccountInfo", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                accountInfo(c);
            }
        });
        server.route("/electronicsurface/ElectronicAccount/SaveStafferEleAccountInfo", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                saveAccount(c);
            }
        });
        server.route("/order/QueryOrder/GetOrderCPCLTemp", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                templates(c);
            }
        });
        server.route(PREVIEW, false, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                preview(c);
            }
        });
    }

    // ------------------------------------------------------------------ e-waybill account

    /** The value of a field: the saved one, else the point's code or the staff code as a default. */
    private static String value(State st, State.Staff s, Param p) {
        String v = s.eleAccount.get(p.key);
        if (v != null) {
            return v;
        }
        if ("SendSite".equals(p.key)) {
            return st.point(s.StippleGuid).StippleCode;
        }
        if ("SendStaff".equals(p.key)) {
            return s.StaffCode;
        }
        return "";
    }

    /** True for the plain-flow companies, or when every required field of the account has a value. */
    static boolean accountReady(State st, State.Staff s, State.Company co) {
        if (OrderArea.PLAIN.contains(co.ExpCode)) {
            return true;
        }
        for (Param p : ACCOUNT) {
            if (p.required && value(st, s, p).trim().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** {StippleGuid?, StaffId?}: the account form with its values; empty for the plain-flow companies. */
    private void accountInfo(Call c) throws IOException {
        State.Staff s = st.currentStaff(c.session(), c.param("StaffId"), c.param("StippleGuid"));
        if (s == null) {
            c.refuse("您还没有绑定网点");
            return;
        }
        State.Company co = st.company(st.point(s.StippleGuid).CompanyGuid);
        boolean needed = !OrderArea.PLAIN.contains(co.ExpCode);
        List<Object> params = new ArrayList<>();
        if (needed) {
            for (Param p : ACCOUNT) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("Key", p.key);
                m.put("Value", value(st, s, p));
                m.put("Title", p.title);
                m.put("Required", p.required);
                m.put("Enable", true);
                m.put("Show", true);
                m.put("Encrypt", p.encrypt);
                params.add(m);
            }
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("Enable", needed);
        r.put("ParamList", params);
        c.ok(r);
    }

    /** {Enable, ParamList: [{Key, Value}]}: stores the values of the known fields for the current record. */
    private void saveAccount(Call c) throws IOException {
        State.Staff s = st.currentStaff(c.session());
        if (s == null) {
            c.refuse("您还没有绑定网点");
            return;
        }
        JsonElement list = c.json().isJsonObject() ? c.json().getAsJsonObject().get("ParamList") : null;
        Map<String, String> values = new LinkedHashMap<>();
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("Key") && o.has("Value") && !o.get("Value").isJsonNull()) {
                    values.put(o.get("Key").getAsString(), o.get("Value").getAsString().trim());
                }
            }
        }
        for (Param p : ACCOUNT) {
            if (p.required && values.containsKey(p.key) && values.get(p.key).isEmpty()) {
                c.refuse(p.title + "不能为空");
                return;
            }
        }
        for (Param p : ACCOUNT) {
            if (values.containsKey(p.key)) {
                s.eleAccount.put(p.key, values.get(p.key));
            }
        }
        c.ok(null);
    }

    // ------------------------------------------------------------------ CPCL templates

    private static String payName(String payType) {
        return "1".equals(payType) ? "现付" : "2".equals(payType) ? "到付" : "3".equals(payType) ? "月结" : "";
    }

    /** One CPCL label for the order; copy is printed at the bottom. */
    private String label(State.Order o, String expNo, String copy, boolean showCost, boolean showWeight, String pieceLine) {
        State.Company co = st.company(st.point(o.StippleGuid).CompanyGuid);
        State.Point des = st.point(o.DesStippleGuid);
        StringBuilder b = new StringBuilder();
        int y = 20;
        b.append("! 0 200 200 760 1\r\n");
        b.append("PAGE-WIDTH 576\r\n");
        b.append("TEXT 24 0 20 ").append(y).append(' ').append(co.ExpCompany).append("  ")
                .append(des == null ? "" : des.PointName).append("\r\n");
        y += 40;
        b.append("BARCODE 128 2 1 80 40 ").append(y).append(' ').append(expNo).append("\r\n");
        y += 90;
        b.append("TEXT 24 0 40 ").append(y).append(' ').append(expNo).append("\r\n");
        y += 36;
        if (pieceLine != null) {
            b.append("TEXT 24 0 40 ").append(y).append(' ').append(pieceLine).append("\r\n");
            y += 36;
        }
        b.append("LINE 0 ").append(y).append(" 576 ").append(y).append(" 2\r\n");
        y += 10;
        b.append("TEXT 24 0 20 ").append(y).append(" 收 ").append(State.nz(o.Receiver.get("Name"))).append(' ')
                .append(State.nz(o.Receiver.get("MobilePhone"))).append("\r\n");
        y += 32;
        b.append("TEXT 24 0 20 ").append(y).append(' ').append(State.nz(o.Receiver.get("ProvinceName")))
                .append(State.nz(o.Receiver.get("CityName"))).append(State.nz(o.Receiver.get("ExpAraeName")))
                .append(State.nz(o.Receiver.get("AddressArea"))).append("\r\n");
        y += 40;
        b.append("TEXT 24 0 20 ").append(y).append(" 寄 ").append(State.nz(o.Sender.get("Name"))).append(' ')
                .append(State.nz(o.Sender.get("MobilePhone"))).append("\r\n");
        y += 32;
        b.append("TEXT 24 0 20 ").append(y).append(' ').append(State.nz(o.Sender.get("ProvinceName")))
                .append(State.nz(o.Sender.get("CityName"))).append(State.nz(o.Sender.get("ExpAraeName")))
                .append(State.nz(o.Sender.get("AddressArea"))).append("\r\n");
        y += 40;
        b.append("LINE 0 ").append(y).append(" 576 ").append(y).append(" 2\r\n");
        y += 10;
        b.append("TEXT 24 0 20 ").append(y).append(" 物品：").append(State.nz(o.Goods.get("Name")))
                .append("  件数：").append(State.nz(o.Goods.get("Number")));
        if (showWeight) {
            b.append("  重量：").append(State.nz(o.Goods.get("Weight"))).append("kg");
        }
        b.append("\r\n");
        y += 32;
        b.append("TEXT 24 0 20 ").append(y).append(' ').append(payName(o.PayType));
        if (showCost) {
            b.append("  运费：").append(o.Cost).append("  合计：").append(o.TotelFee);
        }
        if (OrderArea.amount(o.CodAmount).signum() > 0) {
            b.append("  代收：").append(o.CodAmount);
        }
        b.append("\r\n");
        y += 32;
        if (!o.Remark.isEmpty()) {
            b.append("TEXT 24 0 20 ").append(y).append(" 备注：").append(o.Remark).append("\r\n");
            y += 32;
        }
        b.append("TEXT 24 0 20 ").append(y).append(' ').append(copy).append("  ").append(State.format(o.tookAt == 0 ? st.now() : o.tookAt))
                .append("\r\n");
        b.append("FORM\r\n");
        b.append("PRINT\r\n");
        return b.toString();
    }

    private static Map<String, Object> template(String type, String title, String text, String subExpNo, String subIndex) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("TempType", type);
        t.put("Title", title);
        t.put("Template", text);
        t.put("SubExpNo", subExpNo);
        t.put("SubIndex", subIndex);
        return t;
    }

    /**
     * OrderCode, ShowCost, ShowWeight, PrinterBrand?, PrinterName?: the labels of an order that
     * has a waybill number. Plain-flow companies get three copies to choose from, each with its
     * own TempType (dispatch, collect, send; plus the receipt copy when a receipt is expected); the
     * others one e-waybill label (main). Orders of several
     * pieces also get a "sub" pattern and the list of piece numbers.
     */
    private void templates(Call c) throws IOException {
        State.Order o = st.ownOrder(c.session(), c.text("OrderCode"));
        if (o == null) {
            c.refuse("没有该订单信息");
            return;
        }
        if (o.ExpNo.isEmpty()) {
            c.refuse("订单还没有运单号");
            return;
        }
        boolean showCost = !"false".equalsIgnoreCase(c.text("ShowCost"));
        boolean showWeight = !"false".equalsIgnoreCase(c.text("ShowWeight"));
        boolean plain = OrderArea.PLAIN.contains(o.ExpCode);
        boolean receipt = "1".equals(o.NeedReceipt);
        int n = o.subExpNos.size();
        String count = n > 1 ? "共" + n + "件" : null;
        List<Object> list = new ArrayList<>();
        if (plain) {
            list.add(template("dispatch", "派件联", label(o, o.ExpNo, "派件联", showCost, showWeight, count), "", ""));
            list.add(template("collect", "收件联", label(o, o.ExpNo, "收件联", showCost, showWeight, count), "", ""));
            list.add(template("send", "寄件联", label(o, o.ExpNo, "寄件联", showCost, showWeight, count), "", ""));
            if (receipt) {
                list.add(template("receipt", "回单联", label(o, o.ExpNo, "回单联 回单号：" + o.ReceiptNumber, showCost, showWeight, null), "", ""));
            }
        } else {
            list.add(template("main", "电子面单", label(o, o.ExpNo, "电子面单", showCost, showWeight, count), "", ""));
        }
        List<Object> subs = new ArrayList<>();
        if (n > 1) {
            list.add(template("sub", "子单", label(o, "[SubExpNo]", "子单", showCost, showWeight, "子单 [SubIndex]"), "", ""));
            for (int i = 0; i < n; i++) {
                Map<String, Object> s = new LinkedHashMap<>();
                s.put("SubExpNo", o.subExpNos.get(i));
                s.put("SubTitle", "子单");
                s.put("SubIndex", (i + 1) + "/" + n);
                subs.add(s);
            }
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("TemplateList", list);
        r.put("SubExpList", subs);
        r.put("NeedSelect", plain);
        r.put("NeedReceipt", receipt);
        r.put("SubCount", n);
        r.put("ShowPreview", false);
        c.ok(r);
    }

    /** GET OrderCode: the waybill as an HTML page. */
    private void preview(Call c) throws IOException {
        State.Order o = st.orders.get(c.text("OrderCode"));
        if (o == null || o.ExpNo.isEmpty()) {
            c.fail(404, "404 Not Found");
            return;
        }
        State.Company co = st.company(st.point(o.StippleGuid).CompanyGuid);
        StringBuilder h = new StringBuilder();
        h.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(html(o.ExpNo))
                .append("</title></head><body>");
        h.append("<h3>").append(html(co.ExpCompany)).append(" 运单 ").append(html(o.ExpNo)).append("</h3>");
        h.append("<p>收件人：").append(html(o.Receiver.get("Name"))).append(' ').append(html(o.Receiver.get("MobilePhone")))
                .append("<br>").append(html(State.nz(o.Receiver.get("ProvinceName")) + State.nz(o.Receiver.get("CityName"))
                + State.nz(o.Receiver.get("ExpAraeName")) + State.nz(o.Receiver.get("AddressArea")))).append("</p>");
        h.append("<p>寄件人：").append(html(o.Sender.get("Name"))).append(' ').append(html(o.Sender.get("MobilePhone")))
                .append("<br>").append(html(State.nz(o.Sender.get("ProvinceName")) + State.nz(o.Sender.get("CityName"))
                + State.nz(o.Sender.get("ExpAraeName")) + State.nz(o.Sender.get("AddressArea")))).append("</p>");
        h.append("<p>物品：").append(html(o.Goods.get("Name"))).append("，").append(html(o.Goods.get("Number")))
                .append("件，").append(html(o.Goods.get("Weight"))).append("kg</p>");
        h.append("<p>").append(payName(o.PayType)).append(" 合计：").append(html(o.TotelFee)).append("</p>");
        h.append("</body></html>");
        c.send(200, "text/html; charset=utf-8", h.toString().getBytes(Charset.forName("UTF-8")));
    }

    private static String html(String s) {
        return State.nz(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
