package standin.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Customers of the courier (the senders of their orders) and the friend-invitation ("toker")
 * counters with the H5 page the app opens for them.
 */
final class CustomerArea implements Area {

    private static final List<String> LABELS = Arrays.asList("公司", "工厂", "微商", "批发商", "电商", "其他");

    /** The thumbnail the invitation page shares with its link. Not an ApiConfig path. */
    static final String SHARE_ICON = StandInServer.H5 + "/share-icon.png";

    private State st;
    private byte[] icon;

    @Override
    public void register(StandInServer server) {
        st = server.getState();
        server.route("/courier/Customer/GetComplexList", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                list(c);
            }
        });
        server.route("/courier/Customer/UpdateInfo", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                update(c);
            }
        });
        server.route("/courier/Customer/CustomerChanged", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                memo(c);
            }
        });
        server.route(SHARE_ICON, false, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                c.send(200, "image/png", icon());
            }
        });
        server.route(StandInServer.TOKER + "/EightMillion/GetFriendCustomers", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                State.TokerCounters t = st.toker.get(c.text("ExpCode") + "|" + c.text("OutletName"));
                c.ok(t == null ? new State.TokerCounters() : t);
            }
        });
        server.route(StandInServer.TOKER + "/EightMillion/AcceptInvitation", false, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                accept(c);
            }
        });
        server.route(StandInServer.TOKER + "/EightMillion/AddShare", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                counters(c.text("ExpCode"), c.text("OutletName")).ShareCount++;
                c.ok(null);
            }
        });
        server.routePrefix(StandInServer.H5, false, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                page(c);
            }
        });
    }

    private State.TokerCounters counters(String expCode, String outletName) {
        String key = expCode + "|" + outletName;
        if (!st.toker.containsKey(key)) {
            st.toker.put(key, new State.TokerCounters());
        }
        return st.toker.get(key);
    }

    /**
     * {ExpCode, OutletName, Name, Phone}: a customer accepts the invitation of that point (as its
     * page sends it, with no login) and becomes one of its friend customers, once per phone.
     */
    private void accept(Call c) throws IOException {
        boolean known = false;
        for (State.Point p : st.points.values()) {
            known |= p.PointName.equals(c.text("OutletName")) && c.text("ExpCode").equals(st.company(p.CompanyGuid).ExpCode);
        }
        if (!known) {
            c.refuse("邀请已失效");
        } else if (c.text("Name").trim().isEmpty()) {
            c.refuse("请输入姓名");
        } else if (!c.text("Phone").matches("1\\d{10}")) {
            c.refuse("请输入正确的手机号");
        } else {
            State.TokerCounters t = counters(c.text("ExpCode"), c.text("OutletName"));
            t.friends.put(c.text("Phone"), c.text("Name").trim());
            t.CustomerCount = t.friends.size();
            c.ok(null);
        }
    }

    /** Whether one of the courier's orders from this customer has been collected. */
    private boolean shipped(State.Customer cu) {
        for (State.Order o : st.orders.values()) {
            if (o.took && cu.staffId.equals(o.staffId) && cu.Phone.equals(o.Sender.get("MobilePhone"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * {Keywords, CustomerLabel, OrderType ("0" all, "1" not shipped, "2" shipped), DayType ("0"
     * customers new or sending today, "1" all), PageIndex, PageSize}: the current courier's customers.
     */
    private void list(Call c) throws IOException {
        State.Staff s = st.currentStaff(c.session());
        String key = c.text("Keywords");
        String label = c.text("CustomerLabel");
        String orderType = c.text("OrderType");
        boolean today = "0".equals(c.text("DayType"));
        String day = State.day(st.now());
        List<State.Customer> found = new ArrayList<>();
        for (State.Customer cu : st.customers) {
            if (s == null || !s.StaffId.equals(cu.staffId)) {
                continue;
            }
            if (!key.isEmpty() && !(cu.LinkMan + cu.Phone + cu.CompanyName + cu.ShortName + cu.Remark).contains(key)) {
                continue;
            }
            if (!label.isEmpty() && !label.equals(cu.CustomerLabel)) {
                continue;
            }
            if (("1".equals(orderType) && shipped(cu)) || ("2".equals(orderType) && !shipped(cu))) {
                continue;
            }
            if (today && !day.equals(State.day(cu.createdAt)) && !day.equals(State.day(cu.lastOrderAt))) {
                continue;
            }
            found.add(cu);
        }
        Collections.sort(found, new Comparator<State.Customer>() {
            @Override
            public int compare(State.Customer a, State.Customer b) {
                return Long.compare(b.lastOrderAt, a.lastOrderAt);
            }
        });
        List<Object> rows = new ArrayList<>();
        for (State.Customer cu : found) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("CustomerID", cu.CustomerID);
            r.put("LinkMan", cu.LinkMan);
            r.put("Phone", cu.Phone);
            r.put("CompanyName", cu.CompanyName);
            r.put("ShortName", cu.ShortName);
            r.put("Source", cu.Source);
            r.put("CustomerLabel", cu.CustomerLabel);
            r.put("Remark", cu.Remark);
            r.put("UserImg", cu.UserImg);
            r.put("OrderCount", String.valueOf(cu.OrderCount));
            r.put("LastOrderAddress", cu.LastOrderAddress);
            r.put("LastOrderCode", cu.LastOrderCode);
            r.put("CreateTime", State.format(cu.createdAt));
            rows.add(r);
        }
        c.ok(Paging.page(rows, c.pageIndex(), c.pageSize(20)));
    }

    /** {CustomerID, Phone?, CompanyName?, CustomerLabel?, Remark?}: edits one of the courier's customers. */
    private void update(Call c) throws IOException {
        State.Customer found = null;
        for (State.Customer cu : st.customers) {
            State.Staff s = st.staff.get(cu.staffId);
            if (cu.CustomerID.equals(c.text("CustomerID")) && s != null && s.UserID.equals(c.session().userId)) {
                found = cu;
            }
        }
        if (found == null) {
            c.refuse("没有该客户");
            return;
        }
        if (c.has("CustomerLabel") && !LABELS.contains(c.text("CustomerLabel"))) {
            c.refuse("客户标签不正确");
            return;
        }
        if (c.param("Phone") != null) {
            if (c.text("Phone").isEmpty()) {
                c.refuse("电话不能为空");
                return;
            }
            found.Phone = c.text("Phone");
        }
        if (c.param("CompanyName") != null) {
            found.CompanyName = c.text("CompanyName");
            found.ShortName = found.CompanyName.isEmpty() ? found.LinkMan : found.CompanyName;
        }
        if (c.param("CustomerLabel") != null) {
            found.CustomerLabel = c.text("CustomerLabel");
        }
        if (c.param("Remark") != null) {
            found.Remark = c.text("Remark");
        }
        c.ok(null);
    }

    /** UserID (the customer's CustomerID), CustomerMemo, StaffId?: the remark on a customer of the courier's record. */
    private void memo(Call c) throws IOException {
        State.Staff s = st.currentStaff(c.session(), c.param("StaffId"), null);
        State.Customer found = null;
        for (State.Customer cu : st.customers) {
            if (s != null && s.StaffId.equals(cu.staffId) && cu.CustomerID.equals(c.text("UserID"))) {
                found = cu;
            }
        }
        if (c.text("CustomerMemo").isEmpty()) {
            c.refuse("备注不能为空");
        } else if (found == null) {
            c.refuse("没有该客户");
        } else {
            found.Remark = c.text("CustomerMemo");
            c.ok(null);
        }
    }

    /** A 120-pixel blue square with a white disc, as PNG. */
    private byte[] icon() throws IOException {
        if (icon == null) {
            BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(new Color(0x1E88E5));
            g.fillRect(0, 0, 120, 120);
            g.setColor(Color.WHITE);
            g.fillOval(30, 30, 60, 60);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            icon = out.toByteArray();
        }
        return icon;
    }

    /**
     * The H5 page (any path under the prefix; the app's route is in the hash, e.g.
     * #/add-friend?auth=..&ExpCode=..&OutletName=..). With a token it reads the friend counters
     * from the toker API and offers to share the invitation (the link without the token) through
     * the app's WeChat bridge (each share reported to AddShare); without one it is the invitation as
     * a friend sees it, where a name and phone accept it (AcceptInvitation).
     */
    private void page(Call c) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>新客户</title></head>"
                + "<body><h3>邀请好友</h3><div id=\"info\">加载中…</div>"
                + "<div id=\"share\" style=\"display:none\"><button onclick=\"share('1')\">分享给微信好友</button> "
                + "<button onclick=\"share('2')\">分享到朋友圈</button></div>"
                + "<div id=\"accept\" style=\"display:none\"><p><input id=\"name\" placeholder=\"姓名\"></p>"
                + "<p><input id=\"phone\" type=\"tel\" placeholder=\"手机号\"></p>"
                + "<button onclick=\"accept()\">接受邀请</button><p id=\"note\"></p></div><script>\n"
                + "var h = location.hash, q = h.indexOf('?') < 0 ? '' : h.substring(h.indexOf('?') + 1), p = {};\n"
                + "q.split('&').forEach(function (kv) { var i = kv.indexOf('='); if (i > 0) "
                + "p[kv.substring(0, i)] = decodeURIComponent(kv.substring(i + 1)); });\n"
                + "if (window.Android && Android.setTitle) { Android.setTitle('新客户'); }\n"
                + "function post(path, body, auth, done) {\n"
                + "  var x = new XMLHttpRequest();\n"
                + "  x.open('POST', '" + StandInServer.TOKER + "/EightMillion/' + path);\n"
                + "  x.setRequestHeader('Content-Type', 'application/json; charset=utf-8');\n"
                + "  if (auth) { x.setRequestHeader('auth', auth); }\n"
                + "  x.onload = function () { var r = {}; try { r = JSON.parse(x.responseText); } catch (e) {}\n"
                + "    done(x.status == 200 && r.Code == '0', r); };\n"
                + "  x.send(JSON.stringify(body));\n"
                + "}\n"
                + "function accept() {\n"
                + "  post('AcceptInvitation', {ExpCode: p.ExpCode || '', OutletName: p.OutletName || '',"
                + " Name: document.getElementById('name').value, Phone: document.getElementById('phone').value}, null,"
                + " function (ok, r) { document.getElementById('note').textContent = ok ? '您已成为好友客户' : (r.Message || '提交失败'); });\n"
                + "}\n"
                + "function share(type) {\n"
                + "  post('AddShare', {ExpCode: p.ExpCode || '', OutletName: p.OutletName || ''}, p.auth, function () {});\n"
                + "  var link = location.origin + location.pathname + '#/add-friend?ExpCode=' + encodeURIComponent(p.ExpCode || '')"
                + " + '&OutletName=' + encodeURIComponent(p.OutletName || '');\n"
                + "  window.Android && Android.invokeNative('weChatShare', JSON.stringify({title: (p.OutletName || '') + '邀请您成为好友客户',"
                + " content: '加为好友客户，寄件下单更方便', url: link, icon: location.origin + '" + SHARE_ICON + "', type: type}));\n"
                + "}\n"
                + "var el = document.getElementById('info');\n"
                + "if (!p.auth) { el.textContent = (p.OutletName || '') + '邀请您成为好友客户';\n"
                + "  document.getElementById('accept').style.display = ''; } else {\n"
                + "var x = new XMLHttpRequest();\n"
                + "x.open('POST', '" + StandInServer.TOKER + "/EightMillion/GetFriendCustomers');\n"
                + "x.setRequestHeader('Content-Type', 'application/json; charset=utf-8');\n"
                + "x.setRequestHeader('auth', p.auth);\n"
                + "x.onload = function () {\n"
                + "  if (x.status != 200) { el.textContent = '登录已过期'; return; }\n"
                + "  var r = JSON.parse(x.responseText).Result || {};\n"
                + "  el.innerHTML = '网点：' + (p.OutletName || '') + '<br>好友客户：' + (r.CustomerCount || 0)"
                + " + '<br>待通过申请：' + (r.CustomerApplyCount || 0) + '<br>分享次数：' + (r.ShareCount || 0)"
                + " + '<br>领取客户：' + (r.GetCustomerCount || 0);\n"
                + "  document.getElementById('share').style.display = ''; };\n"
                + "x.send(JSON.stringify({ExpCode: p.ExpCode || '', OutletName: p.OutletName || ''}));\n"
                + "}\n"
                + "</script></body></html>";
        c.send(200, "text/html; charset=utf-8", html.getBytes(Charset.forName("UTF-8")));
    }
}
