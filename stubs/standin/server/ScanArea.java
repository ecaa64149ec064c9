package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Waybill scans: receiving, dispatching and signing add events to the scanned waybills' tracks
 * (which TrackQuery shows). A signed waybill takes no further scans.
 */
final class ScanArea implements Area {

    private State st;

    @Override
    public void register(StandInServer server) {
        st = server.getState();
        server.route("/order/Scan/RecvScan", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                scan(c, 2);
            }
        });
        server.route("/order/Scan/DispatchScan", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                scan(c, 6);
            }
        });
        server.route("/order/Scan/SignScan", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                scan(c, 3);
            }
        });
    }

    private boolean signed(String expNo) {
        for (State.TrackEvent e : st.tracks) {
            if (e.ExpNo.equalsIgnoreCase(expNo) && e.state == 3) {
                return true;
            }
        }
        return false;
    }

    private long time(String text) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setLenient(false);
        try {
            return f.parse(text).getTime();
        } catch (ParseException e) {
            return st.now();
        }
    }

    /** JSON array of {PhoneModel, BillNo, ScanTime, StaffId?, Image?}: one event per waybill. */
    private void scan(Call c, int state) throws IOException {
        State.Staff s = st.currentStaff(c.session());
        List<JsonObject> items = new ArrayList<>();
        String refusal = null;
        if (s == null || s.status != State.StaffStatus.BOUND) {
            refusal = "您还没有绑定网点";
        } else if (!c.json().isJsonArray() || c.json().getAsJsonArray().size() == 0) {
            refusal = "没有需要上传的单号";
        } else {
            for (JsonElement e : c.json().getAsJsonArray()) {
                JsonObject o = e.isJsonObject() ? e.getAsJsonObject() : null;
                String no = o != null && o.has("BillNo") ? o.get("BillNo").getAsString().trim() : "";
                if (no.isEmpty()) {
                    refusal = "单号不能为空";
                } else if (signed(no)) {
                    refusal = "运单" + no + "已签收";
                }
                items.add(o);
            }
        }
        Map<String, Object> r = new LinkedHashMap<>();
        if (refusal != null) {
            r.put("Succeed", false);
            r.put("Message", false);
            c.refuse(refusal, r);
            return;
        }
        State.Point p = st.point(s.StippleGuid);
        String code = st.company(p.CompanyGuid).ExpCode;
        for (JsonObject o : items) {
            String no = o.get("BillNo").getAsString().trim();
            String station;
            if (state == 2) {
                station = "【" + p.PointName + "】已收件";
            } else if (state == 6) {
                station = "【" + p.PointName + "】快递员 " + s.Man + "（" + s.Tel + "）正在派件";
            } else {
                station = "【" + p.PointName + "】已签收，感谢使用" + st.company(p.CompanyGuid).ExpCompany;
            }
            State.TrackEvent e = st.track(no, code, state, station, s.StaffId);
            e.at = time(o.has("ScanTime") ? o.get("ScanTime").getAsString() : "");
            if (o.has("Image") && !o.get("Image").isJsonNull()) {
                e.image = o.get("Image").getAsString();
            }
        }
        r.put("Succeed", true);
        r.put("Message", true);
        c.ok(r);
    }
}
