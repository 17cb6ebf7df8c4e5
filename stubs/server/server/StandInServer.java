package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's REST backend (the real one can't be had): an in-process HTTP server on
 * 127.0.0.1 with a free port, its state seeded from stubs/server/data.json and kept in memory.
 * The endpoints are registered by {@link Accounts}, {@link Delivery} and {@link Points}, one
 * handler each.
 * Answers use the envelope the app reads: the legacy parsers (ApiClient) read
 * {"result":{"isSuccess":true,"result":...}} or {"result":{"isSuccess":false,"errorCode":n,
 * "errorMessage":"...","errorData":"..."}}; the Retrofit services read the same fields flat
 * (BaseResponse). errorData is JSON text, which both read as a string.
 */
public final class StandInServer {

    /** One endpoint: returns the payload (a JsonElement, String, Number or Boolean) or throws Fail. */
    public interface Handler { Object handle(Req req) throws Fail; }

    /** WRAPPED: legacy parsers; FLAT: Retrofit; BOTH: a path both clients call (object payloads). */
    enum Style { WRAPPED, FLAT, BOTH }

    /** A refused request: errorCode, errorMessage (shown by the app) and errorData. */
    public static final class Fail extends Exception {
        final int code;
        final JsonElement data;

        public Fail(int code, String message) { this(code, message, null); }

        public Fail(int code, String message, JsonElement data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** A request: path parameters (":id"), query and body parameters in one object, the bearer token. */
    public static final class Req {
        public final String method;
        public final Map<String, String> path = new HashMap<>();
        public final JsonObject params;
        public final String token;
        /** An upload's file bytes (a multipart request's file part), or null. */
        byte[] file;
        final StandInServer server;

        Req(StandInServer server, String method, JsonObject params, String token) {
            this.server = server;
            this.method = method;
            this.params = params;
            this.token = token;
        }

        public String str(String key) {
            JsonElement e = params.get(key);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public int num(String key, int def) {
            try {
                return Integer.parseInt(str(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public double dbl(String key, double def) {
            try {
                return Double.parseDouble(str(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** A field that may be sent once or repeated, as a list. */
        public JsonArray list(String key) {
            JsonElement e = params.get(key);
            if (e != null && e.isJsonArray()) return e.getAsJsonArray();
            JsonArray one = new JsonArray();
            if (e != null && !e.isJsonNull()) one.add(e);
            return one;
        }

        /** The signed-in user of the Authorization header, or null. */
        public JsonObject userOrNull() {
            JsonElement id = server.data.getAsJsonObject("tokens").get(token);
            return id == null ? null : server.find("users", id.getAsString());
        }

        /** The signed-in user; a missing or unknown token is refused as the real server does. */
        public JsonObject user() throws Fail {
            JsonObject user = userOrNull();
            if (user == null) throw new Fail(401, "登入已逾時，請重新登入");
            return user;
        }
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Style style;
        final Handler handler;

        Route(String method, String pattern, Style style, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/");
            this.style = style;
            this.handler = handler;
        }
    }

    static final String API = "/api/v2/";
    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The whole state (the seed's collections as they change); tests may read and change it. */
    public final JsonObject data;
    /** Codes sent by SMS: phone → {code, expiresAt (ms)}; there is no SMS, tests read them here. */
    final Map<String, JsonObject> smsCodes = new HashMap<>();
    /** Uploaded files' bytes by their row's objectId (served at files/:id). */
    final Map<String, byte[]> fileBytes = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();
    /** When set, each request and the outcome are printed (the start command shows what the app asked). */
    public boolean log;
    private HttpServer http;
    private String baseUrl;

    public StandInServer() {
        this(new File(System.getProperty("standin.data", "stubs/server/data.json")));
    }

    public StandInServer(File seed) {
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            // each area's further seed in data/*.json: its lists are appended, its objects' keys added
            File[] more = new File(seed.getParentFile(), "data").listFiles((dir, name) -> name.endsWith(".json"));
            if (more != null) {
                java.util.Arrays.sort(more);
                for (File part : more) {
                    JsonObject extra = JsonParser.parseString(new String(Files.readAllBytes(part.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : extra.entrySet()) {
                        JsonElement have = data.get(e.getKey());
                        if (have != null && have.isJsonArray() && e.getValue().isJsonArray()) have.getAsJsonArray().addAll(e.getValue().getAsJsonArray());
                        else if (have != null && have.isJsonObject() && e.getValue().isJsonObject()) e.getValue().getAsJsonObject().entrySet().forEach(x -> have.getAsJsonObject().add(x.getKey(), x.getValue()));
                        else data.add(e.getKey(), e.getValue());
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server seed " + seed, e);
        }
        Accounts.register(this);
        Stores.register(this); // before Delivery: its GET toBuyStores/:storeId would take toBuyStores/search
        Delivery.register(this);
        Orders.register(this); // before Checkout: its order answer adds isAfterExpectedTime
        Checkout.register(this);
        Orders.registerLast(this);
        Points.register(this);
        GroupBuys.register(this);
        Coupons.register(this);
        Mine.register(this);
        Push.register(this);
    }

    /** Starts on 127.0.0.1 with a free port; returns the API root, ending in "/". */
    public synchronized String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + API;
        return baseUrl;
    }

    /** Not synchronized: stopping waits for the dispatcher, which may be waiting to serve a request. */
    public void stop() {
        HttpServer running = http;
        http = null;
        if (running != null) running.stop(0);
    }

    public String baseUrl() { return baseUrl; }

    /** The last login or verification code sent to this phone (null when none was sent). */
    public synchronized String lastSmsCode(String phone) {
        JsonObject sent = smsCodes.get(Accounts.normalizePhone(phone));
        return sent == null ? null : sent.get("code").getAsString();
    }

    void route(String method, String pattern, Handler handler) { route(method, pattern, Style.WRAPPED, handler); }

    void route(String method, String pattern, Style style, Handler handler) {
        routes.add(new Route(method, pattern, style, handler));
    }

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        JsonObject params = new JsonObject();
        readForm(ex.getRequestURI().getRawQuery(), params);
        byte[] raw = ex.getRequestBody().readAllBytes();
        String body = new String(raw, StandardCharsets.UTF_8).trim();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        boolean readable = true;
        byte[] upload = null;
        try {
            if (type.contains("x-www-form-urlencoded")) {
                readForm(body, params);
            } else if (type.contains("multipart/form-data")) {
                // an upload: the file part's name and its bytes (between the part's headers and the next boundary)
                String bytes = new String(raw, StandardCharsets.ISO_8859_1);
                java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(bytes);
                if (file.find()) {
                    params.addProperty("fileName", new String(file.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                    int start = bytes.indexOf("\r\n\r\n", file.end()) + 4;
                    int end = bytes.indexOf("\r\n--" + type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), start);
                    upload = java.util.Arrays.copyOfRange(raw, start, end < 0 ? raw.length : end);
                    params.addProperty("size", upload.length);
                }
            } else if (body.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    params.add(e.getKey(), e.getValue());
                }
            }
        } catch (RuntimeException e) {
            readable = false;
        }
        String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        String token = auth.startsWith("Bearer ") ? auth.substring(7).trim() : auth;
        String answer;
        byte[] out = null;
        String contentType = "application/json; charset=utf-8";
        synchronized (this) {
            Req req = new Req(this, method, params, token);
            req.file = upload;
            Route route = path.startsWith(API) ? match(method, path.substring(API.length()), req) : null;
            if (!readable) {
                answer = envelope(Style.WRAPPED, false, null, 400, "無法解析的請求內容", null);
            } else if (route == null) {
                answer = envelope(Style.WRAPPED, false, null, 404, "找不到 " + method + " " + path, null);
            } else {
                Object payload;
                try {
                    payload = route.handler.handle(req);
                    answer = hostTimesOfDay(envelope(route.style, true, payload, 0, "", null));
                    if (payload instanceof Raw) {
                        out = ((Raw) payload).body;
                        answer = "";
                        contentType = ((Raw) payload).type;
                    }
                } catch (Fail f) {
                    answer = envelope(route.style, false, null, f.code, f.getMessage(), f.data);
                } catch (RuntimeException e) {
                    answer = envelope(route.style, false, null, 500, "伺服器錯誤：" + e, null);
                }
            }
        }
        if (log) {
            System.out.println("  [server] " + method + " " + path.replace(API, "") + " -> "
                    + (answer.contains("\"isSuccess\":false") ? answer.replaceAll(".*\"errorMessage\":\"([^\"]*)\".*", "failed: $1") : "ok"));
        }
        if (out == null) out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Route match(String method, String path, Req req) {
        String[] parts = path.split("/");
        for (Route r : routes) {
            if (!r.method.equals(method) || r.parts.length != parts.length) continue;
            Map<String, String> found = new HashMap<>();
            boolean ok = true;
            for (int i = 0; i < parts.length && ok; i++) {
                if (r.parts[i].startsWith(":")) found.put(r.parts[i].substring(1), decode(parts[i]));
                else ok = r.parts[i].equals(parts[i]);
            }
            if (ok) {
                req.path.putAll(found);
                return r;
            }
        }
        return null;
    }

    private static String envelope(Style style, boolean ok, Object payload, int code, String message, JsonElement errorData) {
        JsonObject inner = new JsonObject();
        inner.addProperty("isSuccess", ok);
        if (ok) {
            inner.add("result", new Gson().toJsonTree(payload instanceof Raw ? "" : payload));
        } else {
            inner.addProperty("errorCode", code);
            inner.addProperty("errorMessage", message);
            inner.addProperty("errorData", errorData == null ? "" : errorData.toString());
        }
        if (style == Style.FLAT) return inner.toString();
        JsonObject outer = new JsonObject();
        if (style == Style.BOTH) {
            // Retrofit reads isSuccess and result at the top; the legacy parser reads result.isSuccess
            // and result.result, so "result" holds the payload's fields and the envelope's.
            JsonObject both = ok && inner.get("result").isJsonObject() ? inner.getAsJsonObject("result").deepCopy() : new JsonObject();
            for (Map.Entry<String, JsonElement> e : inner.entrySet()) {
                both.add(e.getKey(), e.getValue());
                if (!e.getKey().equals("result")) outer.add(e.getKey(), e.getValue());
            }
            outer.add("result", both);
            return outer.toString();
        }
        outer.add("result", inner);
        return outer.toString();
    }

    private static void readForm(String form, JsonObject into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            String key = decode(pair.substring(0, eq));
            JsonElement value = new com.google.gson.JsonPrimitive(decode(pair.substring(eq + 1)));
            if (!into.has(key)) {
                into.add(key, value);
            } else {
                // a repeated field ("phones[]=a&phones[]=b") is a list
                JsonArray list = into.get(key).isJsonArray() ? into.getAsJsonArray(key) : new JsonArray();
                if (!into.get(key).isJsonArray()) list.add(into.get(key));
                list.add(value);
                into.add(key, list);
            }
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** An answer outside the envelope: a plain page of a web host we lack, a third party's answer. */
    static class Raw {
        final String type;
        final byte[] body;

        Raw(String type, String body) {
            this(type, body.getBytes(StandardCharsets.UTF_8));
        }

        Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    /** A plain HTML page served in place of a web host we lack (terms, payment pages). */
    static final class Page extends Raw {
        Page(String html) { super("text/html; charset=utf-8", html); }
    }

    private static final java.util.regex.Pattern TIME_OF_DAY = java.util.regex.Pattern.compile("1970-01-01T(\\d\\d:\\d\\d:\\d\\d)\\.000Z");

    /**
     * The seed's times of day (opening hours, stored on 1970-01-01) are wall-clock times of the host's
     * zone: each is answered as the instant of that time on 1970-01-01 there, which the app reads back
     * as the same time of day.
     */
    public static String hostTimesOfDay(String answer) {
        java.util.regex.Matcher m = TIME_OF_DAY.matcher(answer);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            long at = java.time.LocalDateTime.parse("1970-01-01T" + m.group(1)).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
            m.appendReplacement(out, iso(at));
        }
        return m.appendTail(out).toString();
    }

    // ---- helpers for the handlers ----

    static String iso(long millis) {
        return ISO.format(Instant.ofEpochMilli(millis));
    }

    static long millis(String iso) {
        try {
            return Instant.parse(iso).toEpochMilli();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String newId() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 10; i++) s.append("abcdefghijkmnpqrstuvwxyz23456789".charAt(RANDOM.nextInt(32)));
        return s.toString();
    }

    static String newToken() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 32; i++) s.append(Integer.toHexString(RANDOM.nextInt(16)));
        return s.toString();
    }

    static String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) s.append(RANDOM.nextInt(10));
        return s.toString();
    }

    JsonArray table(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    /** The row of a table with this objectId, or null. */
    public JsonObject find(String table, String id) {
        for (JsonElement e : table(table)) {
            if (e.getAsJsonObject().get("objectId").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    JsonObject need(String table, String id, String what) throws Fail {
        JsonObject row = find(table, id);
        if (row == null) throw new Fail(404, "找不到" + what);
        return row;
    }

    /** Adds a row with a new objectId and its createdAt/updatedAt. */
    JsonObject insert(String table, JsonObject row) {
        String now = iso(System.currentTimeMillis());
        row.addProperty("objectId", newId());
        row.addProperty("createdAt", now);
        row.addProperty("updatedAt", now);
        table(table).add(row);
        return row;
    }
}
