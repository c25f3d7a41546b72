// Stand-in for the app's server (the game's server is not part of this build): a small HTTP
// server answering every endpoint the app calls from the request and what it keeps in memory.
// Replies are the envelope {"code", "message", "data"}; a request with an accessKey it doesn't
// know gets code 401, and only openApp and register work without one. Fixed answers (review
// state, the app's config, news) come from a data file in stubs/data. It also receives the
// analytics events (/sa) and serves the agreement pages (/h5/...).
package standin.appserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class AppServer {

    public static final String DATA_FILE = "stubs/data/app_server.json";

    /** A registered device's user. */
    public static class User {
        public final String accessKey;
        public final String userId;
        public String masterId;
        public String realName;
        public String idCard;
        public final List<JsonObject> rates = new ArrayList<>();
        public final long createTime = System.currentTimeMillis();

        User(String accessKey, String userId) {
            this.accessKey = accessKey;
            this.userId = userId;
        }
    }

    private final JsonObject data;
    private final HttpServer server;
    private final Gson gson = new Gson();
    private final AtomicLong nextUserId = new AtomicLong(100001);
    public final Map<String, User> users = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Requests in arrival order, as "path?query". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** Analytics events received on /sa. */
    public final List<JsonObject> events = Collections.synchronizedList(new ArrayList<>());
    public final List<String> reports = Collections.synchronizedList(new ArrayList<>());
    /** Endpoints that fail once with the given code (a test's own call sets them). */
    private final Map<String, Integer> failOnce = Collections.synchronizedMap(new HashMap<>());

    public AppServer(int port, String dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public AppServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The data file's answers, e.g. to change the review state in a test. */
    public JsonObject data() {
        return data;
    }

    /** The next request to path fails with code (a server error a test asks for). */
    public void failNext(String path, int code) {
        failOnce.put(path, code);
    }

    public User register() {
        User user = new User(UUID.randomUUID().toString(), String.valueOf(nextUserId.getAndIncrement()));
        users.put(user.accessKey, user);
        return user;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(path + (query == null ? "" : "?" + query));
        Map<String, String> q = parseQuery(query);
        try {
            if (path.equals("/sa")) {
                JsonArray batch = JsonParser.parseString(readBody(exchange)).getAsJsonArray();
                for (JsonElement event : batch) events.add(event.getAsJsonObject());
                reply(exchange, 200, "text/plain", "ok");
                return;
            }
            if (path.startsWith("/h5/")) {
                reply(exchange, 200, "text/html; charset=utf-8",
                        "<html><head><title>" + path.substring(4) + "</title></head><body>" + path.substring(4) + "</body></html>");
                return;
            }
            if (path.startsWith("/download/")) { // app pages: the update's APK
                reply(exchange, 200, "application/vnd.android.package-archive", "APK " + path.substring(10));
                return;
            }
            Integer failure = failOnce.remove(path);
            Object result = failure != null ? new Failure(failure, "服务繁忙") : route(path, q);
            if (result instanceof Failure) {
                envelope(exchange, ((Failure) result).code, ((Failure) result).message, null);
            } else if (result == null) {
                reply(exchange, 404, "text/plain", "no such endpoint");
            } else {
                envelope(exchange, 0, "", gson.toJsonTree(result));
            }
        } catch (RuntimeException e) {
            envelope(exchange, 1000, String.valueOf(e.getMessage()), null);
        }
    }

    private static class Failure {
        final int code;
        final String message;

        Failure(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    private Object route(String path, Map<String, String> q) {
        String accessKey = q.getOrDefault("accessKey", "");
        User user = users.get(accessKey);
        // A key this server doesn't know (replaced, cancelled, or from another server) is a
        // session that has ended: 401, whatever the endpoint.
        if (user == null && !accessKey.isEmpty()) return new Failure(401, "登录已过期");
        switch (path) {
            case "/app/openApp":
                return data.get("openApp");
            case "/user/register": {
                User registered = register();
                Map<String, Object> reply = new HashMap<>();
                reply.put("accessKey", registered.accessKey);
                reply.put("isRegistered", false);
                return reply;
            }
            default:
                break;
        }
        if (user == null) return new Failure(401, "登录已过期");
        switch (path) {
            case "/app/common":
                return data.get("common");
            case "/app/report":
            case "/app/reportDevice":
            case "/task/reward":
            case "/ad/lookVideo":
                reports.add(path + " " + user.userId + " " + new java.util.TreeMap<>(q));
                return new JsonObject();
            case "/user/cancel":
                users.remove(user.accessKey);
                return new JsonObject();
            case "/user/matchIdCard":
                return matchIdCard(user, q.getOrDefault("idCard", ""), q.getOrDefault("realName", ""));
            case "/user/prenticeList":
                return page(apprentices(user), intParam(q, "page", 1), intParam(q, "size", 15));
            case "/earnings/incomePage":
                return incomePage(user);
            case "/earnings/bonusUsers":
                return page(bonusUsers(), intParam(q, "page", 1), intParam(q, "size", 15));
            case "/friend/masterInfo": {
                User master = byUserId(q.get("code"));
                JsonObject info = new JsonObject();
                info.addProperty("nickName", master == null ? "" : "用户" + master.userId);
                info.addProperty("photoUrl", master == null ? "" : "/h5/avatar/" + master.userId + ".png");
                return info;
            }
            case "/friend/bindMaster":
                return bindMaster(user, byUserId(q.get("code")));
            case "/friend/invitePage": {
                JsonObject page = new JsonObject();
                page.addProperty("validPrenticeNum", prentices(user).size());
                page.addProperty("friendCount", prentices(user).size());
                return page;
            }
            case "/news/list":
                return data.get("news");
            case "/rate/list": {
                long before = Long.parseLong(q.getOrDefault("time", String.valueOf(Long.MAX_VALUE)));
                JsonArray list = new JsonArray();
                for (JsonObject rate : user.rates) { // the cursor is in seconds, createTime in ms
                    if (rate.get("createTime").getAsLong() / 1000 < before) list.add(rate);
                }
                JsonObject info = new JsonObject();
                info.addProperty("rateCount", list.size());
                info.add("rateList", list);
                return info;
            }
            case "/share/url": {
                JsonObject share = new JsonObject();
                share.addProperty("shareUrl", baseUrl() + "h5/share?code=" + user.userId);
                return share;
            }
            default:
                return pages(path);
        }
    }

    // ---- app pages ----

    /** The newest app version: the data file's "version"; without one, none is known (no update). */
    private Object pages(String path) {
        if (path.equals("/app/version")) {
            if (data.has("version")) return data.get("version");
            JsonObject none = new JsonObject();
            none.addProperty("version", "");
            return none;
        }
        return null;
    }

    /** The friend list's rows: the users the user invited. */
    private List<JsonObject> apprentices(User user) {
        List<JsonObject> rows = new ArrayList<>();
        for (User prentice : prentices(user)) rows.add(apprentice(prentice));
        return rows;
    }

    // ---- end of app pages ----

    private Object matchIdCard(User user, String idCard, String realName) {
        JsonObject result = new JsonObject();
        boolean taken = false;
        for (User other : users.values()) {
            if (other != user && idCard.equals(other.idCard)) taken = true;
        }
        boolean ok = idCard.length() == 18 && !realName.isEmpty() && !taken;
        if (ok) {
            user.idCard = idCard;
            user.realName = realName;
        }
        result.addProperty("success", ok);
        result.addProperty("message", ok ? "" : taken ? "该身份证已被认证" : "身份信息不匹配");
        return result;
    }

    private Object bindMaster(User user, User master) {
        JsonObject result = new JsonObject();
        boolean ok = master != null && master != user && user.masterId == null;
        int amount = ok ? data.get("bindAmount").getAsInt() : 0;
        if (ok) {
            user.masterId = master.userId;
            JsonObject rate = new JsonObject();
            rate.addProperty("userId", user.userId);
            rate.addProperty("amount", amount);
            rate.addProperty("description", "绑定邀请人");
            rate.addProperty("createTime", System.currentTimeMillis());
            user.rates.add(rate);
        }
        result.addProperty("success", ok);
        result.addProperty("amount", amount);
        return result;
    }

    private JsonObject incomePage(User user) {
        JsonObject page = new JsonObject();
        JsonArray friends = new JsonArray();
        for (User prentice : prentices(user)) friends.add(apprentice(prentice));
        page.add("friendList", friends);
        page.add("fixedAmount", data.get("fixedAmount"));
        JsonObject count = new JsonObject();
        count.addProperty("total", friends.size());
        page.add("countDay", count);
        page.add("masterCount", count);
        JsonObject today = new JsonObject();
        today.addProperty("total", 0);
        page.add("today", today);
        page.addProperty("yearIncome", 0);
        page.addProperty("masterValidPrentice", friends.size());
        page.addProperty("myContribute", 0);
        User master = byUserId(user.masterId);
        if (master != null) {
            JsonObject m = new JsonObject();
            m.addProperty("userId", master.userId);
            m.addProperty("nickName", "用户" + master.userId);
            m.addProperty("photoUrl", "/h5/avatar/" + master.userId + ".png");
            page.add("master", m);
        }
        return page;
    }

    private JsonObject apprentice(User prentice) {
        JsonObject item = new JsonObject();
        item.addProperty("prenticeName", "用户" + prentice.userId);
        item.addProperty("prenticeImg", "/h5/avatar/" + prentice.userId + ".png");
        item.addProperty("prenticeMoney", 0);
        item.addProperty("createTime", prentice.createTime);
        item.addProperty("status", prentice.realName == null ? 0 : 1);
        item.addProperty("currentGrade", 1);
        return item;
    }

    private List<User> prentices(User master) {
        List<User> list = new ArrayList<>();
        synchronized (users) {
            for (User user : users.values()) {
                if (master.userId.equals(user.masterId)) list.add(user);
            }
        }
        return list;
    }

    private List<JsonObject> bonusUsers() {
        List<JsonObject> list = new ArrayList<>();
        synchronized (users) {
            for (User user : users.values()) {
                JsonObject item = new JsonObject();
                item.addProperty("name", "用户" + user.userId);
                item.addProperty("picture", "/h5/avatar/" + user.userId + ".png");
                item.addProperty("money", 0);
                list.add(item);
            }
        }
        return list;
    }

    private List<?> page(List<?> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private User byUserId(String userId) {
        if (userId == null) return null;
        synchronized (users) {
            for (User user : users.values()) {
                if (user.userId.equals(userId)) return user;
            }
        }
        return null;
    }

    private static int intParam(Map<String, String> q, String name, int def) {
        try {
            return Integer.parseInt(q.get(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new HashMap<>();
        if (query == null) return map;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private void envelope(HttpExchange exchange, int code, String message, JsonElement data) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        if (data != null) body.add("data", data);
        reply(exchange, 200, "application/json; charset=utf-8", body.toString());
    }

    private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the server on its own: java ... standin.appserver.AppServer [port] [data file]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8480;
        AppServer server = new AppServer(port, args.length > 1 ? args[1] : DATA_FILE).start();
        System.out.println("app server stand-in on " + server.baseUrl());
    }
}
