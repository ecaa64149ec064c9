package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * App-level endpoints: the version check, feedback, the log host (write and the per-phone
 * switch), and the file host (upload, and serving the stored files back).
 */
final class AppArea implements Area {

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
