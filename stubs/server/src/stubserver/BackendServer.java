// Stand-in for the app's server (which cannot be had), for local runs and tests.
// A small in-memory backend on the JDK's HTTP server; state comes from seed.json and changes with requests.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class BackendServer {
    static final String API = "/cards/api/";
    static final String IMAGES = "/cards/images/";
    static final String[] WALLETS = {"balance", "baghdad", "fikra", "4u"};

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    public final Model.Data data;
    /** token -> phone */
    public final Map<String, String> tokens = new HashMap<>();

    private final Path imageDir;
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;

    BackendServer(Model.Data data, Path imageDir) {
        this.data = data;
        this.imageDir = imageDir;
    }

    public static BackendServer start(int port) throws IOException {
        Path dir = Paths.get(System.getProperty("stub.dir", "stubs/server"));
        Model.Data data;
        try (Reader in = Files.newBufferedReader(dir.resolve("seed.json"), StandardCharsets.UTF_8)) {
            data = GSON.fromJson(in, Model.Data.class);
        }
        BackendServer server = new BackendServer(data, dir.resolve("images"));
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized Model.User user(String phone) {
        for (Model.User u : data.users) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("Stub backend listening on http://127.0.0.1:" + port + "/cards/");
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            synchronized (this) {
                route(ex);
            }
        } catch (Unauthorized e) {
            send(ex, 401, fail("يرجى تسجيل الدخول"));
        } catch (RuntimeException e) {
            send(ex, 500, fail("خطأ في الخادم"));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        boolean get = ex.getRequestMethod().equals("GET");
        boolean post = ex.getRequestMethod().equals("POST");
        if (path.startsWith(IMAGES)) {
            if (get) {
                image(ex, path.substring(IMAGES.length()));
            } else {
                send(ex, 405, fail("method not allowed"));
            }
            return;
        }
        Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
        JsonElement reply;
        switch (path.startsWith(API) ? path.substring(API.length()) : "") {
            case "check_update.php":
                reply = get ? checkUpdate(ex.getRequestHeaders().getFirst("version")) : null;
                break;
            case "login_v2.php":
                reply = post ? login(parseForm(body(ex))) : null;
                break;
            case "register.php":
                reply = get ? GSON.toJsonTree(data.account_types) : post ? register(parseForm(body(ex))) : null;
                break;
            case "profile_v2.php":
                reply = get ? profile(ex, requireUser(ex), query) : null;
                break;
            case "cards_v2.php":
                if (get) {
                    String id = query.get("section_id");
                    reply = id == null ? GSON.toJsonTree(data.sections) : sectionCards(id);
                } else {
                    reply = post ? buy(requireUser(ex), body(ex)) : null;
                }
                break;
            case "my_cards.php":
                reply = get ? myCards(requireUser(ex)) : null;
                break;
            case "notifications.php":
                reply = get ? GSON.toJsonTree(data.notifications) : null;
                break;
            default:
                send(ex, 404, fail("not found"));
                return;
        }
        if (reply == null) {
            send(ex, 405, fail("method not allowed"));
        } else {
            send(ex, 200, reply);
        }
    }

    // ---- endpoints ----

    private JsonObject checkUpdate(String version) {
        String v = version == null || version.trim().isEmpty() ? "0" : version.trim();
        Model.App app = data.app;
        boolean hasUpdate = !app.maintenance && compareVersions(v, app.latest_version) < 0;
        JsonObject o = new JsonObject();
        o.addProperty("has_update", hasUpdate);
        o.addProperty("is_force", app.maintenance || compareVersions(v, app.min_version) < 0);
        o.addProperty("msg", app.maintenance ? app.maintenance_msg : hasUpdate ? app.msg : "");
        o.addProperty("update_url", app.update_url);
        return o;
    }

    private JsonObject login(Map<String, String> form) {
        Model.User u = user(form.getOrDefault("phone", ""));
        if (u == null || !u.password.equals(form.get("password"))) {
            return fail("رقم الهاتف أو كلمة المرور غير صحيحة");
        }
        JsonObject o = ok("تم تسجيل الدخول");
        o.addProperty("token", newToken(u));
        return o;
    }

    private JsonObject register(Map<String, String> form) {
        String username = form.getOrDefault("username", "").trim();
        String phone = form.getOrDefault("phone", "").trim();
        String password = form.getOrDefault("password", "");
        String scoop = form.getOrDefault("scoop", "").trim();
        if (username.isEmpty() || phone.isEmpty() || password.isEmpty()) {
            return fail("يرجى ملء جميع الحقول");
        }
        if (user(phone) != null) {
            return fail("رقم الهاتف مسجل مسبقاً");
        }
        if (accountType(scoop) == null) {
            return fail("نوع الحساب غير صحيح");
        }
        Model.User u = new Model.User();
        for (Model.User other : data.users) {
            u.id = Math.max(u.id, other.id);
        }
        u.id++;
        u.name = username;
        u.phone = phone;
        u.password = password;
        u.scoop = scoop;
        u.status = 2;
        for (String w : WALLETS) {
            u.wallets.put(w, 0L);
        }
        data.users.add(u);
        JsonObject o = ok("تم إنشاء الحساب");
        o.addProperty("token", newToken(u));
        o.addProperty("status", u.status);
        o.addProperty("user_id", String.valueOf(u.id));
        o.addProperty("username", u.name);
        o.addProperty("phone", u.phone);
        o.addProperty("scoop", u.scoop);
        return o;
    }

    private JsonObject profile(HttpExchange ex, Model.User u, Map<String, String> query) {
        if ("logout".equals(query.get("action"))) {
            tokens.remove(token(ex));
            return ok("تم تسجيل الخروج");
        }
        Model.AccountType type = accountType(u.scoop);
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("status", u.status);
        o.addProperty("user_id", String.valueOf(u.id));
        o.addProperty("name", u.name);
        o.addProperty("phone", u.phone);
        o.addProperty("scoop", u.scoop);
        o.addProperty("admin_phone", type == null || type.admin_phone == null ? "" : type.admin_phone);
        if (u.wallets != null) {
            for (Map.Entry<String, Long> w : u.wallets.entrySet()) {
                o.addProperty(w.getKey(), String.valueOf(w.getValue() == null ? 0 : w.getValue()));
            }
        }
        return o;
    }

    private JsonElement myCards(Model.User u) {
        List<Model.BoughtCard> mine = new ArrayList<>(u.bought);
        Collections.reverse(mine);
        return GSON.toJsonTree(mine);
    }

    private JsonArray sectionCards(String sectionId) {
        JsonArray list = new JsonArray();
        Model.Section section = null;
        for (Model.Section s : data.sections) {
            if (String.valueOf(s.section_id).equals(sectionId.trim())) {
                section = s;
            }
        }
        if (section == null) {
            return list;
        }
        String today = LocalDate.now().format(DAY);
        for (Model.Card c : data.cards) {
            if (c.section_id != section.section_id) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", c.card_id);
            o.addProperty("card_id", c.card_id);
            o.addProperty("name", c.name);
            o.addProperty("image", c.image);
            o.addProperty("price_arabic", String.format(Locale.US, "%,d", c.price));
            o.addProperty("count", String.valueOf(c.stock));
            o.addProperty("with", section.with);
            o.addProperty("date", today);
            list.add(o);
        }
        return list;
    }

    private JsonObject buy(Model.User u, String body) {
        if (u.status != 1) {
            return fail("الحساب غير مفعل");
        }
        int cardId = 0;
        int count = 0;
        try {
            JsonObject req = new JsonParser().parse(body).getAsJsonObject();
            cardId = req.has("card_id") ? req.get("card_id").getAsInt() : 0;
            count = req.has("count") ? req.get("count").getAsInt() : 0;
        } catch (RuntimeException e) {
            // malformed body: treated as an unknown card
        }
        Model.Card card = null;
        for (Model.Card c : data.cards) {
            if (c.card_id == cardId) {
                card = c;
            }
        }
        if (card == null) {
            return fail("البطاقة غير موجودة");
        }
        if (count < 1) {
            return fail("الكمية غير صحيحة");
        }
        if (card.stock < count) {
            return fail("الكمية المطلوبة غير متوفرة");
        }
        Model.Section section = sectionOf(card);
        String wallet = section == null ? "balance" : section.with;
        long cost = card.price * count;
        long funds = u.wallets.getOrDefault(wallet, 0L);
        if (funds < cost) {
            return fail("رصيدك غير كافٍ");
        }
        u.wallets.put(wallet, funds - cost);
        card.stock -= count;
        int orderId = 0;
        for (Model.User other : data.users) {
            for (Model.BoughtCard b : other.bought) {
                orderId = Math.max(orderId, b.id);
            }
        }
        String now = LocalDateTime.now().format(MINUTE);
        JsonArray cards = new JsonArray();
        for (int i = 0; i < count; i++) {
            Model.BoughtCard b = new Model.BoughtCard();
            b.id = ++orderId;
            b.name = card.name;
            b.code = cardNumber();
            b.date = now;
            b.logo = card.image;
            b.with = wallet;
            u.bought.add(b);
            JsonObject o = new JsonObject();
            o.addProperty("number", b.code);
            o.addProperty("name", b.name);
            o.addProperty("date", b.date);
            o.addProperty("logo", b.logo);
            cards.add(o);
        }
        JsonObject o = ok("تمت عملية الشراء بنجاح");
        o.add("cards", cards);
        return o;
    }

    private void image(HttpExchange ex, String name) throws IOException {
        Path file = imageDir.resolve(name);
        if (!Files.isRegularFile(file)) {
            send(ex, 404, fail("not found"));
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- helpers ----

    private Model.AccountType accountType(String scoop) {
        for (Model.AccountType t : data.account_types) {
            if (t.scoop.equals(scoop)) {
                return t;
            }
        }
        return null;
    }

    private Model.Section sectionOf(Model.Card card) {
        for (Model.Section s : data.sections) {
            if (s.section_id == card.section_id) {
                return s;
            }
        }
        return null;
    }

    private String newToken(Model.User u) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, u.phone);
        return token;
    }

    private static String token(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
    }

    /** The user behind the request's bearer token; otherwise the request ends with HTTP 401. */
    private Model.User requireUser(HttpExchange ex) {
        String phone = tokens.get(token(ex));
        Model.User u = phone == null ? null : user(phone);
        if (u == null) {
            throw new Unauthorized();
        }
        return u;
    }

    private static final class Unauthorized extends RuntimeException {
        private static final long serialVersionUID = 1L;
    }

    private String cardNumber() {
        StringBuilder sb = new StringBuilder().append(1 + random.nextInt(9));
        while (sb.length() < 14) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /** Compares dotted versions numerically ("1.10" > "1.9"); missing parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("message", message);
        return o;
    }

    private static void send(HttpExchange ex, int code, JsonElement json) throws IOException {
        byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
