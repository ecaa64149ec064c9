package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Real-name data: the courier's own verification, senders' identities attached to orders, and
 * the address data filed for the police per waybill. The app reads only the HTTP status of
 * RealNameAuth and ChoiceRealNameInformation, so their refusals are a 400 whose plain-text body
 * says why.
 */
final class RealNameArea implements Area {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK = "10X98765432";

    private State st;

    @Override
    public void register(StandInServer server) {
        st = server.getState();
        server.route("/shipper/UserInfo/RealNameAuth", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                realNameAuth(c);
            }
        });
        server.route("/shipper/SenderRealNameInformation/GetRealNameInformationList", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                identities(c);
            }
        });
        server.route("/shipper/SenderRealNameInformation/ChoiceRealNameInformation", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                chooseIdentity(c);
            }
        });
        server.route("/order/ExpOrderRealName/AddEditExpOrderRealName", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                addIdentity(c);
            }
        });
        server.route("/order/Police/GetOrderAddressInfo", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                policeInfo(c);
            }
        });
        server.route("/order/Police/SaveOrderAddressInfo", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                savePoliceInfo(c);
            }
        });
    }

    /**
     * {UserID, Name, IdCode, IdentityID_P?, IdentityID_S?, Is_LongTerm "1"|"0", StartTime,
     * Effective0Time, StaffId?, Sources}: checks the ID number (18 characters with a valid check
     * character) and the expiry, then records the identity as certified.
     */
    private void realNameAuth(Call c) throws IOException {
        State.User u = st.user(c.session());
        String name = c.text("Name");
        String id = c.text("IdCode").toUpperCase();
        boolean longTerm = "1".equals(c.text("Is_LongTerm"));
        String end = c.text("Effective0Time").replaceAll("[^0-9]", "");
        if (name.isEmpty()) {
            c.fail(400, "姓名不能为空");
            return;
        }
        if (!validId(id)) {
            c.fail(400, "身份证号码不正确");
            return;
        }
        if (!longTerm) {
            if (end.length() != 8) {
                c.fail(400, "身份证有效期不正确");
                return;
            }
            if (end.compareTo(State.day(st.now()).replace("-", "")) < 0) {
                c.fail(400, "身份证已过期");
                return;
            }
        }
        for (State.User other : st.users.values()) {
            if (other != u && "1".equals(other.IsCertificate) && id.equals(other.IdentityNo)) {
                c.fail(400, "该身份证已被其他账号认证");
                return;
            }
        }
        u.IdentityName = name;
        u.IdentityNo = id;
        u.IdentityFront = c.param("IdentityID_P");
        u.IdentityBack = c.param("IdentityID_S");
        u.IdentityLongTerm = longTerm ? "1" : "0";
        u.IdentityStart = c.text("StartTime");
        u.IdentityEnd = c.text("Effective0Time");
        u.IsCertificate = "1";
        c.ok(null);
    }

    static boolean validId(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK.charAt(sum % 11) == id.charAt(17);
    }

    /** The ID number with all but its first and last four characters hidden. */
    static String hide(String id) {
        StringBuilder sb = new StringBuilder(id.substring(0, 4));
        for (int i = 4; i < id.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(id.substring(id.length() - 4)).toString();
    }

    private static Map<String, Object> identity(State.SenderIdentity i) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("RealId", i.RealId);
        r.put("CardType", i.CardType);
        r.put("CardName", i.CardName);
        r.put("CardNumber", i.CardNumber);
        r.put("HideCardNumber", i.HideCardNumber);
        r.put("MobilePhone", i.MobilePhone);
        return r;
    }

    private static void attach(State.Order o, State.SenderIdentity i) {
        o.RealNameStatus = 1;
        o.IDCardName = i.CardName;
        o.IDCardNumber = i.CardNumber;
        o.IDCardHideNumber = i.HideCardNumber;
        o.Sender.put("IDCard", i.CardNumber);
    }

    /** {CardName, RealNameType}: the identities on file under exactly that name. */
    private void identities(Call c) throws IOException {
        String name = c.text("CardName");
        List<Object> list = new ArrayList<>();
        for (State.SenderIdentity i : st.identities) {
            if (!name.isEmpty() && i.CardName.equals(name)) {
                list.add(identity(i));
            }
        }
        c.ok(list);
    }

    /** {RealId, MobilePhone, RealNameType, OrderCode, Soures}: attaches an identity on file to the order. */
    private void chooseIdentity(Call c) throws IOException {
        State.Order o = st.ownOrder(c.session(), c.text("OrderCode"));
        State.SenderIdentity found = null;
        for (State.SenderIdentity i : st.identities) {
            if (i.RealId.equals(c.text("RealId"))) {
                found = i;
            }
        }
        if (o == null) {
            c.fail(400, "没有该订单信息");
        } else if (found == null) {
            c.fail(400, "没有该实名信息");
        } else {
            if (c.has("MobilePhone")) {
                found.MobilePhone = c.text("MobilePhone");
            }
            attach(o, found);
            c.ok(null);
        }
    }

    /**
     * {OrderCode?, SenderName, SenderTel?, NumberOfId, RealNameType}: files the sender's ID and
     * attaches it to the order; without an OrderCode (an order not placed yet) it is only filed.
     */
    private void addIdentity(Call c) throws IOException {
        boolean forOrder = c.has("OrderCode");
        State.Order o = forOrder ? st.ownOrder(c.session(), c.text("OrderCode")) : null;
        String name = c.text("SenderName");
        String id = c.text("NumberOfId").toUpperCase();
        if (forOrder && o == null) {
            c.refuse("没有该订单信息");
        } else if (name.isEmpty()) {
            c.refuse("请填写寄件人姓名");
        } else if (!validId(id)) {
            c.refuse("身份证号码不正确");
        } else {
            State.SenderIdentity found = null;
            for (State.SenderIdentity i : st.identities) {
                if (i.CardNumber.equals(id)) {
                    found = i;
                }
            }
            if (found != null && !found.CardName.equals(name)) {
                c.refuse("身份证号码与姓名不符");
                return;
            }
            if (found == null) {
                found = new State.SenderIdentity();
                found.RealId = st.newGuid();
                found.CardName = name;
                found.CardNumber = id;
                found.HideCardNumber = hide(id);
                st.identities.add(found);
            }
            if (c.has("SenderTel")) {
                found.MobilePhone = c.text("SenderTel");
            }
            if (o != null) {
                attach(o, found);
            }
            c.ok(null);
        }
    }

    private static final String[] POLICE_KEYS = {"Name", "MobilePhone", "AddressArea", "ProvinceName", "ProvinceCode",
            "CityName", "CityCode", "ExpAraeName", "ExpAreaCode"};

    /** The filed record of the waybill, else one started from its order's parties, else an empty one. */
    private State.PoliceRecord record(String expNo) {
        State.PoliceRecord r = st.police.get(expNo.toUpperCase());
        if (r != null) {
            return r;
        }
        r = new State.PoliceRecord();
        r.ExpNo = expNo;
        State.Order o = st.orderByExpNo(expNo);
        if (o != null) {
            for (String k : POLICE_KEYS) {
                r.Sender.put(k, State.nz(o.Sender.get(k)));
                r.Receiver.put(k, State.nz(o.Receiver.get(k)));
            }
            r.Sender.put("IDCard", o.IDCardNumber.isEmpty() ? State.nz(o.Sender.get("IDCard")) : o.IDCardNumber);
        }
        return r;
    }

    /** "0" every field filled, "1" some filled, "2" none. */
    private static String type(State.PoliceRecord r) {
        int filled = 0;
        int total = 0;
        for (String k : new String[]{"Name", "MobilePhone", "IDCard", "AddressArea", "ProvinceName", "CityName", "ExpAraeName"}) {
            total++;
            filled += State.nz(r.Sender.get(k)).trim().isEmpty() ? 0 : 1;
        }
        for (String k : new String[]{"Name", "MobilePhone", "AddressArea", "ProvinceName", "CityName", "ExpAraeName"}) {
            total++;
            filled += State.nz(r.Receiver.get(k)).trim().isEmpty() ? 0 : 1;
        }
        return filled == total ? "0" : filled > 0 ? "1" : "2";
    }

    private static Map<String, Object> police(State.PoliceRecord r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ExpNo", r.ExpNo);
        m.put("Type", type(r));
        m.put("Sender", r.Sender);
        m.put("Receiver", r.Receiver);
        return m;
    }

    /** ExpNo (one or comma-joined): each waybill's police record and how complete it is. */
    private void policeInfo(Call c) throws IOException {
        List<Object> list = new ArrayList<>();
        for (String no : c.text("ExpNo").split(",")) {
            if (!no.trim().isEmpty()) {
                list.add(police(record(no.trim())));
            }
        }
        c.ok(list);
    }

    /** JSON {Sender, Receiver, ExpNo}: files the addresses unless the record is already complete. */
    private void savePoliceInfo(Call c) throws IOException {
        String no = c.text("ExpNo");
        if (no.isEmpty()) {
            c.refuse("运单号不能为空");
            return;
        }
        State.PoliceRecord r = record(no);
        if ("0".equals(type(r)) && st.police.containsKey(no.toUpperCase())) {
            c.refuse("信息已完善，不能修改", police(r));
            return;
        }
        State.PoliceRecord changed = new State.PoliceRecord();
        changed.ExpNo = r.ExpNo;
        changed.Sender.putAll(r.Sender);
        changed.Receiver.putAll(r.Receiver);
        copy(c.object("Sender"), changed.Sender, true);
        copy(c.object("Receiver"), changed.Receiver, false);
        String id = State.nz(changed.Sender.get("IDCard")).toUpperCase();
        if (!id.isEmpty() && !validId(id)) {
            c.refuse("身份证号码不正确", police(r));
            return;
        }
        st.police.put(no.toUpperCase(), changed);
        c.ok(police(changed));
    }

    private static void copy(JsonObject from, Map<String, String> to, boolean withId) {
        if (from == null) {
            return;
        }
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            boolean known = "IDCard".equals(e.getKey()) ? withId : java.util.Arrays.asList(POLICE_KEYS).contains(e.getKey());
            if (known && e.getValue().isJsonPrimitive()) {
                to.put(e.getKey(), e.getValue().getAsString().trim());
            }
        }
    }
}
