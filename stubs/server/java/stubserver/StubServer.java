/*
 * Keeps all state in one JSON tree, data, which every request reads and changes in place under the
 * lock on this object. handle parses a Req, stores it in q, and route (or admin for /admin paths)
 * tries the patterns in order, so the first match wins. New records take ids from one counter that
 * starts above the highest id in the data file. Changes the driver should hear of go through emit
 * and emitTask to Realtime, tagged with the request's X-Request-Id. Session tokens exist only in
 * memory.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the driver app's backend server: the HTTP JSON API under /api (envelope
 * success/rc/message, session token in "Authorization: Token token=...") and, through
 * {@link Realtime}, the socket.io channel. State is in memory and starts from the JSON data file
 * only. Run from the test class path: {@code stubserver.StubServer <port> <data.json> [<realtimePort>]}.
 * Paths under /admin (no token) let a test add, change or remove tasks, change the configuration,
 * end a shift from outside and read the whole state.
 */
public final class StubServer implements HttpHandler {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    static final Set<Integer> OPEN = Set.of(0, 1, 2, 3, 6);
    static final Set<String> REPORTS = Set.of("update_mobile_configuration", "update_activity", "traffic_detected",
            "out_of_traffic", "got_home", "left_home", "eta_home", "need_to_leave_view", "start_parking", "stop_parking",
            "rapid_sos", "update_location_history", "client_logs");

    final JsonObject data;
    final Map<String, Long> tokens = new ConcurrentHashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final String loadedAt = now();
    long nextId;
    HttpServer http;
    ExecutorService pool;
    Realtime realtime;
    /** The identity provider stand-in that a merchant's oidc entry names, or null. */
    IdentityProvider provider;
    /** The request being routed; set and used only inside the synchronized block of handle. */
    Req q;

    public static void main(String[] args) throws Exception {
        int rt = args.length > 2 ? Integer.parseInt(args[2]) : 0;
        start(Integer.parseInt(args[0]), JsonParser.parseString(Files.readString(Path.of(args[1]))).getAsJsonObject(), rt);
        System.out.println("stub server on http://127.0.0.1:" + args[0] + "/api" + (rt > 0 ? ", realtime on http://127.0.0.1:" + rt : ""));
    }

    /** Starts HTTP on 127.0.0.1:port and, when realtimePort is above 0, the socket.io server. */
    public static StubServer start(int port, JsonObject data, int realtimePort) throws IOException {
        StubServer s = new StubServer(data);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s);
        s.http.setExecutor(s.pool = Executors.newCachedThreadPool());
        s.http.start();
        try {
            if (realtimePort > 0) s.realtime = new Realtime(realtimePort, s);
            s.provider = IdentityProvider.start(s);
        } catch (IOException e) { // a port already taken: the servers that started stop again
            s.stop();
            throw e;
        }
        return s;
    }

    /** The HTTP port, also when 0 was asked for. */
    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        if (realtime != null) realtime.stop();
        if (provider != null) provider.stop();
    }

    StubServer(JsonObject data) {
        this.data = data;
        nextId = maxId(data) + 1;
        list("tasks").forEach(this::prepare);
    }

    // <editor-fold desc="HTTP plumbing">

    @Override
    public void handle(HttpExchange x) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json";
        try {
            Req r = new Req(x);
            synchronized (this) {
                q = r;
                if (r.is("GET", "/files/*")) {
                    out = must(files.get(r.a.get(0)));
                    type = "application/octet-stream";
                } else {
                    out = GSON.toJson(route()).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Fail f) {
            status = f.status;
            out = GSON.toJson(f.body).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            out = GSON.toJson(err(null, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", type);
        String requestId = x.getRequestHeaders().getFirst("X-Request-Id");
        if (requestId != null) x.getResponseHeaders().set("X-Request-Id", requestId);
        x.sendResponseHeaders(status, out.length);
        x.getResponseBody().write(out);
        x.close();
    }

    /** One parsed request: method, path segments without the /api prefix, query, body and uploaded files. */
    static final class Req {
        final String method, path, host, token, requestId;
        final String[] segs;
        final Map<String, List<String>> query = new HashMap<>();
        final JsonObject body = new JsonObject();
        final Map<String, byte[]> uploads = new LinkedHashMap<>();
        List<String> a = List.of();
        long uid;
        JsonObject user;

        Req(HttpExchange x) throws IOException {
            method = x.getRequestMethod();
            String p = x.getRequestURI().getRawPath();
            path = p.equals("/api") || p.startsWith("/api/") ? p.substring(4) : p;
            segs = path.split("/");
            host = x.getRequestHeaders().getFirst("Host");
            String auth = x.getRequestHeaders().getFirst("Authorization");
            token = auth != null && auth.startsWith("Token token=") ? auth.substring(12).trim() : null;
            requestId = x.getRequestHeaders().getFirst("X-Request-Id");
            String raw = x.getRequestURI().getRawQuery();
            for (String kv : raw == null ? new String[0] : raw.split("&")) {
                int i = kv.indexOf('=');
                query.computeIfAbsent(dec(i < 0 ? kv : kv.substring(0, i)), k -> new ArrayList<>()).add(i < 0 ? "" : dec(kv.substring(i + 1)));
            }
            byte[] bytes = x.getRequestBody().readAllBytes();
            String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                multipart(bytes, type.substring(type.indexOf("boundary=") + 9), body, uploads);
            } else if (bytes.length > 0) {
                JsonElement e = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
                if (e.isJsonObject()) e.getAsJsonObject().entrySet().forEach(m -> body.add(m.getKey(), m.getValue()));
            }
        }

        /** Matches method and path; the "*" segments are captured into {@link #a}. */
        boolean is(String m, String pattern) {
            String[] ps = pattern.split("/");
            if (!m.equals(method) || ps.length != segs.length) return false;
            List<String> args = new ArrayList<>();
            for (int i = 0; i < ps.length; i++) {
                if (ps[i].equals("*")) args.add(segs[i]);
                else if (!ps[i].equals(segs[i])) return false;
            }
            a = args;
            return true;
        }

        long n(int i) {
            try {
                return Long.parseLong(a.get(i));
            } catch (NumberFormatException e) {
                throw fail(404, null, "record not found");
            }
        }

        String qp(String k) {
            return query.containsKey(k) ? query.get(k).get(0) : null;
        }
    }

    static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** Splits a multipart body: text parts go into body (JSON parts parsed), file parts into uploads. */
    static void multipart(byte[] b, String boundary, JsonObject body, Map<String, byte[]> uploads) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        for (int i = indexOf(b, delim, 0), next; i >= 0; i = next) {
            int start = i + delim.length + 2, headEnd = indexOf(b, blank, start);
            next = indexOf(b, delim, start);
            if (next < 0 || headEnd < 0 || headEnd > next) return;
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(b, headEnd + 4, next - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            if (head.contains("filename=")) {
                // the closing delimiter follows one extra line feed, which is not part of the file
                boolean last = next + delim.length < b.length && b[next + delim.length] == '-';
                int len = content.length;
                uploads.put(name.group(1), last && len >= 2 && content[len - 2] == '\r' ? Arrays.copyOf(content, len - 2) : content);
            } else {
                String v = new String(content, StandardCharsets.UTF_8).trim();
                // JSON parts and plain numbers or booleans keep their JSON type; other text stays a string
                body.add(name.group(1), head.contains("application/json") || v.matches("-?\\d+(\\.\\d+)?|true|false") ? JsonParser.parseString(v) : new JsonPrimitive(v));
            }
        }
    }

    static int indexOf(byte[] b, byte[] p, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) {
                if (b[i + j] != p[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** An error reply: HTTP status and envelope. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final JsonObject body;

        Fail(int status, JsonObject body) {
            super(body.toString(), null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    static Fail fail(int status, Integer rc, String message) {
        return new Fail(status, err(rc, message));
    }

    static JsonObject err(Integer rc, String message) {
        return o("success", false, "rc", rc, "message", message);
    }

    /** {success:true} plus the given key/value pairs. */
    static JsonObject ok(Object... kv) {
        JsonObject r = o(kv);
        r.addProperty("success", true);
        return r;
    }

    /** A JSON object from key/value pairs; null values of "rc" are left out. */
    static JsonObject o(Object... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] == null && "rc".equals(kv[i])) continue;
            r.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        }
        return r;
    }

    // </editor-fold>

    // <editor-fold desc="Routing">

    JsonElement route() {
        Req q = this.q;
        JsonObject b = q.body;
        if (q.is("POST", "/tokens") && b.has("oidc_token")) {
            // an ID token from the merchant's identity provider signs its user in
            JsonObject u = provider == null ? null : provider.user(s(b, "oidc_token"));
            if (u == null) throw fail(401, null, "invalid credentials");
            return session(u);
        }
        if (q.is("POST", "/tokens")) {
            JsonObject u = findUser(b);
            if (u == null || !Objects.equals(s(u, "password"), s(b, "password"))) throw fail(401, null, "invalid credentials");
            // a user in several merchants first gets the list to choose from, then signs in to the one chosen
            List<JsonObject> merchants = filter("merchants", m -> arrIn(u, "merchant_uuids").contains(m.get("uuid")));
            if (merchants.size() > 1 && s(b, "merchant_uuid") == null) return ok("merchants_data", merchants);
            if (s(b, "merchant_uuid") != null) {
                if (merchants.stream().noneMatch(m -> s(b, "merchant_uuid").equals(s(m, "uuid")))) throw fail(401, null, "invalid credentials");
                u.add("merchant_uuid", b.get("merchant_uuid"));
            }
            return session(u);
        }
        if (q.is("GET", "/oidc/discover")) {
            // the sign-in settings of the merchant's identity provider (the stand-in IdentityProvider, when one is named)
            JsonObject m = must(filterIn(data, "merchants", x -> Objects.equals(s(x, "uuid"), q.qp("merchant_uuid"))));
            return arrIn(m, "oidc");
        }
        if (q.is("GET", "/tokens/login_with_qr_code_token")) {
            for (JsonObject u : list("users")) {
                if (q.qp("token") != null && q.qp("token").equals(s(u, "qr_token")) && Objects.equals(q.qp("secret"), s(u, "qr_secret"))) return session(u);
            }
            throw fail(401, null, "invalid credentials");
        }
        if (q.is("POST", "/tokens/remind")) {
            must(findUser(b)).addProperty("password_reminder_requested_at", now());
            return ok();
        }
        if (q.is("GET", "/mobile_translates/*")) return must(obj(data, "translations").getAsJsonObject(q.a.get(0)));
        if (q.segs.length > 1 && q.segs[1].equals("admin")) return admin();
        Long uid = q.token == null ? null : tokens.get(q.token);
        if (uid == null) throw fail(401, null, "unauthorized");
        q.uid = uid;
        q.user = find("users", uid);
        JsonObject shift = current(uid);

        // session, user, configuration, device
        if (q.is("DELETE", "/tokens")) {
            tokens.remove(q.token);
            return ok();
        }
        if (q.is("GET", "/client_configuration")) return obj(data, "configuration");
        if (q.is("GET", "/user")) return ok("user", userJson(q.user, q.token));
        if (q.is("GET", "/user/teams")) return ok("teams", arr("teams"));
        if (q.is("GET", "/user/last_logs_requested_at")) return ok("last_logs_requested_at", q.user.get("last_logs_requested_at"));
        if (q.is("POST", "/user/profile_image")) {
            q.user.addProperty("profile_image", store(q.uploads.get("file")));
            return ok("user", userJson(q.user, q.token));
        }
        if (q.is("POST", "/user/*") && REPORTS.contains(q.a.get(0)) || q.is("POST", "/analytics/*")
                || q.is("POST", "/beacons/report") || q.is("POST", "/driver_alerts") || q.is("POST", "/driver_feedback")) {
            JsonObject r = o("path", q.path, "user_id", uid, "at", now(), "body", b);
            q.uploads.forEach((k, v) -> r.addProperty(k + "_url", store(v)));
            arr("reports").add(r);
            return ok();
        }
        if (q.is("GET", "/vehicles")) return ok("vehicles", arr("vehicles"));
        if (q.is("PUT", "/user/user_vehicles/*")) {
            JsonObject v = must(find("vehicles", q.n(0)));
            for (JsonObject other : list("vehicles")) {
                if (l(other, "user_id") == uid) other.add("user_id", JsonNull.INSTANCE);
            }
            v.addProperty("user_id", uid);
            q.user.add("vehicle_id", v.get("id"));
            return ok("vehicle", v);
        }
        if (q.is("GET", "/mobile_translates")) {
            String lang = q.qp("language_code");
            if (lang == null || !obj(data, "translations").has(lang)) throw fail(200, 2, "translation not available");
            return ok("translate", o("language_code", lang, "url", "http://" + q.host + "/api/mobile_translates/" + lang, "updated_at", loadedAt));
        }
        if (q.is("POST", "/push_registrations") || q.is("DELETE", "/push_registrations")) {
            String device = q.method.equals("POST") ? s(b, "unique_device_id") : q.qp("unique_device_id");
            removeIf("push_registrations", p -> Objects.equals(s(p, "unique_device_id"), device));
            if (q.method.equals("POST")) arr("push_registrations").add(b);
            return ok();
        }

        // shifts and breaks
        if (q.is("GET", "/shift")) {
            JsonObject c = shift == null ? null : shift.deepCopy();
            if (c != null) c.addProperty("different_device_id", !Objects.equals(s(c, "device_id"), q.qp("device_id")));
            return ok("shift", c, "achievements", achievements(uid));
        }
        if (q.is("POST", "/shift") || q.is("POST", "/shifts/pending")) {
            if (shift != null && Objects.equals(s(shift, "device_id"), s(b, "device_id"))) return ok("shift", shift, "achievements", achievements(uid));
            if (shift != null && !bool(b, "override")) throw fail(200, 2, "a shift is open on another device");
            if (shift != null) endShift(shift, "override");
            JsonObject sh = o("id", id(), "user_id", uid, "device_id", b.get("device_id"), "active_team_id", b.get("active_team_id"),
                    "start_shift", q.segs.length == 2 ? now() : null, "end_shift", null, "tasks", new JsonArray());
            arr("shifts").add(sh);
            return ok("shift", sh, "achievements", achievements(uid));
        }
        if (q.is("PUT", "/shifts/*/start")) {
            JsonObject sh = must(find("shifts", q.n(0)));
            if (shift != null && shift != sh) throw fail(200, 1, "another shift is open");
            if (s(sh, "start_shift") == null) sh.addProperty("start_shift", now());
            return ok("shift", sh);
        }
        if (q.is("DELETE", "/shift")) {
            if (shift == null) throw fail(200, null, "no open shift");
            return ok("shift", endShift(shift, q.qp("b")));
        }
        if (q.is("POST", "/shift/ack")) {
            arrIn(must(find("shifts", l(b, "shift_id"))), "acks").add(o("at", now(), "body", b));
            return ok();
        }
        if (q.is("GET", "/shifts")) return ok("shifts", filter("shifts", sh -> l(sh, "user_id") == uid && s(sh, "start_shift") != null));
        if ((q.is("POST", "/shifts/*") || q.is("POST", "/shifts/*/*")) && Set.of("forms", "answers", "photos", "signatures").contains(q.a.get(q.a.size() - 1))) {
            JsonArray into = q.a.size() == 2 ? arrIn(must(find("shifts", q.n(0))), "actions") : arr("pre_shift_actions");
            JsonObject r = o("kind", q.a.get(q.a.size() - 1), "user_id", uid, "at", now(), "body", b);
            q.uploads.forEach((k, v) -> r.addProperty("url", store(v)));
            into.add(r);
            return ok();
        }
        if (q.is("GET", "/actual_breaks")) return ok("actual_breaks", filter("actual_breaks", br -> l(br, "user_id") == uid || l(br, "user_id") == 0));
        if (q.is("PUT", "/actual_breaks/*")) {
            JsonObject br = must(find("actual_breaks", q.n(0)));
            copy(b, br, "actual_start_lat", "actual_start_lng", "actual_end_lat", "actual_end_lng");
            for (String k : List.of("actual_start_time", "actual_end_time")) {
                if (b.has(k)) br.addProperty(k, TIME.format(Instant.ofEpochMilli(l(b, k))));
            }
            emit(uid, "actual break updated", br);
            return ok("actual_break", br);
        }

        // tasks and way points
        if (q.is("GET", "/tasks/open")) return ok("user_tasks", filter("tasks", t -> isOpen(t, uid)));
        if (q.is("GET", "/tasks/future_open")) {
            String tomorrow = TIME.format(Instant.now().plusSeconds(86400)).substring(0, 10);
            return ok("user_tasks", filter("tasks", t -> isOpen(t, uid) && s(t, "scheduled_at") != null && s(t, "scheduled_at").compareTo(tomorrow) >= 0));
        }
        if (q.is("GET", "/tasks/batch_get")) {
            List<String> ids = q.query.getOrDefault("task_ids[]", List.of());
            List<JsonObject> found = filter("tasks", t -> ids.contains(s(t, "id")) && isOpen(t, uid));
            JsonArray gone = new JsonArray();
            ids.stream().filter(id -> found.stream().noneMatch(t -> id.equals(s(t, "id")))).forEach(id -> gone.add(Long.parseLong(id)));
            return ok("tasks", found, "unassigned_task_ids", gone);
        }
        if (q.is("GET", "/tasks")) {
            JsonArray inShift = q.qp("shift_id") == null ? null : arrIn(must(find("shifts", Long.parseLong(q.qp("shift_id")))), "tasks");
            List<JsonObject> done = filter("tasks", t -> l(t, "user_id") == uid && (st(t) == 4 || st(t) == 7) && (inShift == null || inShift.contains(t.get("id"))));
            done.sort(Comparator.comparingLong((JsonObject t) -> l(t, "id")).reversed());
            int page = Math.max(1, q.qp("page") == null ? 1 : Integer.parseInt(q.qp("page")));
            return ok("tasks", done.subList(Math.min(done.size(), (page - 1) * 50), Math.min(done.size(), page * 50)));
        }
        if (q.is("POST", "/tasks")) return ok("task", createTask(b, uid));
        if (q.is("POST", "/tasks/mass_accept") || q.is("POST", "/tasks/mass_reject") || q.is("POST", "/tasks/mass_start")) {
            for (JsonElement id : b.getAsJsonArray("task_ids")) taskAction(task(id.getAsLong()), q.segs[2].substring(5), b);
            return ok();
        }
        if (q.is("PATCH", "/tasks/update_priorities")) {
            for (JsonElement e : b.getAsJsonArray("data")) {
                JsonObject t = task(l(e.getAsJsonObject(), "task_id"));
                t.add("priority", e.getAsJsonObject().get("priority"));
                emitTask("task update", t);
            }
            return ok();
        }
        if (q.is("GET", "/tasks/*")) return ok("task", task(q.n(0)));
        if (q.is("PATCH", "/tasks/*")) {
            JsonObject t = task(q.n(0));
            copy(b, t, "extras", "total_price", "left_to_be_paid", "delivery_price");
            emitTask("task update", t);
            return ok("task", t);
        }
        if (q.is("POST", "/tasks/*/notes")) return ok("note", note(task(q.n(0)), "TaskNote", s(b, "note"), null));
        if (q.is("POST", "/tasks/*/photos")) return ok("note", note(task(q.n(0)), "TaskPhoto", s(b, "note"), store(q.uploads.get("task_image"))));
        if (q.is("POST", "/tasks/*/signatures")) return ok("note", note(task(q.n(0)), "Signature", s(b, "note"), store(q.uploads.get("image"))));
        if (q.is("GET", "/tasks/*/notes/*")) {
            // the app reads the note from the "task" key
            long noteId = q.n(1);
            return ok("task", must(filterIn(task(q.n(0)), "task_notes", n -> l(n, "id") == noteId)));
        }
        // group and merge (before /tasks/*/*, which the double slash would match): the group task takes the tasks' way points;
        // its long process is done at once
        if (q.is("POST", "/tasks//create_group")) {
            List<JsonObject> members = new ArrayList<>();
            for (JsonElement id : arrIn(b, "task_ids")) members.add(task(id.getAsLong()));
            for (JsonElement scan : arrIn(b, "scan_strings")) {
                members.add(must(filter("tasks", t -> scan.getAsString().equals(s(t, "external_id")) && isOpen(t, uid)).stream().findFirst().orElse(null)));
            }
            if (members.size() < 2) throw fail(200, 1, "a group needs two tasks or more");
            long gid = id();
            JsonArray ws = new JsonArray();
            for (JsonObject t : members) {
                t.addProperty("group_leader_id", gid);
                for (JsonObject w : wps(t)) {
                    JsonObject c = w.deepCopy();
                    c.addProperty("id", id());
                    c.addProperty("position", ws.size() + 1);
                    c.add("original_way_point_id", w.get("id"));
                    ws.add(c);
                }
            }
            JsonObject g = o("id", gid, "title", b.has("title") ? s(b, "title") : "Group of " + members.size(), "external_id", String.valueOf(gid),
                    "status", 1, "user_id", uid, "group_uuid", UUID.randomUUID().toString(), "way_points", ws, "created_at", now());
            copy(b, g, "task_type_id");
            arr("tasks").add(prepare(g));
            if (q.requestId != null) {
                obj(data, "long_process").add(q.requestId, o("id", q.requestId, "type", 1, "progress", 1.0, "state", 2, "data", o("task", g)));
            }
            return ok("task", g);
        }
        if (q.is("POST", "/tasks//delete_group")) {
            JsonObject g = task(l(b, "group_leader_task_id"));
            if (s(g, "group_uuid") == null) throw fail(200, 1, "not a group task");
            arr("tasks").remove(g);
            List<JsonObject> members = filter("tasks", t -> l(t, "group_leader_id") == l(g, "id"));
            members.forEach(t -> t.add("group_leader_id", JsonNull.INSTANCE));
            return ok("ungrouped_tasks", members);
        }

        if (q.is("POST", "/tasks/*/share")) {
            // the customer of the active way point gets a link to follow the driver
            JsonObject t = task(q.n(0));
            JsonObject w = wp(t, 0);
            JsonObject shared = o("id", id(), "task_id", t.get("id"), "way_point_id", w.get("id"), "customer_id", w.get("customer_id"),
                    "user_id", uid, "shared_successfully", true, "expired", false, "view_counter", 0, "created_at", now());
            shared.addProperty("url", "http://" + q.host + "/api/shared_locations/" + s(shared, "id"));
            arrIn(t, "shared_locations").add(shared);
            return ok("shared_locations", List.of(shared));
        }
        if (q.is("POST", "/tasks/*/silent_start")) {
            arrIn(task(q.n(0)), "silent_reports").add(o("what", "silent_start", "at", now()));
            return ok();
        }
        if (q.is("POST", "/tasks/*/*")) {
            JsonObject t = task(q.n(0));
            taskAction(t, q.a.get(1), b);
            return ok("task", t);
        }
        if (q.is("PATCH", "/tasks/*/way_points/*/forms/*")) {
            JsonObject t = task(q.n(0));
            long noteId = q.n(2);
            JsonObject n = must(filterIn(t, "task_notes", x -> l(x, "id") == noteId));
            n.add("note", b.get("data"));
            emitTask("task update", t);
            return ok("note", n);
        }
        if (q.is("POST", "/tasks/*/way_points/*/*")) {
            JsonObject t = task(q.n(0));
            JsonObject w = wp(t, q.n(1));
            String op = q.a.get(2);
            b.add("way_point_id", w.get("id"));
            if (op.equals("forms")) return ok("note", note(t, "Form", s(b, "data"), null));
            if (op.equals("comment_address") || op.startsWith("silent_check_")) {
                arrIn(w, op.equals("comment_address") ? "address_comments" : "silent_reports").add(o("what", op, "body", b, "at", now()));
                return ok();
            }
            taskAction(t, op, b);
            return ok("task", t);
        }
        if (q.is("PUT", "/tasks/*/way_points/*")) {
            JsonObject t = task(q.n(0));
            JsonObject w = wp(t, q.n(1));
            copy(b, w, "address", "address_second_line", "no_earlier_than", "no_later_than", "name", "lat", "lng", "city", "street",
                    "house_number", "zipcode", "phone", "email");
            emitTask("task update", t);
            return ok("way_point", w);
        }
        if (q.is("PATCH", "/way_points/*/update_eta")) {
            JsonObject w = wayPoint(q.n(0));
            w.add("reported_eta", b.get("eta"));
            return ok("way_point", w);
        }
        if (q.is("POST", "/way_points/mass_checkin") || q.is("POST", "/way_points/mass_checkout") || q.is("POST", "/way_points/missed")) {
            for (JsonElement id : b.getAsJsonArray("way_point_ids")) {
                JsonObject w = wayPoint(id.getAsLong());
                if (q.segs[2].equals("missed")) w.addProperty("missed", true);
                taskAction(task(l(w, "task_id")), q.segs[2].equals("mass_checkin") ? "checkin" : "checkout", o("way_point_id", w.get("id")));
            }
            return ok();
        }
        if (q.is("POST", "/way_points/answers")) {
            arrIn(task(l(b, "task_id")), "answers").add(o("user_id", uid, "at", now(), "body", b));
            return ok();
        }

        // customers
        if (q.is("GET", "/customer/search")) {
            for (String k : List.of("phone", "email", "external_id")) {
                JsonObject c = q.qp(k) == null ? null : filter("customers", x -> q.qp(k).equals(s(x, k))).stream().findFirst().orElse(null);
                if (c != null) return ok("customer", c);
            }
            throw fail(200, null, "customer not found");
        }
        if (q.is("GET", "/customers/*")) return ok("customer", must(find("customers", q.n(0))));
        if (q.is("POST", "/customers")) {
            return ok("customer", customer(b, "name", "address", "address_second_line", "location_name", "zipcode", "email",
                    "phone", "image", "lat", "lng", "allow_sending_sms", "address_type", "city", "street", "house_number"));
        }

        // payments history, deposits, runs, delivery blocks, long processes
        if (q.is("GET", "/driver_payment_history/*")) {
            JsonObject h = obj(data, "payment_history").getAsJsonObject(q.a.get(0));
            return ok("result", h != null ? h : o("version", 1, "data", new JsonArray()));
        }
        if (q.is("GET", "/driver_deposits/next_deposit_amounts")) {
            // The driver's delivered orders with a price that none of the driver's deposits covers yet.
            JsonObject deposits = obj(data, "deposits");
            JsonArray covered = new JsonArray();
            for (String k : List.of("open", "done")) {
                for (JsonElement d : arrIn(deposits, k)) {
                    if (l(d.getAsJsonObject(), "user_id") == uid) covered.addAll(arrIn(d.getAsJsonObject(), "task_ids"));
                }
            }
            JsonArray ids = new JsonArray();
            double amount = 0;
            for (JsonObject t : filter("tasks", t -> l(t, "user_id") == uid && st(t) == 4 && t.has("total_price"))) {
                if (covered.contains(new JsonPrimitive(l(t, "id")))) continue;
                ids.add(l(t, "id"));
                amount += t.get("total_price").getAsDouble();
            }
            return ok("deposit_amount", amount, "task_ids", ids);
        }
        if (q.is("GET", "/driver_deposits/open") || q.is("GET", "/driver_deposits/done")) return ok("driver_deposits", arrIn(obj(data, "deposits"), q.segs[2]));
        if (q.is("POST", "/driver_deposits")) {
            // A submitted deposit stays open (no deposited_at) until the office confirms it at the bank.
            JsonObject deposits = obj(data, "deposits");
            JsonObject d = filterIn(deposits, "open", x -> l(x, "id") == l(b, "deposit_id") && l(b, "deposit_id") != 0);
            if (d == null) {
                long id = id();
                d = o("id", id, "uuid", UUID.randomUUID().toString(), "external_id", "DEP-" + id);
                arrIn(deposits, "open").add(d);
            }
            copy(b, d, "deposit_amount", "task_ids");
            d.addProperty("user_id", uid);
            d.addProperty("created_at", now());
            if (q.uploads.containsKey("slip")) d.addProperty("slip", store(q.uploads.get("slip")));
            return ok("deposit", d);
        }
        if (q.is("POST", "/driver_payments/cash") || q.is("POST", "/driver_payments/tip_only")) {
            JsonObject t = task(l(b, "task_id"));
            JsonObject p = o("id", id(), "kind", q.segs[2], "user_id", uid, "at", now());
            copy(b, p, "way_point_id", "amount", "tip");
            if (q.uploads.containsKey("image")) p.addProperty("image_url", store(q.uploads.get("image")));
            arrIn(t, "payments").add(p);
            if (p.has("amount")) t.addProperty("left_to_be_paid", Math.max(0, t.get("left_to_be_paid").getAsDouble() - p.get("amount").getAsDouble()));
            return ok("payment", p);
        }
        // card payments go to a payment service, which is not rebuilt here: it refuses
        if (q.is("POST", "/driver_payments")) throw fail(200, 1, "card payments are not available");

        // scans and inventory
        if (q.is("POST", "/scan") || q.is("POST", "/scan/assign_serial")) {
            JsonObject t = task(l(b, "task_id"));
            JsonObject sc = o("id", id(), "user_id", uid, "scanned", true, "at", now());
            copy(b, sc, "task_id", "way_point_id", "scan_string", "type", "manual_scan", "name", "inventory_id", "task_inventory_id", "action_id", "coc_type");
            if (q.uploads.containsKey("image")) sc.addProperty("image_url", store(q.uploads.get("image")));
            String code = s(b, "scan_string");
            JsonObject item = filterIn(t, "task_inventories", i -> l(b, "task_inventory_id") != 0 ? l(i, "id") == l(b, "task_inventory_id")
                    : l(b, "inventory_id") != 0 ? l(i, "inventory_id") == l(b, "inventory_id") : Objects.equals(code, s(i, "scan_string")));
            if (item != null) {
                sc.add("task_inventory_id", item.get("id"));
                if (q.segs.length == 3) item.addProperty("assigned_serial", code);
                else item.addProperty("scanned", true);
            }
            arrIn(t, "scans").add(sc);
            return ok("scan", sc);
        }
        if (q.is("POST", "/scan/take_ownership")) {
            String code = s(b, "scan_string");
            JsonObject t = filter("tasks", x -> OPEN.contains(st(x)) && (Objects.equals(code, s(x, "external_id"))
                    || filterIn(x, "task_inventories", i -> Objects.equals(code, s(i, "scan_string"))) != null)).stream().findFirst().orElse(null);
            if (t == null) throw fail(200, 2, "scan code unknown");
            t.addProperty("user_id", uid);
            t.addProperty("status", 1);
            emitTask("new task", t);
            return ok("task", t);
        }
        if (q.is("POST", "/task_inventories")) {
            JsonObject t = task(l(b, "task_id"));
            JsonObject item = filterIn(t, "task_inventories", i -> l(i, "id") == l(b, "id"));
            if (item == null) arrIn(t, "task_inventories").add(item = o("id", id()));
            copy(b, item, "inventory_id", "way_point_id", "name", "quantity", "original_quantity", "external_id", "scan_string", "pending",
                    "rejected_quantity", "group_uuid", "parent_task_inventory_id", "actions_configuration_id", "weight", "width", "height", "length", "handling_units");
            // A spare of the driver's floating inventory that now stands in the order (its serial) leaves that inventory
            filter("floating_inventories", f -> l(f, "user_id") == uid && s(b, "scan_string") != null
                    && s(b, "scan_string").equals(s(f, "serial_number"))).forEach(arr("floating_inventories")::remove);
            return ok("task_inventories", inventory(item, t));
        }
        if (q.is("POST", "/task_inventories/mass_quantity_update")) {
            for (JsonElement e : b.getAsJsonArray("task_inventories")) {
                JsonObject item = must(taskInventory(l(e.getAsJsonObject(), "id")));
                copy(e.getAsJsonObject(), item, "quantity", "original_quantity", "rejected_quantity");
                copy(b, item, "reason_to_change_inventory_id", "reason_to_change_inventory_text");
            }
            return ok();
        }
        if (q.is("PATCH", "/way_points/*/inventories")) {
            JsonObject w = wayPoint(q.n(0));
            for (JsonElement e : b.getAsJsonArray("inventories")) {
                JsonObject change = e.getAsJsonObject().deepCopy(), item = must(taskInventory(l(change, "task_inventory_id")));
                change.remove("id"); // the app sends the inventory id under "id"
                change.remove("task_inventory_id");
                change.entrySet().forEach(c -> item.add(c.getKey(), c.getValue()));
            }
            if (b.has("comment")) arrIn(w, "inventory_comments").add(o("comment", b.get("comment"), "user_id", uid, "at", now()));
            return ok();
        }
        if (q.is("GET", "/floating_inventories")) {
            return ok("floating_inventories", filter("floating_inventories", f -> l(f, "user_id") == uid || l(f, "custody") != 2 && !bool(f, "missing")));
        }
        if (q.is("PUT", "/floating_inventories/*")) {
            String op = q.a.get(0);
            JsonObject f = l(b, "id") != 0 ? find("floating_inventories", l(b, "id"))
                    : filter("floating_inventories", x -> Objects.equals(s(x, "serial_number"), s(b, "serial_number"))).stream().findFirst().orElse(null);
            if (f == null) throw fail(200, 2, "item not found");
            if (op.equals("take_custody")) {
                if (l(f, "custody") == 2) throw fail(200, l(f, "user_id") == uid ? 6 : 4, "item already in custody");
                f.addProperty("custody", 2);
                f.addProperty("user_id", uid);
            } else if (op.equals("revoke_custody")) {
                f.addProperty("custody", 0);
                f.add("user_id", JsonNull.INSTANCE);
            } else if (op.equals("report_missing")) {
                f.addProperty("missing", true);
                f.addProperty("reported_missing_by", uid);
            } else {
                throw fail(404, null, "no such path: " + q.method + " " + q.path);
            }
            f.addProperty(op + "_at", now());
            return ok("floating_inventory", f);
        }
        if (q.is("GET", "/runs/unassigned")) return ok("runs", filter("runs", r -> l(r, "user_id") == 0));
        if (q.is("GET", "/runs/batch_get_with_open")) {
            List<String> ids = q.query.getOrDefault("run_ids[]", List.of());
            JsonObject started = filter("runs", r -> l(r, "user_id") == uid && s(r, "start_time") != null && s(r, "end_time") == null)
                    .stream().findFirst().orElse(null);
            return ok("runs", filter("runs", r -> ids.contains(s(r, "id"))), "started_run", started);
        }
        if (q.is("PUT", "/runs/*/assign")) {
            JsonObject r = must(find("runs", q.n(0)));
            if (l(r, "user_id") != 0 && l(r, "user_id") != uid) throw fail(200, 1, "run is assigned to another driver");
            r.addProperty("user_id", uid);
            for (JsonObject t : filter("tasks", t -> l(t, "run_id") == l(r, "id") && l(t, "user_id") == 0)) {
                t.addProperty("user_id", uid);
                t.addProperty("status", 1);
                emitTask("new task", t);
            }
            emit(uid, "run updated", r);
            return ok("run", r);
        }
        if (q.is("GET", "/delivery_blocks")) {
            JsonArray blocks = new JsonArray();
            list("delivery_blocks").forEach(d -> blocks.add(block(d, uid)));
            return ok("delivery_blocks", blocks);
        }
        if (q.is("PUT", "/delivery_blocks/*/assign") || q.is("PUT", "/delivery_blocks/*/unassign")) {
            JsonObject d = must(find("delivery_blocks", q.n(0)));
            JsonArray users = arrIn(d, "user_ids");
            boolean assign = q.segs[3].equals("assign");
            if (bool(d, "is_locked") || assign && !users.contains(new JsonPrimitive(uid)) && users.size() >= l(d, "capacity")) {
                throw fail(200, 1, "delivery block is locked or full");
            }
            users.remove(new JsonPrimitive(uid));
            if (assign) users.add(uid);
            return ok("delivery_block", block(d, uid));
        }
        // chat: conversations and messages in memory; members hear of new ones over realtime
        if (q.is("POST", "/chat_conversations")) {
            String type = s(b, "type");
            JsonObject c = filter("chat_conversations", x -> Objects.equals(s(x, "type"), type) && arrIn(x, "user_ids").contains(new JsonPrimitive(uid))
                    && l(x, "team_id") == l(b, "team_id") && l(x, "task_id") == l(b, "task_id")).stream().findFirst().orElse(null);
            if (c == null) {
                JsonObject team = find("teams", l(b, "team_id"));
                String title = team != null ? s(team, "name") : b.has("task_id") ? s(task(l(b, "task_id")), "title") : null;
                c = o("id", id(), "type", type, "title", title, "image_url", null, "user_ids", List.of(uid), "created_at", now(), "last_read_by", new JsonObject());
                copy(b, c, "team_id", "task_id");
                arr("chat_conversations").add(c);
                emit(uid, "conversation created", conversation(c, uid));
            }
            return ok("conversation", conversation(c, uid));
        }
        if (q.is("GET", "/chat_conversations")) {
            JsonArray r = new JsonArray();
            filter("chat_conversations", c -> arrIn(c, "user_ids").contains(new JsonPrimitive(uid))).forEach(c -> r.add(conversation(c, uid)));
            return ok("conversations", r, "has_next_page", false);
        }
        if (q.is("GET", "/chat_conversations/*")) return ok("conversation", conversation(chat(q.n(0)), uid));
        if (q.is("POST", "/chat_conversations/*/update_last_read")) {
            obj(chat(q.n(0)), "last_read_by").add(String.valueOf(uid), b.get("server_timestamp"));
            return ok();
        }
        if (q.is("GET", "/chat_messages")) {
            long cid = Long.parseLong(String.valueOf(q.qp("chat_conversation_id")));
            chat(cid);
            String before = q.qp("before"), after = q.qp("after");
            List<JsonObject> found = filter("chat_messages", m -> l(m, "chat_conversation_id") == cid
                    && (before == null || s(m, "server_timestamp").compareTo(before) < 0) && (after == null || s(m, "server_timestamp").compareTo(after) > 0));
            found.sort(Comparator.comparing((JsonObject m) -> s(m, "server_timestamp")).reversed());
            int items = q.qp("items") == null ? found.size() : Integer.parseInt(q.qp("items"));
            return ok("messages", found.subList(0, Math.min(items, found.size())), "has_next_page", found.size() > items);
        }
        if (q.is("POST", "/chat_messages")) {
            JsonArray stored = new JsonArray();
            for (JsonElement e : b.getAsJsonArray("messages")) {
                JsonObject m = new JsonObject();
                copy(e.getAsJsonObject(), m, "uuid", "chat_conversation_id", "client_timestamp", "payload", "type");
                JsonObject c = chat(l(m, "chat_conversation_id"));
                JsonObject known = filterIn(data, "chat_messages", x -> Objects.equals(s(x, "uuid"), s(m, "uuid")));
                if (known == null) {
                    m.addProperty("user_id", uid);
                    m.addProperty("server_timestamp", now());
                    arr("chat_messages").add(m);
                    arrIn(c, "user_ids").forEach(u -> emit(u.getAsLong(), "conversation message created", m));
                }
                stored.add(known != null ? known : m);
            }
            return ok("messages", stored);
        }
        if (q.is("GET", "/user/batch_get")) {
            List<String> ids = q.query.getOrDefault("ids[]", List.of());
            JsonArray r = new JsonArray();
            filter("users", u -> ids.contains(s(u, "id"))).forEach(u -> r.add(o("id", u.get("id"), "name", u.get("name"), "image_url", u.get("profile_image"))));
            return ok("users", r);
        }

        // route optimisation: nearest next stop from the driver's place; the result follows over realtime
        if (q.is("POST", "/user/optimize_route")) {
            List<JsonObject> left = filter("tasks", t -> isOpen(t, uid) && l(t, "user_id") == uid && st(t) > 1);
            if (left.size() < 2) return ok("status_code", left.isEmpty() ? 1 : 2);
            JsonObject from = b.has("lat") && b.has("lng") ? b : obj(obj(data, "configuration"), "merchant");
            double lat = from.has("lat") ? from.get("lat").getAsDouble() : 0, lng = from.has("lng") ? from.get("lng").getAsDouble() : 0;
            JsonObject info = new JsonObject();
            long at = System.currentTimeMillis();
            for (int priority = 1; !left.isEmpty(); priority++) {
                double fromLat = lat, fromLng = lng;
                JsonObject next = left.stream().min(Comparator.comparingDouble(t -> km(fromLat, fromLng, wp(t, 0)))).orElseThrow();
                long leave = at;
                at += (long) (km(fromLat, fromLng, wp(next, 0)) / 30 * 3_600_000); // 30 km/h
                next.addProperty("priority", priority);
                info.add(s(next, "id"), o("eta", at, "etl", leave, "priority", priority));
                JsonObject w = wp(next, 0);
                if (w.has("lat") && w.has("lng")) {
                    lat = w.get("lat").getAsDouble();
                    lng = w.get("lng").getAsDouble();
                }
                left.remove(next);
            }
            JsonObject finished = o("optimization_result", o("status_code", 0, "tasks_info", info));
            obj(q.user, "route_optimization").add("result", finished);
            // sent after this answer, without the request's id: the app drops an event that carries the id of a request it has had the answer to
            CompletableFuture.delayedExecutor(300, TimeUnit.MILLISECONDS).execute(() -> {
                if (realtime != null) realtime.send(uid, "routeOptimization finished", finished);
            });
            return ok("status_code", 4);
        }

        // masked phone numbers: a number of the stand-in's own for each way point, kept with the number it stands for
        if (q.is("GET", "/tasks/*/way_points/*/masked_phone_number")) {
            JsonObject w = wp(task(q.n(0)), q.n(1));
            String phone = s(w, "phone") != null ? s(w, "phone") : s(find("customers", l(w, "customer_id")), "phone");
            if (phone == null) throw fail(200, 1, "way point has no phone number");
            if (!w.has("masked_phone_number")) w.addProperty("masked_phone_number", String.format("+1555%07d", l(w, "id") % 10_000_000));
            obj(data, "masked_phone_numbers").addProperty(s(w, "masked_phone_number"), phone);
            return ok("phone_number", w.get("masked_phone_number"));
        }

        // address search over the addresses the stand-in holds (customers and way points)
        if (q.is("POST", "/geocoder/auto_complete")) {
            String want = String.valueOf(s(b, "address")).toLowerCase(Locale.ENGLISH).trim();
            JsonArray r = new JsonArray();
            places().keySet().stream().filter(a -> !want.isEmpty() && a.toLowerCase(Locale.ENGLISH).contains(want)).limit(5)
                    .forEach(a -> r.add(o("place_id", a, "address", a)));
            return ok("addresses", r);
        }
        if (q.is("POST", "/geocoder/place_details")) {
            JsonObject p = must(places().get(s(b, "place_id")));
            String[] parts = s(p, "address").split(",\\s*");
            Matcher m = Pattern.compile("(\\d+\\w*)\\s+(.*)").matcher(parts[0]);
            JsonObject d = o("lat", p.get("lat"), "lng", p.get("lng"), "house_number", m.matches() ? m.group(1) : "",
                    "street", m.matches() ? m.group(2) : parts[0], "city", parts.length > 1 ? parts[parts.length - 1] : "");
            copy(p, d, "zipcode", "city", "street", "house_number");
            return ok("address_details", d);
        }
        if (q.is("GET", "/long_process")) {
            JsonArray found = new JsonArray();
            for (String id : String.valueOf(q.qp("ids")).replaceAll("[\\[\\]\\s]", "").split(",")) {
                if (obj(data, "long_process").has(id)) found.add(obj(data, "long_process").get(id));
            }
            return ok("long_process", found);
        }
        throw fail(404, null, "no such path: " + q.method + " " + q.path);
    }

    /** Changes from outside the app, for tests: tasks, configuration, shift end; and a dump of the state. */
    JsonObject admin() {
        if (q.is("GET", "/admin/state")) return data;
        if (q.is("POST", "/admin/tasks")) {
            JsonObject t = q.body;
            if (!t.has("id")) t.addProperty("id", id());
            arr("tasks").add(prepare(t));
            if (l(t, "user_id") == 0 && bool(t, "is_broadcast")) {
                // a task for no driver goes to each driver on shift, to grab
                JsonObject p = t.deepCopy();
                p.add("task_id", t.get("id"));
                filter("shifts", sh -> s(sh, "start_shift") != null && s(sh, "end_shift") == null).forEach(sh -> emit(l(sh, "user_id"), "new task to grab", p));
            } else {
                emitTask("new task", t);
            }
            return ok("task", t);
        }
        if (q.is("PATCH", "/admin/tasks/*")) {
            JsonObject t = must(find("tasks", q.n(0)));
            q.body.entrySet().forEach(e -> t.add(e.getKey(), e.getValue()));
            emitTask("task update", t);
            return ok("task", t);
        }
        if (q.is("DELETE", "/admin/tasks/*")) {
            JsonObject t = must(find("tasks", q.n(0)));
            arr("tasks").remove(t);
            emit(l(t, "user_id"), "task removed", o("task_id", t.get("id")));
            return ok();
        }
        if (q.is("PATCH", "/admin/configuration")) {
            JsonObject c = obj(data, "configuration");
            q.body.entrySet().forEach(e -> c.add(e.getKey(), e.getValue()));
            if (realtime != null) realtime.broadcast("configuration updated", new JsonObject());
            return ok("configuration", c);
        }
        if (q.is("DELETE", "/admin/shifts/*")) return ok("shift", endShift(must(current(q.n(0))), "remote"));
        throw fail(404, null, "no such path: " + q.method + " " + q.path);
    }

    // </editor-fold>

    // <editor-fold desc="Actions">

    /** The user whose e-mail (in lower case) or phone has the SHA-1 that the app sends, or equals it. */
    JsonObject findUser(JsonObject b) {
        for (JsonObject u : list("users")) {
            String email = s(u, "email"), phone = s(u, "phone");
            if (b.has("email") && email != null && matches(email.toLowerCase(Locale.ENGLISH), s(b, "email"))
                    || b.has("phone") && phone != null && matches(phone, s(b, "phone"))) {
                return u;
            }
        }
        return null;
    }

    /** A conversation of the user, else 404. */
    JsonObject chat(long id) {
        JsonObject c = find("chat_conversations", id);
        if (c == null || !arrIn(c, "user_ids").contains(new JsonPrimitive(q.uid))) throw fail(404, null, "record not found");
        return c;
    }

    /** A conversation as the user sees it: its newest message, the user's last read time and the messages of others since. */
    JsonObject conversation(JsonObject c, long uid) {
        JsonObject r = c.deepCopy();
        r.remove("last_read_by");
        JsonElement read = obj(c, "last_read_by").get(String.valueOf(uid));
        List<JsonObject> messages = filter("chat_messages", m -> l(m, "chat_conversation_id") == l(c, "id"));
        messages.sort(Comparator.comparing((JsonObject m) -> s(m, "server_timestamp")));
        r.add("last_message", messages.isEmpty() ? JsonNull.INSTANCE : messages.get(messages.size() - 1));
        r.add("last_read", read);
        r.addProperty("unread_count", messages.stream().filter(m -> l(m, "user_id") != uid
                && (read == null || read.isJsonNull() || s(m, "server_timestamp").compareTo(read.getAsString()) > 0)).count());
        return r;
    }

    /** Kilometres from a place to a way point (equirectangular, good enough within a city). */
    static double km(double lat, double lng, JsonObject w) {
        double wLat = w.has("lat") ? w.get("lat").getAsDouble() : lat, wLng = w.has("lng") ? w.get("lng").getAsDouble() : lng;
        double x = Math.toRadians(wLng - lng) * Math.cos(Math.toRadians((wLat + lat) / 2)), y = Math.toRadians(wLat - lat);
        return Math.sqrt(x * x + y * y) * 6371;
    }

    /** The addresses the stand-in holds, each with its place (lat, lng and any address parts), by address. */
    Map<String, JsonObject> places() {
        Map<String, JsonObject> r = new LinkedHashMap<>();
        List<JsonObject> held = new ArrayList<>(list("customers"));
        list("tasks").forEach(t -> held.addAll(wps(t)));
        for (JsonObject p : held) {
            if (s(p, "address") != null && p.has("lat") && p.has("lng")) r.putIfAbsent(s(p, "address"), p);
        }
        return r;
    }

    static boolean matches(String stored, String sent) {
        return sent != null && (sent.equalsIgnoreCase(sha1(stored)) || sent.equalsIgnoreCase(stored));
    }

    JsonObject session(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, l(u, "id"));
        return ok("user", userJson(u, token), "configuration", obj(data, "configuration"));
    }

    static JsonObject userJson(JsonObject u, String token) {
        JsonObject r = u.deepCopy();
        List.of("password", "qr_token", "qr_secret").forEach(r::remove);
        r.addProperty("authentication_token", token);
        return r;
    }

    /** Applies a driver action; "way_point_id" in args picks the way point, else the active one is used. */
    void taskAction(JsonObject t, String action, JsonObject args) {
        JsonObject w = Set.of("start", "checkin", "checkout").contains(action) ? wp(t, l(args, "way_point_id")) : null;
        switch (action) {
            case "accept":
                t.addProperty("user_id", q.uid);
                t.addProperty("status", 6);
                t.addProperty("accepted_time", now());
                break;
            case "reject":
                t.addProperty("status", 8);
                emit(q.uid, "task removed", o("task_id", t.get("id")));
                return;
            case "notnow":
                t.addProperty("not_now_time", now());
                return;
            case "start":
                t.addProperty("status", 2);
                t.addProperty("started_time", now());
                w.addProperty("start_time", now());
                break;
            case "pause":
                t.addProperty("status", 6);
                break;
            case "checkin":
                t.addProperty("status", 3);
                t.add("active_way_point_id", w.get("id"));
                w.addProperty("checkin_time", now());
                break;
            case "checkout":
                w.addProperty("done", true);
                w.addProperty("checkout_time", now());
                JsonObject next = wps(t).stream().filter(x -> !bool(x, "done")).findFirst().orElse(null);
                if (next == null) {
                    done(t);
                } else {
                    t.add("active_way_point_id", next.get("id"));
                    t.addProperty("status", 2);
                }
                break;
            case "finish":
                wps(t).forEach(x -> x.addProperty("done", true));
                done(t);
                break;
            case "cancel":
                t.addProperty("status", 7);
                copy(args, t, "reason", "custom_reason");
                break;
            default:
                throw fail(404, null, "no such action: " + action);
        }
        emitTask("task update", t);
    }

    void done(JsonObject t) {
        t.addProperty("status", 4);
        t.addProperty("ended_time", now());
        JsonObject sh = current(l(t, "user_id"));
        if (sh != null) arrIn(sh, "tasks").add(t.get("id"));
    }

    JsonObject note(JsonObject t, String type, String text, String url) {
        JsonObject n = o("id", id(), "task_id", t.get("id"), "user_id", q.uid, "author_name", s(q.user, "name"),
                "type", type, "note", text, "url", url, "created_at", now());
        copy(q.body, n, "way_point_id", "action_id", "task_inventory_id", "form_group_uuid", "flow_uuid", "form_field_key", "share_with_customer", "title");
        arrIn(t, "task_notes").add(n);
        emit(l(t, "user_id"), "new note", o("id", n.get("id"), "task_id", t.get("id"), "note", text));
        return n;
    }

    JsonObject createTask(JsonObject b, long uid) {
        JsonObject c = l(b, "customer_id") != 0 ? must(find("customers", l(b, "customer_id"))) : null;
        if (c == null && (b.has("customer_name") || b.has("phone") || b.has("email"))) {
            b.add("name", b.get("customer_name"));
            c = customer(b, "name", "phone", "email", "address", "address_second_line", "zipcode", "city", "street", "house_number", "lat", "lng");
        }
        long id = id();
        String scan = s(b, "scan");
        JsonObject w = o("id", id(), "position", 1);
        copy(b, w, "address", "address_second_line", "lat", "lng", "zipcode", "city", "street", "house_number", "scheduled_at", "no_earlier_than", "no_later_than");
        if (c != null) w.add("customer_id", c.get("id"));
        copy(c, w, "name", "phone", "email");
        JsonObject t = o("id", id, "title", b.has("title") ? s(b, "title") : scan != null ? scan : "Task " + id,
                "external_id", b.has("external_id") ? s(b, "external_id") : scan != null ? scan : String.valueOf(id),
                "status", 1, "user_id", uid, "customer", c, "way_points", List.of(w), "created_at", now());
        copy(b, t, "task_type_id", "asap", "service_plan_id", "scheduled_at");
        arr("tasks").add(prepare(t));
        emitTask("new task", t);
        return t;
    }

    JsonObject customer(JsonObject b, String... keys) {
        JsonObject c = o("id", id());
        copy(b, c, keys);
        arr("customers").add(c);
        return c;
    }

    JsonObject endShift(JsonObject sh, String reason) {
        sh.addProperty("end_shift", now());
        sh.addProperty("end_reason", reason);
        emit(l(sh, "user_id"), "shift ended", o("shift_id", sh.get("id"), "device_id", sh.get("device_id")));
        return sh;
    }

    /** Gives an inventory item its task and the text fields that a server always sends, as strings. */
    static JsonObject inventory(JsonObject item, JsonObject t) {
        item.add("task_id", t.get("id"));
        for (String k : List.of("note", "sku", "external_id", "scan_string")) item.addProperty(k, Objects.toString(s(item, k), ""));
        return item;
    }

    /** The task inventory item with this id, in the tasks that the user may see, or null. */
    JsonObject taskInventory(long id) {
        for (JsonObject t : filter("tasks", x -> l(x, "user_id") == 0 || l(x, "user_id") == q.uid)) {
            JsonObject item = filterIn(t, "task_inventories", i -> l(i, "id") == id);
            if (item != null) return item;
        }
        return null;
    }

    /**
     * The user's achievements, as the shift answers carry them: per day, ISO week and month (UTC), the orders delivered
     * and the cash collected, with the user's rank among all users and among those whose last shift had the same team.
     */
    JsonArray achievements(long uid) {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        Map<String, String> from = Map.of("daily", today.toString(), "weekly", today.with(DayOfWeek.MONDAY).toString(),
                "monthly", today.withDayOfMonth(1).toString());
        Map<Long, Long> team = new HashMap<>();
        list("shifts").forEach(sh -> team.put(l(sh, "user_id"), l(sh, "active_team_id")));
        JsonArray r = new JsonArray();
        for (String name : List.of("Orders delivered", "Cash collected")) {
            JsonObject scopes = new JsonObject();
            from.forEach((scope, since) -> {
                Map<Long, Integer> value = new HashMap<>();
                list("users").forEach(u -> value.put(l(u, "id"), 0));
                for (JsonObject t : list("tasks")) {
                    if (name.startsWith("Orders") && st(t) == 4 && Objects.toString(s(t, "ended_time"), "").compareTo(since) >= 0) {
                        value.merge(l(t, "user_id"), 1, Integer::sum);
                    }
                    for (JsonElement e : arrIn(t, "payments")) {
                        JsonObject p = e.getAsJsonObject();
                        if (name.startsWith("Cash") && "cash".equals(s(p, "kind")) && s(p, "at").compareTo(since) >= 0) {
                            value.merge(l(p, "user_id"), (int) Math.round(p.get("amount").getAsDouble()), Integer::sum);
                        }
                    }
                }
                int mine = value.getOrDefault(uid, 0);
                scopes.add(scope, o("value", mine,
                        "merchant_rank", 1 + value.values().stream().filter(v -> v > mine).count(),
                        "team_rank", 1 + value.entrySet().stream().filter(e -> e.getValue() > mine
                                && Objects.equals(team.get(e.getKey()), team.get(uid))).count()));
            });
            r.add(o("id", r.size() + 1, "name", name, "data", scopes));
        }
        return r;
    }

    static JsonObject block(JsonObject d, long uid) {
        JsonObject v = d.deepCopy();
        JsonArray users = arrIn(d, "user_ids");
        v.addProperty("is_registered", users.contains(new JsonPrimitive(uid)));
        v.addProperty("remaining_capacity", Math.max(0, l(d, "capacity") - users.size()));
        return v;
    }

    // </editor-fold>

    // <editor-fold desc="State helpers">

    /**
     * Fills what the data file may leave out: status, amount left to be paid, inventory text fields, way point positions
     * and task ids, active way point, known customer.
     */
    JsonObject prepare(JsonObject t) {
        if (!t.has("status")) t.addProperty("status", 1);
        if (!t.has("left_to_be_paid")) t.add("left_to_be_paid", t.has("total_price") ? t.get("total_price") : new JsonPrimitive(0));
        arrIn(t, "task_inventories").forEach(i -> inventory(i.getAsJsonObject(), t));
        arrIn(t, "task_notes");
        JsonArray ws = arrIn(t, "way_points");
        for (int i = 0; i < ws.size(); i++) {
            JsonObject w = ws.get(i).getAsJsonObject();
            w.add("task_id", t.get("id"));
            if (!w.has("position")) w.addProperty("position", i + 1);
        }
        JsonObject first = wps(t).stream().filter(w -> !bool(w, "done")).findFirst().orElse(null);
        if (l(t, "active_way_point_id") == 0 && first != null) t.add("active_way_point_id", first.get("id"));
        JsonElement c = t.get("customer");
        if (c != null && c.isJsonObject() && find("customers", l(c.getAsJsonObject(), "id")) == null) arr("customers").add(c);
        return t;
    }

    static boolean isOpen(JsonObject t, long uid) {
        long owner = l(t, "user_id");
        return OPEN.contains(st(t)) && l(t, "group_leader_id") == 0 && (owner == uid || owner == 0 && bool(t, "is_broadcast"));
    }

    /** A task the user may see (own or unassigned), else 404 "record not found", which the app checks for. */
    JsonObject task(long id) {
        JsonObject t = find("tasks", id);
        if (t == null || l(t, "user_id") != 0 && l(t, "user_id") != q.uid) throw fail(404, null, "record not found");
        return t;
    }

    static List<JsonObject> wps(JsonObject t) {
        List<JsonObject> ws = new ArrayList<>();
        arrIn(t, "way_points").forEach(e -> ws.add(e.getAsJsonObject()));
        ws.sort(Comparator.comparingLong(w -> l(w, "position")));
        return ws;
    }

    /** The way point with this id, or the active one for 0. */
    static JsonObject wp(JsonObject t, long id) {
        long want = id != 0 ? id : l(t, "active_way_point_id");
        return must(wps(t).stream().filter(w -> l(w, "id") == want).findFirst().orElse(null));
    }

    JsonObject wayPoint(long id) {
        for (JsonObject t : list("tasks")) {
            JsonObject w = wps(t).stream().filter(x -> l(x, "id") == id).findFirst().orElse(null);
            if (w != null) return wp(task(l(t, "id")), id);
        }
        throw fail(404, null, "record not found");
    }

    JsonObject current(long uid) {
        return filter("shifts", sh -> l(sh, "user_id") == uid && s(sh, "start_shift") != null && s(sh, "end_shift") == null)
                .stream().findFirst().orElse(null);
    }

    JsonArray arr(String k) {
        return arrIn(data, k);
    }

    static JsonArray arrIn(JsonObject o, String k) {
        if (!o.has(k) || !o.get(k).isJsonArray()) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    static JsonObject obj(JsonObject o, String k) {
        if (!o.has(k) || !o.get(k).isJsonObject()) o.add(k, new JsonObject());
        return o.getAsJsonObject(k);
    }

    List<JsonObject> list(String k) {
        return filter(k, x -> true);
    }

    List<JsonObject> filter(String k, Predicate<JsonObject> p) {
        List<JsonObject> r = new ArrayList<>();
        arr(k).forEach(e -> {
            if (p.test(e.getAsJsonObject())) r.add(e.getAsJsonObject());
        });
        return r;
    }

    static JsonObject filterIn(JsonObject o, String k, Predicate<JsonObject> p) {
        for (JsonElement e : arrIn(o, k)) {
            if (p.test(e.getAsJsonObject())) return e.getAsJsonObject();
        }
        return null;
    }

    JsonObject find(String k, long id) {
        return filterIn(data, k, x -> l(x, "id") == id);
    }

    void removeIf(String k, Predicate<JsonObject> p) {
        filter(k, p).forEach(arr(k)::remove);
    }

    static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) {
            if (from != null && from.has(k) && !from.get(k).isJsonNull()) to.add(k, from.get(k));
        }
    }

    static <T> T must(T o) {
        if (o == null) throw fail(404, null, "record not found");
        return o;
    }

    /** Keeps an uploaded file and returns the URL it is served at. */
    String store(byte[] bytes) {
        if (bytes == null) throw fail(400, null, "file part missing");
        String id = String.valueOf(id());
        files.put(id, bytes);
        return "http://" + q.host + "/api/files/" + id;
    }

    long id() {
        return nextId++;
    }

    static long maxId(JsonElement e) {
        long max = 0;
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) max = Math.max(max, maxId(c));
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
                max = Math.max(max, c.getKey().equals("id") ? l(e.getAsJsonObject(), "id") : maxId(c.getValue()));
            }
        }
        return max;
    }

    static int st(JsonObject t) {
        return (int) l(t, "status");
    }

    static long l(JsonObject o, String k) {
        try {
            JsonElement e = o == null ? null : o.get(k);
            return e == null || e.isJsonNull() ? 0 : e.getAsLong();
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean bool(JsonObject o, String k) {
        return "true".equals(s(o, k));
    }

    static String now() {
        return TIME.format(Instant.now());
    }

    static String sha1(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // </editor-fold>

    // <editor-fold desc="Realtime">

    /** Sends a task event to the task's driver: the task JSON plus "task_id", which lean listeners read. */
    void emitTask(String event, JsonObject t) {
        JsonObject p = t.deepCopy();
        p.add("task_id", t.get("id"));
        emit(l(t, "user_id") != 0 ? l(t, "user_id") : q.uid, event, p);
    }

    /** Sends a copy of payload, with the id of the request that caused it, to the user's sockets. */
    void emit(long uid, String event, JsonObject payload) {
        if (realtime == null) return;
        JsonObject p = payload.deepCopy();
        if (q.requestId != null) p.addProperty("request_id", q.requestId);
        realtime.send(uid, event, p);
    }

    /** For Realtime: the user id of a session token, or null. */
    Long userOf(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** For Realtime: keeps a location update or battery report on the user. */
    synchronized void onDriverEvent(long uid, String event, JsonObject payload) {
        JsonObject u = find("users", uid);
        if (u == null) return;
        payload.addProperty("received_at", now());
        u.add(event.replace(' ', '_'), payload);
    }

    // </editor-fold>
}
