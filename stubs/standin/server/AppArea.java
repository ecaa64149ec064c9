package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * App-level endpoints: the version check, the activity centre page, feedback, the log host
 * (write and the per-phone switch), and the file host (upload, and serving the stored files back).
 */
final class AppArea implements Area {

    /** The activity centre page (ActivityCenterActivity). Not an ApiConfig path. */
    static final String ACTIVITY_PAGE = StandInServer.H5 + "/activity";

    private State st;

    @Override
    public void register(StandInServer server) {
        st = server.getState();
        server.route("/courier/App/GetVseriosn", false, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                version(c);
            }
        });
        server.route("/courier/App/H5Url", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                if ("Activity".equalsIgnoreCase(c.text("type"))) {
                    c.ok(c.base() + ACTIVITY_PAGE);
                } else {
                    c.refuse("暂无该页面");
                }
            }
        });
        server.route(ACTIVITY_PAGE, false, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                activityPage(c);
            }
        });
        server.route("/courier/App/AddFeedBack", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                feedback(c);
            }
        });
        server.route(StandInServer.LOG + "/write", false, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                writeLog(c);
            }
        });
        server.route(StandInServer.LOG + "/home/query", false, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                String v = st.logSwitch.get(c.text("mobile"));
                c.plain(v == null ? "1" : v);
            }
        });
        server.route(StandInServer.FILE + "/fileupload.ashx", true, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                upload(c);
            }
        });
        server.routePrefix(StandInServer.FILE + "/files/", false, new Endpoint() {
            @Override
            public void handle(Call c) throws IOException {
                String name = c.path().substring(c.path().lastIndexOf('/') + 1);
                State.StoredFile f = st.files.get(name);
                if (f == null) {
                    c.fail(404, "404 Not Found");
                } else {
                    c.send(200, f.contentType, f.data);
                }
            }
        });
    }

    /** AppID, TerminalId?, Version?: the newest published version of that app, or no Result. */
    private void version(Call c) throws IOException {
        State.AppVersion newest = null;
        for (State.AppVersion v : st.versions) {
            if (v.AppID.equals(c.text("AppID")) && (newest == null || v.VersionInt > newest.VersionInt)) {
                newest = v;
            }
        }
        c.ok(newest);
    }

    /**
     * The activity centre: once the app hands it the token (getUserInfo), it greets the courier
     * with the profile from GetCourierInfo; its buttons call the app's share and back-home bridge.
     */
    private void activityPage(Call c) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>活动中心</title></head>"
                + "<body><h3>活动中心</h3><div id=\"who\"></div>"
                + "<p>邀请客户扫码在线下单，寄件更方便。</p>"
                + "<button onclick=\"window.Android && Android.share()\">分享</button> "
                + "<button onclick=\"window.Android && Android.backHome()\">返回首页</button><script>\n"
                + "function getUserInfo(token) {\n"
                + "  var x = new XMLHttpRequest();\n"
                + "  x.open('POST', '/courier/BasicInfo/GetCourierInfo');\n"
                + "  x.setRequestHeader('Content-Type', 'application/json; charset=utf-8');\n"
                + "  x.setRequestHeader('auth', token || '');\n"
                + "  x.onload = function () {\n"
                + "    if (x.status != 200) { return; }\n"
                + "    var r = JSON.parse(x.responseText).Result || {};\n"
                + "    document.getElementById('who').textContent = (r.Man || '') + (r.PointName ? '（' + r.PointName + '）' : '') + '，您好';\n"
                + "  };\n"
                + "  x.send(JSON.stringify({Source: 'SPB'}));\n"
                + "}\n"
                + "</script></body></html>";
        c.send(200, "text/html; charset=utf-8", html.getBytes(Charset.forName("UTF-8")));
    }

    /** FeedBackCommit {Title, Content, Moblie?, AppVersion?, PhoneType, PhoneVersion?, Images?}: kept as sent. */
    private void feedback(Call c) throws IOException {
        JsonElement entry = c.json();
        if (!entry.isJsonObject() || !entry.getAsJsonObject().has("Content")
                || entry.getAsJsonObject().get("Content").getAsString().trim().isEmpty()) {
            c.refuse("请填写反馈内容");
            return;
        }
        JsonObject o = entry.getAsJsonObject();
        o.addProperty("UserID", c.session().userId);
        st.feedback.add(o);
        c.ok(null);
    }

    /** A StatEntity as JSON: kept in the log and echoed on the console. */
    private void writeLog(Call c) throws IOException {
        JsonElement entry = c.json();
        if (!entry.isJsonObject()) {
            c.refuse("日志格式不正确");
            return;
        }
        st.logs.add(entry.getAsJsonObject());
        System.out.println("[standin] log: " + entry);
        c.ok(null);
    }

    /** Multipart, one part "file": stores it under a new name and answers its URL as plain text. */
    private void upload(Call c) throws IOException {
        Call.Part file = null;
        for (Call.Part p : c.parts()) {
            if (p.fileName != null && (file == null || "file".equals(p.name))) {
                file = p;
            }
        }
        if (file == null || file.data.length == 0) {
            c.fail(400, "没有收到文件");
            return;
        }
        String original = file.fileName;
        int dot = original.lastIndexOf('.');
        String ext = dot < 0 ? "" : original.substring(dot).toLowerCase();
        State.StoredFile f = new State.StoredFile();
        f.name = st.newGuid().replace("-", "") + ext;
        f.originalName = original;
        f.contentType = ".png".equals(ext) ? "image/png"
                : ".jpg".equals(ext) || ".jpeg".equals(ext) ? "image/jpeg" : "application/octet-stream";
        f.data = file.data;
        f.uploadedBy = c.session().userId;
        st.files.put(f.name, f);
        c.plain(c.base() + StandInServer.FILE + "/files/" + f.name);
    }
}
