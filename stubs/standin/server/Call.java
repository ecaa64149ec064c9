package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request to the stand-in server: its parameters (query string, form fields, the top level of
 * a JSON body, or multipart parts), the session named by its auth header, and the ways to answer
 * it (the {Code, Message, Result} envelope, plain text, bytes or a bare HTTP status).
 */
public final class Call {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One part of a multipart/form-data body. */
    public static final class Part {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Part(String name, String fileName, String contentType, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    private final HttpExchange exchange;
    private final String path;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final List<Part> parts = new ArrayList<>();
    private JsonElement json = JsonNull.INSTANCE;
    private State.Session session;
    private boolean answered;

    Call(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        this.path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query);
        }
        byte[] body = readAll(exchange.getRequestBody());
        String type = header("Content-Type");
        String lower = type == null ? "" : type.toLowerCase();
        if (lower.startsWith("multipart/")) {
            parseMultipart(body, type);
        } else if (lower.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, UTF8));
        } else if (body.length > 0) {
            String text = new String(body, UTF8).trim();
            if (text.startsWith("{") || text.startsWith("[") || text.equals("null")) {
                try {
                    json = new JsonParser().parse(text);
                } catch (JsonParseException e) {
                    json = JsonNull.INSTANCE;
                }
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                        JsonElement v = e.getValue();
                        if (v.isJsonPrimitive()) {
                            params.put(e.getKey(), v.getAsString());
                        }
                    }
                }
            }
        }
    }

    /** The request path as sent, e.g. /Account/UserInfo/LoginByPwd. */
    public String path() {
        return path;
    }

    public String method() {
        return exchange.getRequestMethod();
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** http://host:port as the client addressed this server; used to build links back to it. */
    public String base() {
        String host = header("Host");
        if (host == null) {
            host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
        }
        return "http://" + host;
    }

    /** A query, form or top-level JSON value; null when absent or JSON null. */
    public String param(String key) {
        return params.get(key);
    }

    /** The value trimmed, or "" when absent. */
    public String text(String key) {
        String v = params.get(key);
        return v == null ? "" : v.trim();
    }

    public boolean has(String key) {
        String v = params.get(key);
        return v != null && !v.trim().isEmpty();
    }

    /** A filter flag sent as true/false or 1/0; null when not sent. */
    public Boolean flag(String key) {
        String v = text(key);
        if (v.isEmpty()) {
            return null;
        }
        return "true".equalsIgnoreCase(v) || "1".equals(v);
    }

    /** The 1-based page index, 1 when absent or not a number. */
    public int pageIndex() {
        return number("PageIndex", 1);
    }

    public int pageSize(int fallback) {
        return number("PageSize", fallback);
    }

    private int number(String key, int fallback) {
        try {
            int n = Integer.parseInt(text(key));
            return n > 0 ? n : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The whole JSON body (JsonNull when the body is absent, not JSON, or the literal null). */
    public JsonElement json() {
        return json;
    }

    /** A nested object of the JSON body, or null. */
    public JsonObject object(String key) {
        if (json.isJsonObject()) {
            JsonElement v = json.getAsJsonObject().get(key);
            if (v != null && v.isJsonObject()) {
                return v.getAsJsonObject();
            }
        }
        return null;
    }

    public List<Part> parts() {
        return parts;
    }

    /** The session of the auth header, or null (set by the server before an authed endpoint runs). */
    public State.Session session() {
        return session;
    }

    void session(State.Session s) {
        this.session = s;
    }

    boolean answered() {
        return answered;
    }

    // ---------------------------------------------------------------- answers

    /** HTTP 200, Code "0", with the given Result (left out when null). */
    public void ok(Object result) throws IOException {
        envelope(200, "0", "", "", result);
    }

    /** HTTP 200, Code "2": a refusal whose Message the app shows to the user. */
    public void refuse(String message) throws IOException {
        envelope(200, "2", message, message, null);
    }

    /** HTTP 200, Code "2" with a Result, for callers that read the refusal from the Result. */
    public void refuse(String message, Object result) throws IOException {
        envelope(200, "2", message, message, result);
    }

    /** Code "1" (an internal error the app does not show) with the given HTTP status. */
    public void internal(int status, String debug) throws IOException {
        envelope(status, "1", "", debug, null);
    }

    private void envelope(int status, String code, String message, String debug, Object result) throws IOException {
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("Code", code);
        env.put("Message", message);
        env.put("DebugMsg", debug);
        if (result != null) {
            env.put("Result", result);
        }
        send(status, "application/json; charset=utf-8", GSON.toJson(env).getBytes(UTF8));
    }

    /**
     * A non-2xx status with a plain-text body. Used where the caller only looks at the status
     * (Retrofit calls that ignore Code); those callers show the body as it is.
     */
    public void fail(int status, String message) throws IOException {
        send(status, "text/plain; charset=utf-8", message.getBytes(UTF8));
    }

    /** HTTP 401 with "401" in the body, which is what every caller looks for. */
    public void unauthorized() throws IOException {
        send(401, "application/json; charset=utf-8",
                "{\"Code\":\"401\",\"Message\":\"401 Unauthorized\"}".getBytes(UTF8));
    }

    /** HTTP 200 with a plain-text body, read by the caller as it is. */
    public void plain(String text) throws IOException {
        send(200, "text/plain; charset=utf-8", text.getBytes(UTF8));
    }

    public void send(int status, String contentType, byte[] body) throws IOException {
        answered = true;
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    // ---------------------------------------------------------------- parsing

    private void parseForm(String s) throws UnsupportedEncodingException {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private void parseMultipart(byte[] body, String contentType) {
        String boundary = null;
        for (String piece : contentType.split(";")) {
            String p = piece.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                boundary = p.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(UTF8);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, UTF8);
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // CRLF before the next delimiter
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            Map<String, String> h = new HashMap<>();
            for (String line : headers.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    h.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
                }
            }
            String disposition = h.get("content-disposition");
            String name = attribute(disposition, "name");
            String fileName = attribute(disposition, "filename");
            if (fileName == null && name != null) {
                params.put(name, new String(data, UTF8));
            }
            parts.add(new Part(name, fileName, h.get("content-type"), data));
            pos = next;
        }
    }

    private static String attribute(String header, String key) {
        if (header == null) {
            return null;
        }
        for (String piece : header.split(";")) {
            String p = piece.trim();
            if (p.startsWith(key + "=")) {
                return p.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
