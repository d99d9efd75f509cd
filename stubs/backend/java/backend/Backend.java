// Stand-in for the utility's REST backend, which can't be had: a small HTTP server (JDK HttpServer + Gson)
// answering every request the app makes (reference/api.md) from in-memory state seeded from /data.json.
// Tests and the launcher call Backend.start() (once per JVM, daemon threads) and Backend.reset();
// `main` starts it alone and blocks.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

public final class Backend {
    public static final int PORT = 8089;
    public static final String BASE_URL = "http://localhost:" + PORT;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static HttpServer server;
    private static volatile State state;

    private Backend() {
    }

    /** Starts the server once per JVM on daemon threads; later calls do nothing. */
    public static synchronized void start() {
        if (server != null) return;
        state = State.load();
        final CountDownLatch up = new CountDownLatch(1);
        final Exception[] failure = new Exception[1];
        // Created from a daemon thread so that the server's dispatcher thread is a daemon too.
        Thread starter = new Thread(() -> {
            try {
                HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
                s.createContext("/", Backend::handle);
                s.setExecutor(Executors.newFixedThreadPool(4, r -> {
                    Thread t = new Thread(r, "backend-http");
                    t.setDaemon(true);
                    return t;
                }));
                s.start();
                server = s;
            } catch (Exception e) {
                failure[0] = e;
            }
            up.countDown();
        }, "backend-start");
        starter.setDaemon(true);
        starter.start();
        try {
            up.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null) throw new IllegalStateException("backend cannot listen on port " + PORT, failure[0]);
    }

    /** Reloads the whole state from /data.json (sessions included). */
    public static void reset() {
        state = State.load();
    }

    /** Turns the maintenance answer (503 + app_message) on or off until the next reset. */
    public static void setMaintenance(boolean on) {
        State s = state != null ? state : (state = State.load());
        synchronized (s) {
            s.d.maintenance.active = on;
        }
    }

    /** Sets the lowest app version that may run (below it the version call answers must_update) until the next reset. */
    public static void setMinimumVersion(String version) {
        State s = state != null ? state : (state = State.load());
        synchronized (s) {
            s.d.version.minimum = version;
        }
    }

    /** Lets every access token issued so far expire (as TOKEN_SECONDS passing would); refresh tokens stay valid. */
    public static void expireSessions() {
        State s = state;
        if (s == null) return;
        synchronized (s) {
            s.accessTokens.clear();
        }
    }

    /** Locks or unlocks a section (INVOICES, CONSUMPTIONS) in the version call's maintenance list until the next reset. */
    public static void setSectionLocked(String section, boolean locked) {
        State s = state != null ? state : (state = State.load());
        synchronized (s) {
            for (JsonElement e : s.d.version.maintenance.getAsJsonArray()) {
                if (section.equals(e.getAsJsonObject().get("section").getAsString())) e.getAsJsonObject().addProperty("locked", locked);
            }
        }
    }

    /** Sets (or, with null, clears) a contract's bank account until the next reset. */
    public static void setBankAccount(String contractId, String iban) {
        State s = state != null ? state : (state = State.load());
        synchronized (s) {
            s.contracts.get(contractId).bankAccount = iban;
        }
    }

    /** The token of the last "e-mail" POST /auth/requestPassword or /auth/register sent (null if none since the last reset). */
    public static String lastMailedToken() {
        State s = state;
        if (s == null) return null;
        synchronized (s) {
            return s.lastMailedToken;
        }
    }

    /** The advertising id last sent for the user (POST /user/advertising-id), or null. */
    public static String advertisingId(String userId) {
        synchronized (state) {
            return state.users.get(userId).advertisingId;
        }
    }

    /** How many confirmation e-mails the user has asked to be sent again (POST /user/confirm-email). */
    public static int confirmationEmailsSent(String userId) {
        synchronized (state) {
            return state.users.get(userId).confirmationEmailsSent;
        }
    }

    /** The contact-form messages received (POST /contract/{number}/contact), oldest first, as JSON. */
    public static String contactMessages() {
        synchronized (state) {
            return GSON.toJson(state.contactMessages);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Stand-in backend listening on " + BASE_URL);
        new CountDownLatch(1).await();
    }

    // ---- HTTP plumbing ----
    static final class ApiError extends RuntimeException {
        final int status;
        final Map<String, Object> body = new LinkedHashMap<>();

        ApiError(int status, String code) {
            super(code);
            this.status = status;
            body.put("code", code);
        }

        ApiError with(String key, Object value) {
            body.put(key, value);
            return this;
        }
    }

    static final class Req {
        final String method;
        final String path;
        final String[] seg;
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final HttpExchange ex;
        final byte[] body;

        Req(HttpExchange ex) throws java.io.IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            String trimmed = path.replaceAll("^/+|/+$", "");
            seg = trimmed.isEmpty() ? new String[0] : trimmed.split("/");
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) parseForm(raw, query);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            body = out.toByteArray();
        }

        String seg(int i) { return i < seg.length ? seg[i] : null; }

        String q(String name) {
            List<String> v = query.get(name);
            return v == null ? null : v.get(0);
        }

        String header(String name) { return ex.getRequestHeaders().getFirst(name); }

        boolean is(String m) { return method.equalsIgnoreCase(m); }

        JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (RuntimeException ignored) {
            }
            throw new ApiError(400, "invalid_body");
        }

        LocalDate date(String name) {
            String v = q(name);
            if (v == null) throw new ApiError(400, "some_empty_params");
            try {
                return LocalDate.parse(v, State.DAY);
            } catch (DateTimeParseException e) {
                throw new ApiError(400, "invalid_date");
            }
        }
    }

    static final class Resp {
        final int status;
        final String type;
        final byte[] bytes;
        final Map<String, String> headers = new LinkedHashMap<>();

        Resp(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    static void parseForm(String raw, Map<String, List<String>> into) {
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                k = URLDecoder.decode(k, "UTF-8");
                v = URLDecoder.decode(v, "UTF-8");
            } catch (Exception ignored) {
                // keep the raw text
            }
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Resp json(int status, Object body) {
        return new Resp(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** The {"data": ...} envelope that JsonProcessor requires. */
    static Resp data(Object data) { return json(200, obj("data", data)); }

    static Resp noContent() { return new Resp(204, null, new byte[0]); }

    static Resp html(int status, String html) {
        return new Resp(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    static String day(LocalDate d) { return d == null ? null : d.format(State.DAY); }

    private static void handle(HttpExchange ex) {
        Resp resp;
        State s = state;
        try {
            Req r = new Req(ex);
            synchronized (s) {
                resp = route(r, s);
            }
        } catch (ApiError e) {
            resp = json(e.status, e.body);
        } catch (Exception e) {
            e.printStackTrace();
            resp = json(500, obj("code", "internal_error", "message", String.valueOf(e)));
        }
        try {
            ex.getResponseHeaders().set("Cache-Control", "no-store");
            if (resp.type != null) ex.getResponseHeaders().set("Content-Type", resp.type);
            for (Map.Entry<String, String> h : resp.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
            boolean empty = resp.bytes.length == 0 || resp.status == 204 || "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(resp.status, empty ? -1 : resp.bytes.length);
            if (!empty) {
                OutputStream out = ex.getResponseBody();
                out.write(resp.bytes);
            }
        } catch (Exception ignored) {
            // client went away
        } finally {
            ex.close();
        }
    }

    private static Resp route(Req r, State s) {
        String root = r.seg(0);
        if (root == null) throw new ApiError(404, "not_found");
        if (root.equals("OK") || root.equals("KO") || root.equals("gateway") || root.equals("static")) return CardApi.page(r, s);
        if (s.d.maintenance.active) {
            throw new ApiError(503, "maintenance").with("message", "service under maintenance").with("app_message", s.d.maintenance.message);
        }
        if (root.equals("auth")) return AuthApi.handle(r, s);
        if (root.equals("version")) return MiscApi.version(r, s);
        State.User u = s.userForToken(r.header("X-Smart-Token"));
        if ("former".equals(u.status)) throw new ApiError(403, "former_client");
        switch (root) {
            case "user":
                if ("main-contract".equals(r.seg(1))) return ContractApi.mainContract(r, s, u);
                return UserApi.handle(r, s, u);
            case "contract":
                if (r.seg.length == 1) return ContractApi.list(r, s, u);
                State.Contract c = contractOf(s, u, r.seg(1));
                String sub = r.seg(2);
                if (sub == null || sub.equals("address") || sub.equals("bank_account") || sub.equals("alias") || sub.equals("ebilling")
                        || sub.equals("power") || sub.equals("smart-product")) return ContractApi.handle(r, s, u, c);
                if (sub.equals("consumption") || sub.equals("check_data_consistency") || sub.equals("next_invoice")) {
                    return ConsumptionApi.handle(r, s, u, c);
                }
                if (sub.equals("invoice")) return InvoiceApi.handle(r, s, c);
                if (sub.equals("payment_card")) return CardApi.handle(r, s, u, c);
                if (sub.equals("contact")) return MiscApi.contact(r, s, u, c);
                break;
            case "config":
                return ContractApi.enums(r, s);
            case "faq":
                return MiscApi.faq(r, s);
            case "notification":
                return MiscApi.notification(r, s, u);
            case "interstitial":
                return MiscApi.interstitial(r, s, u);
            default:
                break;
        }
        throw new ApiError(404, "not_found");
    }

    /** One of the user's contracts, by id (or by number, which the contact path uses). */
    static State.Contract contractOf(State s, State.User u, String key) {
        for (String id : u.contracts) {
            State.Contract c = s.contracts.get(id);
            if (c != null && (c.id.equals(key) || c.number.equals(key))) return c;
        }
        throw new ApiError(404, "contract_not_found");
    }

    static ApiError methodNotAllowed() { return new ApiError(405, "method_not_allowed"); }
}
