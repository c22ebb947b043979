/*
 * Stand-in for the app's backend (can't be had): a plain HTTP server on 127.0.0.1 answering every endpoint of
 * imp/API.kt and the version check (/api/index/versionHandle), written from the app's calls. It keeps what the app
 * sends in memory (uploads in a temp dir, served under GET /uploads/...) and answers from it; reference data no
 * request can supply is read from data.json beside it.
 * Envelope {code, msg, time, data}; success is code == 1. Review steps have no endpoint, so what is submitted is
 * approved at once. Ratings are stored 0-5 and `star` is doubled (0-10) in the list beans.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String[] META = {"title", "type", "difficulty", "traffic", "special", "info", "star",
            "bend_star", "view_star", "quality_star", "images"};
    private static final String[] TRACK = {"trid", "point", "lng", "lat", "lng2", "lat2", "length", "bend", "alt_max",
            "alt_min", "duration", "angle", "speed", "start_time"};
    private static final String[] SHOP = {"name", "type_id", "city", "address", "lng", "lat", "owner", "tel",
            "shop_image", "is_owner", "consumption", "info", "info2", "info3", "info4", "info_images", "giving",
            "giving2", "giving3", "giving4", "business_image", "owner_card_image", "owner_card_image_back"};

    interface Handler { Object run(Req r) throws Exception; }

    static class Fail extends RuntimeException { Fail(String msg) { super(msg); } }

    private final Map<String, Object[]> handlers = new HashMap<>();    // lower-case path -> {success msg, Handler}
    private final Map<String, Object> next = new HashMap<>();          // lower-case path -> the next answer's data
    private final Map<String, Object> data;
    private final Map<String, String> smsCodes = new HashMap<>(), tokens = new HashMap<>();
    private final Map<String, Map<String, Map<String, Object>>> db = new HashMap<>(); // kind -> id -> row
    private final Set<String> collections = new LinkedHashSet<>(), signs = new HashSet<>();
    private long nextId = 1;
    private HttpServer http;
    private ExecutorService pool;
    private Path uploadDir;

    private StubServer(Map<String, Object> data) { this.data = data; register(); }

    // ---------------------------------------------------------------- lifecycle

    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(loadData());
            s.uploadDir = Files.createTempDirectory("stub-server-uploads");
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            s.pool = Executors.newCachedThreadPool(run -> { Thread t = new Thread(run, "stub-server"); t.setDaemon(true); return t; });
            s.http.setExecutor(s.pool);
            s.http.createContext("/", s::handle);
            Thread t = new Thread(s.http::start); // the dispatcher thread inherits this thread's daemon flag
            t.setDaemon(true);
            t.start();
            t.join();
            log("listening on " + s.url());
            return s;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    public synchronized String lastSmsCode(String phone) { return smsCodes.get(phone); }

    /** The reviewer's step, which has no endpoint: sets a stored row's status (e.g. a point rejected, "0"). */
    public synchronized void review(String kind, String id, String status) { get(kind, id).put("status", status); }

    /** What the kept data can't give: the next request to [path] gets [data] (null: no data part) instead. */
    public synchronized void answerNext(String path, Object data) { next.put(path.toLowerCase(Locale.ROOT), data); }

    /** The next request to [path] is refused with [msg], as a failed request reaches the app. */
    public synchronized void failNext(String path, String msg) { answerNext(path, new Fail(msg)); }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println(s.url());
        new CountDownLatch(1).await();
    }

    private static void log(String line) { System.out.println("[stub-server] " + line); }

    private static Map<String, Object> loadData() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("data.json");
        if (in == null) in = new FileInputStream("stubs/server/data.json");
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/uploads/")) {
                Path file = uploadDir.resolve(path.substring("/uploads/".length())).normalize();
                if (file.startsWith(uploadDir) && Files.isRegularFile(file)) {
                    String type = URLConnection.guessContentTypeFromName(file.toString());
                    send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
                } else send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String key = ("/" + path.toLowerCase(Locale.ROOT)).replaceAll("/+", "/").replaceAll("(.)/$", "$1");
            Object[] h = handlers.get(key);
            if (h == null || !"POST".equals(ex.getRequestMethod())) {
                send(ex, h == null ? 404 : 405, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = new Req(ex);
            Map<String, Object> env = new LinkedHashMap<>();
            synchronized (this) {
                r.msg = (String) h[0];
                try {
                    Object out = next.containsKey(key) ? next.remove(key) : ((Handler) h[1]).run(r);
                    if (out instanceof Fail) throw (Fail) out;
                    env.put("code", 1);
                    env.put("msg", r.msg);
                    env.put("time", now());
                    env.put("data", out);
                } catch (Fail f) {
                    env.put("code", 0);
                    env.put("msg", f.getMessage());
                    env.put("time", now());
                }
            }
            log("POST " + path + " -> " + env.get("code") + " " + env.get("msg"));
            send(ex, 200, "application/json;charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            log("POST " + path + " failed: " + e);
            Map<String, Object> env = new LinkedHashMap<>();
            env.put("code", 0);
            env.put("msg", "服务器错误：" + e);
            env.put("time", now());
            send(ex, 200, "application/json;charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    /** One request: JSON, form or multipart body fields, plus the uploaded files (part name -> {filename, bytes}). */
    class Req {
        final Map<String, Object> body = new LinkedHashMap<>();
        final Map<String, Object[]> files = new LinkedHashMap<>();
        final String base;
        String msg;

        Req(HttpExchange ex) throws IOException {
            String host = ex.getRequestHeaders().getFirst("Host");
            base = "http://" + (host != null ? host : "127.0.0.1:" + port());
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            InputStream in = ex.getRequestBody();
            for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
            byte[] raw = buf.toByteArray();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            if (type.toLowerCase(Locale.ROOT).startsWith("multipart/") && boundary.find()) {
                for (String part : new String(raw, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary.group(1)))) {
                    int end = part.indexOf("\r\n\r\n");
                    if (end < 0) continue;
                    String head = part.substring(0, end), content = part.substring(end + 4);
                    if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                    byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                    String name = attr(head, "name"), filename = attr(head, "filename");
                    if (name == null) continue;
                    if (filename == null) body.put(name, new String(bytes, StandardCharsets.UTF_8));
                    else files.put(name, new Object[]{filename, bytes});
                }
            } else if (text.startsWith("{")) {
                Map<String, Object> json = GSON.fromJson(text, new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
                body.putAll(json);
            } else if (!text.isEmpty()) {
                for (String pair : text.split("&")) {
                    String[] kv = pair.split("=", 2);
                    body.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
        }

        private String attr(String head, String key) {
            Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        /** A value as text: numbers without a needless ".0", null and "null" as "". */
        String s(String key) { String v = str(body, key); return "null".equals(v) ? "" : v; }

        int i(String key, int def) { String v = s(key); return v.isEmpty() ? def : (int) Double.parseDouble(v); }

        double d(String key) { return num(s(key)); }

        /** An image path as stored: relative, any host stripped. */
        String img(String key) { return path(s(key)); }

        /** The signed-in user, or a failure that asks to log in. */
        Map<String, Object> user() {
            Map<String, Object> u = userOrNull();
            if (u == null) throw new Fail("请先登录");
            return u;
        }

        Map<String, Object> userOrNull() { String id = tokens.get(s("token")); return id == null ? null : get("user", id); }

        String uid() { Map<String, Object> u = userOrNull(); return u == null ? "" : str(u, "id"); }

        String abs(String path) { return path.isEmpty() || path.matches("(?i)https?://.*") ? path : base + path; }

        /** Great-circle distance in km from the request's lng/lat to the given place, one decimal. */
        String dist(Object lng, Object lat) { return fmt(km(d("lng"), d("lat"), num(String.valueOf(lng)), num(String.valueOf(lat)))); }

        <T> List<T> page(List<T> list, int defSize) {
            int size = i("pageSize", defSize), from = (Math.max(1, i("page", 1)) - 1) * size;
            return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
        }
    }

    // ---------------------------------------------------------------- storage helpers

    private static long now() { return System.currentTimeMillis() / 1000; }

    private static String str(Map<String, ?> m, String key) {
        Object v = m == null ? null : m.get(key);
        if (v instanceof Double && (Double) v == Math.rint((Double) v) && !((Double) v).isInfinite()) return String.valueOf(((Double) v).longValue());
        return v == null ? "" : String.valueOf(v);
    }

    private static double num(String v) {
        try { return v == null || v.isEmpty() ? 0 : Double.parseDouble(v.replace(',', '.')); } catch (NumberFormatException e) { return 0; }
    }

    private static String fmt(double v) { return String.format(Locale.US, "%.1f", v); }

    private static String time(Object sec, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date((long) num(String.valueOf(sec)) * 1000));
    }

    private static boolean today(Object sec) { return time(sec, "yyyy-MM-dd").equals(time(now(), "yyyy-MM-dd")); }

    private static double km(double lng1, double lat1, double lng2, double lat2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371.0088 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static String path(String v) {
        if (v == null || v.isEmpty() || "null".equals(v)) return "";
        return v.matches("(?i)https?://[^/]+/.*") ? v.replaceFirst("(?i)^https?://[^/]+", "") : v;
    }

    private static List<String> paths(String joined) {
        List<String> out = new ArrayList<>();
        for (String p : joined.split(",")) if (!path(p.trim()).isEmpty()) out.add(path(p.trim()));
        return out;
    }

    /** Track points "lng,lat" from a JSON array or a ";"-joined text. */
    @SuppressWarnings("unchecked")
    private static List<String> points(Object v) {
        List<String> out = new ArrayList<>();
        for (Object p : v instanceof List ? (List<Object>) v : Arrays.asList(String.valueOf(v == null ? "" : v).split(";")))
            if (String.valueOf(p).trim().matches("-?[\\d.]+\\s*,\\s*-?[\\d.]+")) out.add(String.valueOf(p).replace(" ", ""));
        return out;
    }

    private static double length(List<String> pts) {
        double sum = 0;
        for (int i = 1; i < pts.size(); i++) {
            String[] a = pts.get(i - 1).split(","), b = pts.get(i).split(",");
            sum += km(num(a[0]), num(a[1]), num(b[0]), num(b[1]));
        }
        return sum;
    }

    private static String hms(long sec) { return String.format(Locale.US, "%02d:%02d:%02d", sec / 3600, sec / 60 % 60, sec % 60); }

    private Map<String, Map<String, Object>> table(String kind) { return db.computeIfAbsent(kind, k -> new LinkedHashMap<>()); }

    private Map<String, Object> get(String kind, String id) { return table(kind).get(id); }

    private Map<String, Object> find(String kind, String id, String missing) {
        Map<String, Object> row = get(kind, id);
        if (row == null) throw new Fail(missing);
        return row;
    }

    /** The user's own row of that kind, or a failure. */
    private Map<String, Object> own(String kind, String id, Map<String, Object> user, String missing) {
        Map<String, Object> row = get(kind, id);
        if (row == null || !str(row, "user_id").equals(str(user, "id"))) throw new Fail(missing);
        return row;
    }

    private Map<String, Object> insert(String kind, Map<String, Object> row) {
        String id = String.valueOf(nextId++);
        row.put("id", id);
        row.putIfAbsent("createtime", now());
        table(kind).put(id, row);
        return row;
    }

    /** Rows of a kind that pass the test, newest first. */
    private List<Map<String, Object>> rows(String kind, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : table(kind).values()) if (test.test(row)) out.add(0, row);
        return out;
    }

    private static Predicate<Map<String, Object>> by(String key, String value) { return row -> str(row, key).equals(value); }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String key) { return (List<Map<String, Object>>) data.get(key); }

    /** A reference list as {id, name, info}: dictionaries carry name, report items info; an entry with neither has no name. */
    private List<Map<String, Object>> dict(String key) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : list(key)) {
            Map<String, Object> m = new LinkedHashMap<>(e);
            m.putIfAbsent("name", e.get("info"));
            m.putIfAbsent("info", e.get("name"));
            out.add(m);
        }
        return out;
    }

    private String name(String key, Object id) {
        for (Map<String, Object> e : list(key)) if (str(e, "id").equals(String.valueOf(id))) return str(e, "name");
        return "";
    }

    /** Weather of a place for today, taken from the data file's list (no request carries weather). */
    private Map<String, Object> weather(Map<String, Object> place) {
        List<Map<String, Object>> all = list("weather");
        return all.get(Math.floorMod((str(place, "id") + time(now(), "yyyyMMdd")).hashCode(), all.size()));
    }

    // ---------------------------------------------------------------- derived values

    /** Average of one rating over the item's own value (if any) and its comments, 0-5. */
    private double avg(String kind, Map<String, Object> item, String key) {
        List<Double> v = new ArrayList<>();
        if (!str(item, key).isEmpty()) v.add(num(str(item, key)));
        for (Map<String, Object> c : rows("comment", c -> str(c, "kind").equals(kind) && str(c, "target_id").equals(str(item, "id"))))
            v.add(num(str(c, key)));
        double sum = 0;
        for (double x : v) sum += x;
        return v.isEmpty() ? 0 : sum / v.size();
    }

    /** Check-ins: of a route, its clocks; of a point, its evaluations (a point is checked in by rating it). */
    private List<Map<String, Object>> checkins(String kind, Map<String, Object> item) {
        return "route".equals(kind) ? rows("clock", by("route_id", str(item, "id")))
                : rows("comment", c -> "point".equals(str(c, "kind")) && str(c, "target_id").equals(str(item, "id")));
    }

    private void counts(String kind, Map<String, Object> item, Map<String, Object> out) {
        List<Map<String, Object>> all = checkins(kind, item);
        int today = 0;
        for (Map<String, Object> c : all) if (today(c.get("createtime"))) today++;
        out.put("clocked", String.valueOf(all.size()));
        out.put("clocking", String.valueOf(today));
        out.putAll(weather(item));
    }

    private String carModel(Map<String, Object> user) {
        for (Map<String, Object> car : rows("car", by("user_id", str(user, "id"))))
            if ("1".equals(str(car, "switch"))) return name("car_model", car.get("model_id"));
        return "";
    }

    private int completedClocks(String uid) { return rows("clock", c -> str(c, "user_id").equals(uid) && "1".equals(str(c, "complete"))).size(); }

    private void award(Map<String, Object> user, long points) { user.put("score", (long) num(str(user, "score")) + points); }

    private Map<String, Object> userBean(Map<String, Object> u) {
        long score = (long) num(str(u, "score"));
        boolean certified = !rows("car", c -> str(c, "user_id").equals(str(u, "id")) && "1".equals(str(c, "status"))).isEmpty();
        return map("id", str(u, "id"), "mobile", str(u, "mobile"), "avatar", str(u, "avatar"), "nickname", str(u, "nickname"),
                "score", String.valueOf(score), "score_all", String.valueOf(score), "level", String.valueOf(1 + score / 100),
                "model", carModel(u), "is_sign", signs.contains(str(u, "id") + "|" + time(now(), "yyyy-MM-dd")) ? "1" : "0",
                "car", certified ? "2" : "0", "birthday", str(u, "birthday"), "city", str(u, "city"), "tel", str(u, "tel"),
                "realname", str(u, "realname"), "gender", (int) num(str(u, "gender")),
                "clock", String.valueOf(completedClocks(str(u, "id"))));
    }

    private Map<String, Object> author(Map<String, Object> row, Map<String, Object> out) {
        Map<String, Object> u = get("user", str(row, "user_id"));
        out.put("nickname", str(u, "nickname"));
        out.put("avatar", str(u, "avatar"));
        out.put("model", u == null ? "" : carModel(u));
        return out;
    }

    private void texts(Map<String, Object> item, Map<String, Object> out) {
        out.put("type_text", name("route_type", item.get("type")));
        out.put("difficulty_text", name("route_difficulty", item.get("difficulty")));
        out.put("traffic_text", name("route_traffic", item.get("traffic")));
        out.put("special_text", str(item, "special"));                  // the description text, as sent
        out.put("info_text", name("route_special", item.get("info")));  // the special-feature name of the id in `info`
    }

    /** A route or draft for the lists (RouteLibraryBean, RouteInfoBean, DradListBean, RoadRankBean). */
    private Map<String, Object> routeItem(String kind, Map<String, Object> rt, Req r) {
        Map<String, Object> m = map("id", str(rt, "id"), "title", str(rt, "title"), "image", str(rt, "images"),
                "star", fmt(2 * avg("route", rt, "star")), "length", str(rt, "length"), "duration", str(rt, "duration"),
                "alt_max", str(rt, "alt_max"), "alt_min", str(rt, "alt_min"), "lng", str(rt, "lng"), "lat", str(rt, "lat"),
                "lng2", str(rt, "lng2"), "lat2", str(rt, "lat2"), "point", rt.get("point"), "distance", r.dist(rt.get("lng"), rt.get("lat")));
        texts(rt, m);
        if ("draft".equals(kind)) m.put("applyed", str(rt, "applyed"));
        else { m.put("applyed", "3"); counts("route", rt, m); }
        return m;
    }

    /** A route or draft in full (RouteBean). */
    private Map<String, Object> routeBean(String kind, Map<String, Object> rt, Req r) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : TRACK) m.put(k, "point".equals(k) ? rt.get(k) : str(rt, k));
        for (String k : META) m.put(k, str(rt, k));
        texts(rt, m);
        author(rt, m);
        m.put("id", str(rt, "id"));
        m.put("image", str(rt, "images"));
        m.put("distance", r.dist(rt.get("lng"), rt.get("lat")));
        m.put("createtime", str(rt, "createtime"));
        m.put("createtime_text", time(rt.get("createtime"), "yyyy-MM-dd HH:mm"));
        if ("draft".equals(kind)) {
            m.put("edit", str(rt, "edit"));
            m.put("confirmed", str(rt, "verified"));
            m.put("comment_images", str(rt, "images").isEmpty() ? new ArrayList<>() : Collections.singletonList(str(rt, "images")));
        } else {
            for (String k : new String[]{"star", "bend_star", "view_star", "quality_star"}) m.put(k, fmt(avg("route", rt, k)));
            m.put("status", str(rt, "status"));
            m.put("status_text", "1".equals(str(rt, "status")) ? "已上架" : "已下架");
            m.put("edit", str(rt, "user_id").equals(r.uid()) ? "0" : "1");
            m.put("is_collection", collections.contains("route|" + r.uid() + "|" + str(rt, "id")) ? 1 : 0);
            m.put("comment_images", commentImages("route", rt));
            counts("route", rt, m);
        }
        return m;
    }

    private List<String> commentImages(String kind, Map<String, Object> item) {
        List<String> out = new ArrayList<>();
        if (!str(item, "images").isEmpty()) out.add(str(item, "images"));
        for (Map<String, Object> c : rows("comment", c -> str(c, "kind").equals(kind) && str(c, "target_id").equals(str(item, "id"))))
            for (Object p : (List<?>) c.get("images")) out.add(String.valueOf(p));
        return out;
    }

    /** A point for the lists (PointBean, RoadRankBean). */
    private Map<String, Object> pointItem(Map<String, Object> p, Req r) {
        Map<String, Object> m = map("id", str(p, "id"), "name", str(p, "name"), "title", str(p, "name"), "address", str(p, "address"),
                "image", str(p, "images"), "star", fmt(2 * avg("point", p, "star")), "distance", r.dist(p.get("lng"), p.get("lat")),
                "lng", str(p, "lng"), "lat", str(p, "lat"), "alt_max", str(p, "alt_max"), "status", str(p, "status"));
        texts(p, m);
        counts("point", p, m);
        return m;
    }

    private String shopStar(Map<String, Object> s) { return fmt(2 * avg("shop", s, "star")); }

    /** A shop for the lists (ShopMineBean, the index's ShopBean with its Int type_id). */
    private Map<String, Object> shopItem(Map<String, Object> s, Req r) {
        return map("id", str(s, "id"), "name", str(s, "name"), "shop_image", str(s, "shop_image"), "star", shopStar(s),
                "cert", str(s, "cert"), "tel", str(s, "tel"), "info", str(s, "info"), "city", str(s, "city"),
                "address", str(s, "address"), "distance", r.dist(s.get("lng"), s.get("lat")), "lng", num(str(s, "lng")),
                "lat", num(str(s, "lat")), "type_id", (int) num(str(s, "type_id")), "status", str(s, "status"),
                "status_text", shopStatus(s), "cert_time_text", "1".equals(str(s, "cert")) ? time(s.get("cert_time"), "yyyy-MM-dd HH:mm") : "");
    }

    private static String shopStatus(Map<String, Object> s) { return "3".equals(str(s, "status")) ? "已认证" : "已上架"; }

    private Map<String, Object> commentBean(Map<String, Object> c) {
        List<Object> replies = new ArrayList<>();
        for (Map<String, Object> rp : rows("reply", by("comment_id", str(c, "id")))) replies.add(replyBean(rp));
        Map<String, Object> m = author(c, map("id", str(c, "id"), "star", fmt(2 * num(str(c, "star"))),
                "bend_star", str(c, "bend_star"), "view_star", str(c, "view_star"), "quality_star", str(c, "quality_star"),
                "info", str(c, "info"), "images", c.get("images"), "createtime_text", time(c.get("createtime"), "yyyy-MM-dd HH:mm")));
        m.put("reply", replies);
        return m;
    }

    private Map<String, Object> replyBean(Map<String, Object> rp) {
        Map<String, Object> m = author(rp, map("id", str(rp, "id"), "p_nickname", str(rp, "p_nickname"), "info", str(rp, "info"),
                "createtime_text", time(rp.get("createtime"), "yyyy-MM-dd HH:mm")));
        m.remove("model");
        return m;
    }

    private List<Object> sortedByDistance(List<Map<String, Object>> items, java.util.function.Function<Map<String, Object>, Map<String, Object>> bean) {
        List<Map<String, Object>> beans = new ArrayList<>();
        for (Map<String, Object> item : items) beans.add(bean.apply(item));
        beans.sort(Comparator.comparingDouble(b -> num(str(b, "distance"))));
        return new ArrayList<>(beans);
    }

    private List<Map<String, Object>> collected(String kind, String uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String key : collections) {
            String[] k = key.split("\\|");
            if (k[0].equals(kind) && k[1].equals(uid) && get(kind, k[2]) != null) out.add(0, get(kind, k[2]));
        }
        return out;
    }

    private Object toggle(Req r, String kind, String idKey, String missing) {
        String uid = str(r.user(), "id");
        String key = kind + "|" + uid + "|" + str(find(kind, r.s(idKey), missing), "id");
        boolean added = collections.add(key) || !collections.remove(key);
        r.msg = added ? "收藏成功" : "已取消收藏";
        return added ? 1 : 0;
    }

    // ---------------------------------------------------------------- endpoints

    private void on(String path, String msg, Handler h) { handlers.put(path.toLowerCase(Locale.ROOT), new Object[]{msg, h}); }

    private void register() {
        // ---- users
        on("/api/User/sendSMS", "验证码已发送", r -> {
            String phone = phone(r);
            if (phone.isEmpty()) throw new Fail("请输入手机号");
            String code = String.format(Locale.US, "%06d", (int) (Math.random() * 1_000_000));
            smsCodes.put(phone, code);
            log("SMS code for " + phone + ": " + code);
            return "";
        });
        on("/api/User/mobilelogin", "登录成功", r -> {
            String phone = phone(r), code = !r.s("captcha").isEmpty() ? r.s("captcha") : !r.s("code").isEmpty() ? r.s("code") : r.s("sms_code");
            if (phone.isEmpty()) throw new Fail("请输入手机号");
            if (code.isEmpty() || !code.equals(smsCodes.get(phone))) throw new Fail("验证码错误");
            List<Map<String, Object>> found = rows("user", by("mobile", phone));
            Map<String, Object> u = !found.isEmpty() ? found.get(0) : insert("user", map("mobile", phone,
                    "nickname", "摩友" + phone.substring(Math.max(0, phone.length() - 4)), "avatar", "", "gender", 0, "score", 0L));
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, str(u, "id"));
            Map<String, Object> info = userBean(u);
            info.put("token", token);
            return map("userinfo", info);
        });
        on("/api/index/versionHandle", "获取成功", r -> {
            @SuppressWarnings("unchecked") Map<String, Object> v = (Map<String, Object>) data.get("version");
            Map<String, Object> m = new LinkedHashMap<>(v);
            m.put("download_link", r.base + str(v, "download_link"));
            m.put("update", !r.s("version").isEmpty() && newer(str(v, "new_version"), r.s("version")));
            return m;
        });
        on("/api/User/index", "获取成功", r -> userBean(r.user()));
        on("/api/User/getInfo", "获取成功", r -> { // an avatar never set is left out (null)
            Map<String, Object> u = userBean(r.user());
            if (str(u, "avatar").isEmpty()) u.remove("avatar");
            return u;
        });
        on("/api/User/setInfo", "保存成功", r -> {
            Map<String, Object> u = r.user();
            if (!r.img("avatar").isEmpty()) u.put("avatar", r.img("avatar"));
            for (String k : new String[]{"nickname", "realname", "tel", "city", "birthday"}) u.put(k, r.s(k));
            u.put("gender", r.i("gender", 0));
            return "";
        });
        on("/api/User/sign", "签到成功", r -> {
            Map<String, Object> u = r.user();
            if (!signs.add(str(u, "id") + "|" + time(now(), "yyyy-MM-dd"))) throw new Fail("今日已签到");
            award(u, 5);
            return "";
        });
        on("/api/User/server", "获取成功", r -> str(data, "service_phone"));
        on("/api/User/achievement", "获取成功", r -> {
            Map<String, Object> u = r.user();
            String uid = str(u, "id");
            Map<String, Integer> have = new HashMap<>();
            have.put("sign", (int) signs.stream().filter(s -> s.startsWith(uid + "|")).count());
            have.put("clock", completedClocks(uid));
            have.put("route", rows("route", by("user_id", uid)).size());
            have.put("point", rows("point", by("user_id", uid)).size());
            have.put("score", (int) num(str(u, "score")));
            List<Object> has = new ArrayList<>(), not = new ArrayList<>();
            for (Map<String, Object> a : list("achievement"))
                (have.getOrDefault(str(a, "kind"), 0) >= num(str(a, "count")) ? has : not).add(
                        map("id", str(a, "id"), "name", str(a, "name"), "image", str(a, "image"), "info", str(a, "info")));
            return map("has", has, "not", not);
        });
        on("/api/User/collection", "获取成功", r -> {
            String uid = str(r.user(), "id"), type = r.s("type");
            List<Object> out = new ArrayList<>();
            if ("2".equals(type)) for (Map<String, Object> s : collected("shop", uid)) out.add(shopItem(s, r));
            else if ("3".equals(type)) for (Map<String, Object> rt : collected("route", uid)) out.add(routeItem("route", rt, r));
            else if ("4".equals(type)) for (Map<String, Object> p : collected("point", uid)) out.add(pointItem(p, r));
            else throw new Fail("收藏类型错误");
            return r.page(out, 10);
        });
        on("/api/User/rank", "获取成功", r -> {
            String area = r.s("area"), city = r.s("city"), type = r.s("type");
            Predicate<String> in = text -> !("2".equals(area) || "3".equals(area)) || city.isEmpty() || text.contains(city);
            List<Map<String, Object>> out = new ArrayList<>();
            if ("1".equals(type)) {
                for (Map<String, Object> rt : rows("route", by("status", "1")))
                    if (in.test(str(get("user", str(rt, "user_id")), "city"))) out.add(routeItem("route", rt, r));
                out.sort(Comparator.comparingDouble((Map<String, Object> b) -> num(str(b, "star"))).reversed());
            } else if ("4".equals(type)) {
                for (Map<String, Object> p : rows("point", by("status", "2")))
                    if (in.test(str(p, "address") + str(get("user", str(p, "user_id")), "city"))) out.add(pointItem(p, r));
                out.sort(Comparator.comparingDouble((Map<String, Object> b) -> num(str(b, "clocked")) * 100 + num(str(b, "star"))).reversed());
            } else if ("2".equals(type) || "3".equals(type)) {
                for (Map<String, Object> u : rows("user", x -> true)) if (in.test(str(u, "city"))) out.add(userBean(u));
                String key = "2".equals(type) ? "clock" : "score_all";
                out.sort(Comparator.comparingDouble((Map<String, Object> b) -> num(str(b, key))).reversed());
            } else throw new Fail("排行类型错误");
            return r.page(out, 10);
        });

        // ---- content
        on("/api/Index/index", "获取成功", r -> {
            List<Object> routes = new ArrayList<>(), shops = new ArrayList<>(), points = new ArrayList<>();
            for (Map<String, Object> rt : rows("route", by("status", "1")))
                if (!((List<?>) rt.get("point")).isEmpty()) routes.add(routeItem("route", rt, r));
            for (Map<String, Object> s : rows("shop", x -> true)) if (num(str(s, "type_id")) >= 1 && num(str(s, "type_id")) <= 7) shops.add(shopItem(s, r));
            for (Map<String, Object> p : rows("point", by("status", "2"))) points.add(pointItem(p, r));
            return map("route", routes, "shop", shops, "point", points);
        });
        on("/api/index/found", "获取成功", r -> map("list", r.page(list("found"), 10)));
        on("/api/Video/list", "获取成功", r -> list("found"));
        on("/api/Route/banner", "获取成功", r -> data.get("banner"));
        on("/api/Index/appointment", "获取成功", r -> {
            @SuppressWarnings("unchecked") Map<String, Object> texts = (Map<String, Object>) data.get("appointment");
            if (!texts.containsKey(r.s("type"))) throw new Fail("协议不存在");
            return texts.get(r.s("type"));
        });
        on("/api/Index/optimize", "获取成功", r -> {
            List<Object> brands = new ArrayList<>();
            for (Map<String, Object> b : list("phone_brand"))
                brands.add(map("id", str(b, "id"), "name", str(b, "name"), "logo_image", str(b, "logo_image")));
            return map("info", str(data, "phone_info"), "brand", brands);
        });
        on("/api/Index/optimizeInfo", "获取成功", r -> {
            for (Map<String, Object> b : list("phone_brand")) if (str(b, "id").equals(r.s("oid"))) return str(b, "html");
            return "<p>" + str(data, "phone_info") + "</p>";
        });

        // ---- route dictionaries and reports
        on("/api/Route/type", "获取成功", r -> dict("route_type"));
        on("/api/Route/difficulty", "获取成功", r -> dict("route_difficulty"));
        on("/api/Route/traffic", "获取成功", r -> dict("route_traffic"));
        on("/api/Route/routeInfo", "获取成功", r -> dict("route_special"));
        on("/api/Route/getReportItem", "获取成功", r -> dict("route_report"));
        on("/api/Point/getReportItem", "获取成功", r -> dict("point_report"));
        on("/api/Route/submitReport", "提交成功", r -> report(r, "route", "route_id", "路段不存在"));
        on("/api/Point/submitReport", "提交成功", r -> report(r, "point", "point_id", "打卡点不存在"));

        // ---- routes and drafts
        on("/api/Route/list", "获取成功", r -> {
            String key = r.s("key");
            return r.page(sortedByDistance(rows("route", rt -> "1".equals(str(rt, "status")) && str(rt, "title").contains(key)),
                    rt -> routeItem("route", rt, r)), 10);
        });
        on("/api/Route/info", "获取成功", r -> routeBean("route", find("route", r.s("route_id"), "路段不存在"), r));
        on("/api/Route/mine", "获取成功", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> rt : rows("route", by("user_id", str(r.user(), "id")))) out.add(routeItem("route", rt, r));
            return r.page(out, 10);
        });
        on("/api/Route/draftList", "获取成功", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> d : rows("draft", d -> str(d, "user_id").equals(str(r.user(), "id")) && !"3".equals(str(d, "applyed"))))
                out.add(routeItem("draft", d, r));
            return r.page(out, 10);
        });
        on("/api/Route/draftInfo", "获取成功", r -> routeBean("draft", own("draft", r.s("draft_id"), r.user(), "草稿不存在"), r));
        on("/api/Route/startTrack", "开始记录", r -> str(insert("track", map("user_id", str(r.user(), "id"), "entity", r.s("entity"),
                "start_time", String.valueOf(now()), "end_time", "", "point", new ArrayList<String>())), "id"));
        on("/api/Route/buildTrack", "轨迹已生成", r -> {
            String uid = str(r.user(), "id");
            List<Map<String, Object>> mine = rows("track", t -> str(t, "user_id").equals(uid) && str(t, "entity").equals(r.s("entity")));
            Map<String, Object> t = !mine.isEmpty() ? mine.get(0) : insert("track", map("user_id", uid, "entity", r.s("entity"), "point", new ArrayList<String>()));
            for (String k : new String[]{"start_time", "end_time"}) if (!r.s(k).isEmpty()) t.put(k, r.s(k));
            if (r.body.containsKey("point")) t.put("point", points(r.body.get("point")));
            return trackBean(t);
        });
        on("/api/Route/behavior", "获取成功", r -> {
            r.user();
            Map<String, Object> t = get("track", r.s("trid"));
            return t != null ? trackBean(t) : map("duration", hms(0), "point", new ArrayList<>(), "length", fmt(0));
        });
        on("/api/Route/createDraft", "保存成功", r -> {
            Map<String, Object> u = r.user(), t = get("track", r.s("trid"));
            @SuppressWarnings("unchecked")
            List<String> pts = r.body.containsKey("point") ? points(r.body.get("point")) : t != null ? (List<String>) t.get("point") : new ArrayList<>();
            if (pts.isEmpty()) throw new Fail("未获取到骑行轨迹");
            Map<String, Object> d = map("user_id", str(u, "id"), "applyed", "1", "edit", "0", "verified", "0", "route_id", "");
            for (String k : TRACK) d.put(k, r.s(k));
            for (String k : META) d.put(k, "images".equals(k) ? r.img(k) : r.s(k));
            String[] first = pts.get(0).split(","), last = pts.get(pts.size() - 1).split(",");
            d.put("point", new ArrayList<>(pts));
            d.put("lng", first[0]); d.put("lat", first[1]); d.put("lng2", last[0]); d.put("lat2", last[1]);
            d.put("length", r.s("length").isEmpty() ? fmt(length(pts)) : fmt(num(r.s("length"))));
            if (r.s("duration").isEmpty() && t != null) d.put("duration", trackBean(t).get("duration"));
            return str(insert("draft", d), "id");
        });
        on("/api/Route/confirm", "验证成功", r -> {
            own("draft", r.s("draft_id"), r.user(), "草稿不存在").put("verified", "1");
            return "";
        });
        on("/api/Route/deleteDraft", "删除成功", r -> {
            own("draft", r.s("draft_id"), r.user(), "草稿不存在");
            table("draft").remove(r.s("draft_id"));
            return "";
        });
        on("/api/Route/create", "提交成功", r -> {
            Map<String, Object> u = r.user(), d = own("draft", r.s("draft_id"), u, "草稿不存在");
            if (!str(d, "route_id").isEmpty()) throw new Fail("该路段已提交");
            for (String k : META) d.put(k, "images".equals(k) ? r.img(k) : r.s(k));
            Map<String, Object> rt = map("user_id", str(u, "id"), "draft_id", str(d, "id"), "status", "1");
            for (String k : TRACK) rt.put(k, d.get(k));
            for (String k : META) rt.put(k, d.get(k));
            insert("route", rt);
            d.put("route_id", str(rt, "id")); d.put("applyed", "3"); d.put("edit", "1");
            award(u, 20);
            return str(rt, "id");
        });
        on("/api/Route/edit", "保存成功", r -> {
            Map<String, Object> rt = own("route", r.s("route_id"), r.user(), "只能编辑自己的路段");
            for (String k : META) rt.put(k, "images".equals(k) ? r.img(k) : r.s(k));
            return "";
        });
        on("/api/Route/collection", "收藏成功", r -> toggle(r, "route", "route_id", "路段不存在"));

        // ---- check-ins
        on("/api/Route/clock", "开始打卡", r -> str(insert("clock", map("user_id", str(r.user(), "id"),
                "route_id", str(find("route", r.s("route_id"), "路段不存在"), "id"), "complete", "0", "duration", hms(0), "duration_time", 0L)), "id"));
        on("/api/Route/clockComplete", "打卡完成", r -> {
            Map<String, Object> u = r.user(), c = own("clock", r.s("id"), u, "打卡记录不存在");
            if (!"1".equals(str(c, "complete"))) award(u, 10);
            c.put("complete", "1");
            c.put("complete_time", now());
            c.put("duration_time", (long) r.d("duration_time"));
            c.put("duration", r.s("duration").isEmpty() ? hms((long) r.d("duration_time")) : r.s("duration"));
            return str(c, "id");
        });
        on("/api/Route/clockSummary", "获取成功", r -> {
            Map<String, Object> c = find("clock", r.s("clock_id"), "打卡记录不存在"), rt = get("route", str(c, "route_id"));
            Map<String, Object> u = get("user", str(c, "user_id"));
            String uid = str(c, "user_id");
            Map<String, Object> m = author(c, map("id", str(c, "id"), "title", str(rt, "title"), "length", str(rt, "length").isEmpty() ? fmt(0) : str(rt, "length"),
                    "alt_max", str(rt, "alt_max"), "alt_min", str(rt, "alt_min"), "city", str(u, "city"),
                    "background", str(data, "summary_background"), "createtime_text", time(c.get("createtime"), "yyyy-MM-dd HH:mm"),
                    "complete", str(c, "complete"), "duration", str(c, "duration"), "duration_time", num(str(c, "duration_time")),
                    "this_count", String.valueOf(rows("clock", x -> str(x, "user_id").equals(uid) && str(x, "route_id").equals(str(c, "route_id"))
                            && "1".equals(str(x, "complete"))).size()),
                    "total_count", String.valueOf(completedClocks(uid))));
            m.putAll(weather(rt == null ? c : rt));
            return m;
        });
        on("/api/Route/clockList", "获取成功", r -> {
            List<Map<String, Object>> done = rows("clock", c -> str(c, "route_id").equals(r.s("route_id")) && "1".equals(str(c, "complete")));
            if (r.i("sort", 0) == 1) done.sort(Comparator.comparingDouble(c -> num(str(c, "duration_time"))));
            if (r.i("sort", 0) == 2) done.sort(Comparator.comparingDouble((Map<String, Object> c) -> num(str(c, "duration_time"))).reversed());
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : done)
                out.add(author(c, map("id", str(c, "id"), "duration", str(c, "duration"), "createtime_text", time(c.get("createtime"), "yyyy-MM-dd HH:mm"))));
            return r.page(out, 100);
        });
        on("/api/Route/myClock", "获取成功", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : rows("clock", by("user_id", str(r.user(), "id"))))
                if (r.s("date").isEmpty() || r.s("date").equals(time(c.get("createtime"), "yyyy-MM-dd")))
                    out.add(map("id", str(c, "id"), "datetime", time(c.get("createtime"), "yyyy-MM-dd"), "title", str(get("route", str(c, "route_id")), "title")));
            return out;
        });

        // ---- comments and replies
        on("/api/Route/commentList", "获取成功", r -> comments(r, "route", "route_id"));
        on("/api/Point/commentList", "获取成功", r -> comments(r, "point", "point_id"));
        on("/api/Shop/commentList", "获取成功", r -> comments(r, "shop", "shop_id"));
        on("/api/Route/comment", "评价成功", r -> comment(r, "route", "route_id", "路段不存在"));
        on("/api/Point/comment", "评价成功", r -> comment(r, "point", "point_id", "打卡点不存在"));
        on("/api/Shop/comment", "评价成功", r -> comment(r, "shop", "shop_id", "门店不存在"));
        on("/api/Route/reply", "回复成功", r -> reply(r, "route"));
        on("/api/Point/reply", "回复成功", r -> reply(r, "point"));
        on("/api/Shop/reply", "回复成功", r -> reply(r, "shop"));
        on("/api/Route/getLastComment", "获取成功", r -> {
            String uid = str(r.user(), "id");
            List<Map<String, Object>> mine = rows("comment", c -> str(c, "user_id").equals(uid) && str(c, "target_id").equals(r.s("route_id")));
            Map<String, Object> m = new LinkedHashMap<>();
            for (String k : new String[]{"star", "bend_star", "view_star", "quality_star"}) m.put(k, mine.isEmpty() ? 0.0 : num(str(mine.get(0), k)));
            return m;
        });

        // ---- points
        on("/api/Point/list", "获取成功", r -> r.page(sortedByDistance(rows("point", by("status", "2")), p -> pointItem(p, r)), 10));
        on("/api/Point/info", "获取成功", r -> {
            Map<String, Object> p = find("point", r.s("point_id"), "打卡点不存在");
            Map<String, Object> m = pointItem(p, r);
            for (String k : new String[]{"star", "bend_star", "view_star", "quality_star"}) m.put(k, fmt(avg("point", p, k)));
            author(p, m);
            m.put("avatar", r.abs(str(m, "avatar")));
            m.put("image", r.abs(str(p, "images")));
            m.put("intro", str(p, "intro"));
            m.put("is_collection", collections.contains("point|" + r.uid() + "|" + str(p, "id")) ? 1 : 0);
            m.put("comment_images", commentImages("point", p));
            return m;
        });
        on("/api/Point/create", "提交成功", r -> {
            Map<String, Object> u = r.user();
            if (r.s("lng").isEmpty() || r.s("lat").isEmpty()) throw new Fail("请选择打卡点位置");
            Map<String, Object> p = map("user_id", str(u, "id"), "status", "2");
            for (String k : new String[]{"name", "address", "lng", "lat", "intro", "alt_max", "alt_min"}) p.put(k, r.s(k));
            for (String k : META) if (!"title".equals(k)) p.put(k, "images".equals(k) ? r.img(k) : r.s(k));
            award(u, 10);
            return str(insert("point", p), "id");
        });
        on("/api/Point/mine", "获取成功", r -> {
            List<String> states = r.i("type", 0) == 1 ? Collections.singletonList("2") : Arrays.asList("0", "1");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> p : rows("point", p -> str(p, "user_id").equals(str(r.user(), "id")) && states.contains(str(p, "status"))))
                out.add(pointItem(p, r));
            return r.page(out, 10);
        });
        on("/api/Point/delete", "删除成功", r -> {
            own("point", r.s("point_id"), r.user(), "打卡点不存在");
            table("point").remove(r.s("point_id"));
            return "";
        });
        on("/api/Point/collection", "收藏成功", r -> toggle(r, "point", "point_id", "打卡点不存在"));

        // ---- shops
        on("/api/Shop/type", "获取成功", r -> dict("shop_type"));
        on("/api/Shop/list", "获取成功", r -> sortedByDistance(rows("shop", by("type_id", r.s("type_id"))), s -> shopItem(s, r)));
        on("/api/Shop/like", "获取成功", r -> r.page(sortedByDistance(rows("shop", by("type_id", r.s("type_id"))), s -> shopItem(s, r)), 10));
        on("/api/Shop/mine", "获取成功", r -> shops(r, s -> str(s, "user_id").equals(str(r.user(), "id"))));
        on("/api/Shop/myMark", "获取成功", r -> shops(r, s -> str(s, "user_id").equals(str(r.user(), "id")) && !"1".equals(str(s, "is_owner"))));
        on("/api/Shop/info", "获取成功", r -> {
            Map<String, Object> s = find("shop", r.s("shop_id"), "门店不存在");
            Map<String, Object> m = new LinkedHashMap<>();
            // a shop or ID photo never set is left out (null)
            for (String k : SHOP) if (!str(s, k).isEmpty() || !k.matches("shop_image|owner_card_image(_back)?")) m.put(k, str(s, k));
            m.putAll(map("id", str(s, "id"), "type_name", name("shop_type", s.get("type_id")), "star", shopStar(s),
                    "lng", num(str(s, "lng")), "lat", num(str(s, "lat")), "distance", r.dist(s.get("lng"), s.get("lat")),
                    "is_collection", collections.contains("shop|" + r.uid() + "|" + str(s, "id")) ? 1 : 0, "cert", str(s, "cert"),
                    "cert_time", "1".equals(str(s, "cert")) ? time(s.get("cert_time"), "yyyy-MM-dd HH:mm") : "",
                    "status", str(s, "status"), "status_text", shopStatus(s), "info_images_arr", paths(str(s, "info_images")),
                    "business_image_arr", paths(str(s, "business_image")), "edit", str(s, "user_id").equals(r.uid()) ? "0" : "1"));
            return m;
        });
        on("/api/Shop/create", "提交成功", r -> {
            if (r.s("lng").isEmpty() || r.s("lat").isEmpty()) throw new Fail("请选择门店位置");
            return str(insert("shop", saveShop(r, map("user_id", str(r.user(), "id"), "cert", "0", "status", "1"), true)), "id");
        });
        on("/api/Shop/edit", "提交成功", r -> {
            saveShop(r, own("shop", r.s("shop_id"), r.user(), "只能编辑自己的门店"), false);
            return "";
        });
        on("/api/Shop/isMine", "提交成功", r -> {
            Map<String, Object> s = find("shop", r.s("shop_id"), "门店不存在");
            s.put("user_id", str(r.user(), "id"));
            s.put("is_owner", "1");
            saveShop(r, s, false);
            return "";
        });
        on("/api/Shop/collection", "收藏成功", r -> toggle(r, "shop", "shop_id", "门店不存在"));

        // ---- cars
        on("/api/Car/brand", "获取成功", r -> cars("car_brand", null, null));
        on("/api/Car/type", "获取成功", r -> cars("car_type", "brand_id", r.s("brand_id")));
        on("/api/Car/model", "获取成功", r -> cars("car_model", "type_id", r.s("type_id")));
        on("/api/Car/create", "提交成功", r -> {
            String uid = str(r.user(), "id"), typeId = "", brandId = "";
            for (Map<String, Object> m : list("car_model")) if (str(m, "id").equals(r.s("model_id"))) typeId = str(m, "type_id");
            for (Map<String, Object> t : list("car_type")) if (str(t, "id").equals(typeId)) brandId = str(t, "brand_id");
            if (typeId.isEmpty()) throw new Fail("请选择车型");
            return str(insert("car", map("user_id", uid, "brand_id", brandId, "type_id", typeId, "model_id", r.s("model_id"),
                    "card_image", r.img("card_image"), "car_image", r.img("car_image"), "status", "1",
                    "switch", rows("car", by("user_id", uid)).isEmpty() ? "1" : "0")), "id");
        });
        on("/api/Car/mine", "获取成功", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : rows("car", by("user_id", str(r.user(), "id")))) {
                Map<String, Object> m = new LinkedHashMap<>(c);
                m.remove("user_id");
                m.remove("createtime");
                m.putAll(map("brand_text", name("car_brand", c.get("brand_id")), "type_text", name("car_type", c.get("type_id")),
                        "model_text", name("car_model", c.get("model_id")),
                        "status_text", "1".equals(str(c, "status")) ? "审核通过" : "2".equals(str(c, "status")) ? "审核不通过" : "待审核"));
                out.add(m);
            }
            return out;
        });
        on("/api/Car/default", "设置成功", r -> {
            Map<String, Object> u = r.user(), car = own("car", r.s("car_id"), u, "车辆不存在");
            for (Map<String, Object> c : rows("car", by("user_id", str(u, "id")))) c.put("switch", "0");
            car.put("switch", "1");
            return "";
        });
        on("/api/Car/delete", "删除成功", r -> {
            own("car", r.s("car_id"), r.user(), "车辆不存在");
            table("car").remove(r.s("car_id"));
            return "";
        });

        // ---- uploads (multipart: "token" and "file" / "file[i]")
        on("/api/Common/upload", "上传成功", r -> {
            r.user();
            Object[] f = r.files.get("file");
            if (f == null) throw new Fail("请选择文件");
            String url = store(f);
            return map("url", url, "fullurl", r.abs(url));
        });
        on("/api/Common/uploadMore", "上传成功", r -> {
            r.user();
            List<String> urls = new ArrayList<>(), full = new ArrayList<>();
            for (Object[] f : r.files.values()) { urls.add(store(f)); full.add(r.abs(urls.get(urls.size() - 1))); }
            if (urls.isEmpty()) throw new Fail("请选择文件");
            return map("url", urls, "fullurl", full);
        });
    }

    // ---------------------------------------------------------------- endpoint helpers

    private static String phone(Req r) {
        for (String k : new String[]{"mobile", "phone", "tel", "account"}) if (!r.s(k).isEmpty()) return r.s(k).trim();
        return "";
    }

    /** True when version a is newer than b ("1.2.10" > "1.2.9"). */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? (long) num(x[i]) : 0, q = i < y.length ? (long) num(y[i]) : 0;
            if (p != q) return p > q;
        }
        return false;
    }

    private Map<String, Object> trackBean(Map<String, Object> t) {
        @SuppressWarnings("unchecked") List<String> pts = (List<String>) t.get("point");
        double start = num(str(t, "start_time")), end = num(str(t, "end_time"));
        long sec = end > start ? (long) (end - start) / (end > 1e11 ? 1000 : 1) : 0;  // epoch millis or seconds
        return map("trid", str(t, "id"), "point", pts, "length", fmt(length(pts)), "duration", hms(sec), "duration_time", sec, "image", "");
    }

    private Object report(Req r, String kind, String idKey, String missing) {
        insert("report", map("user_id", str(r.user(), "id"), "kind", kind, "target_id", str(find(kind, r.s(idKey), missing), "id"), "info", r.s("info")));
        return "";
    }

    private Object comments(Req r, String kind, String idKey) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : rows("comment", c -> str(c, "kind").equals(kind) && str(c, "target_id").equals(r.s(idKey)))) out.add(commentBean(c));
        return r.page(out, 10);
    }

    private Object comment(Req r, String kind, String idKey, String missing) {
        Map<String, Object> c = map("user_id", str(r.user(), "id"), "kind", kind, "target_id", str(find(kind, r.s(idKey), missing), "id"),
                "info", r.s("info"), "images", paths(r.s("images")));
        for (String k : new String[]{"star", "bend_star", "view_star", "quality_star"}) c.put(k, r.s(k).isEmpty() ? "" : fmt(r.d(k)));
        return str(insert("comment", c), "id");
    }

    private Object reply(Req r, String kind) {
        Map<String, Object> c = find("comment", r.s("common_id"), "评论不存在");
        if (!kind.equals(str(c, "kind"))) throw new Fail("评论不存在");
        return replyBean(insert("reply", map("user_id", str(r.user(), "id"), "comment_id", str(c, "id"), "p_nickname", r.s("nickname"), "info", r.s("info"))));
    }

    private Object shops(Req r, Predicate<Map<String, Object>> test) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> s : rows("shop", test)) out.add(shopItem(s, r));
        return r.page(out, 10);
    }

    /** Stores the shop keys sent (on edit an empty value keeps the old one); an owner's shop is certified at once. */
    private Map<String, Object> saveShop(Req r, Map<String, Object> s, boolean create) {
        for (String k : SHOP) {
            String v = k.contains("image") ? String.join(",", paths(r.s(k))) : r.s(k);
            if (create || !v.isEmpty()) s.put(k, v);
        }
        if ("1".equals(str(s, "is_owner")) && !"1".equals(str(s, "cert"))) {
            s.put("cert", "1");
            s.put("cert_time", now());
            s.put("status", "3");
        }
        return s;
    }

    private List<Object> cars(String key, String parentKey, String parent) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> e : list(key)) if (parentKey == null || str(e, parentKey).equals(parent)) out.add(map("id", str(e, "id"), "name", str(e, "name")));
        return out;
    }

    private String store(Object[] file) throws IOException {
        String original = String.valueOf(file[0]), day = time(now(), "yyyyMMdd");
        String ext = original.contains(".") ? original.substring(original.lastIndexOf('.')).replaceAll("[^.\\w]", "") : "";
        String name = UUID.randomUUID().toString().replace("-", "") + ext;
        Path dir = Files.createDirectories(uploadDir.resolve(day));
        Files.write(dir.resolve(name), (byte[]) file[1]);
        return "/uploads/" + day + "/" + name;
    }
}
