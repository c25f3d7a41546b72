package stubserver.chat;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the chat vendor's HTTP services, on 127.0.0.1 with a free port. Paths below are
 * relative to the bases that the server map (chat-sites.json) hands out; form bodies are
 * {@code action=json&param=<json>} as the SDK sends them.
 * <ul>
 * <li>{@code GET /serverlist?siteid=S} → {@code {code:200,data:{tag:{key:url}}}} (the server map).
 * <li>{@code POST /account/app/{siteId}/login}, param {@code {uid, uname}} → {@code {code:200,data:{userid,token}}}:
 *     the visitor's IM user id ({@code <siteId>_<uid>}) and a token that stands for it in IM requests;
 *     an empty uid → code 400.
 * <li>IM (IMHttpConnection), header {@code token}; param JSON {@code {type, userid, messageid, content}}:
 *   <ul>
 *   <li>{@code POST /im/app/{siteId}/handshake} (param versionid = the last agent message the client has) →
 *       {@code {code:200,data:{resultMessage:{type:61,result:true,content:"<handshake JSON>"}}}};
 *       without a userid (in param or known by token) → code 400.
 *   <li>{@code POST /im/app/{siteId}/publish} → {@code {code:200,reviceMsgTime}}; type 1 keepalive,
 *       2 logout, other types chat messages. Unknown user (no handshake) → 2001; signed off → 2003.
 *   <li>{@code POST /im/app/{siteId}/pull}, param {@code {userid, versionid}} →
 *       {@code {code:200,data:{versionid,messages:[{type:5,subType:0,messageid,versionid,serverMsgTime,content}]}}}.
 *   </ul>
 * <li>{@code GET /settings/webChat/{siteId}/sdk} → {@code {code:200,msg,data:<site settings>}} (VisitorSettingManager);
 *     {@code POST /settings/leaveMsg/addLeaveMsg/{siteId}} → {@code {code:200}}.
 * <li>{@code GET /settings/fastResponse/{siteId}?shopId=} → {@code {code:200,data:[{groupName,fastResponses:[{title,response}]}]}}
 *     (the site's list, or the shop's when shopId is given); {@code GET /settings/summary/{siteId}?scope=often|entire}
 *     → {@code {code:200,data:[{summaryid,content,detailList:[...]}]}}; {@code GET /settings/evaluation/{siteId}}
 *     → {@code {code:200,data:{title,options:[{score,text}]}}} (NEvaluationManager).
 * <li>{@code POST /fs/file/{image|voice|smallVideo}} multipart {@code file} + {@code path} (NtUploadFileManager) →
 *     {@code {code:200,url,sourceurl,name,size,extension}}; {@code GET /fs/files/{id}/{name}} serves the bytes.
 * <li>{@code GET /history/conversation/convers/list?siteId&guestId&count} and
 *     {@code GET /history/conversation/message/list?siteId&conversationId&page&per_page&order} (NtInteractMananger;
 *     page from 1, order 1 = newest first).
 * <li>{@code GET /waiter/evs/{siteId}/groups?scope=group}, {@code /waiter/evs/{siteId}/groups/{gid}?scope=member},
 *     {@code /waiter/evs/{siteId}/template}, {@code /account/enterprise/{siteId}/platform/group[/{gid}]} (NTransferManager).
 * <li>{@code POST /statistics}: any body, kept (its form's {@code param} when it has one; NStatisticsManager upload).
 * <li>{@code GET /magic/magicbox/index?...}: an HTML page of the query's fields (HyperMsgManager).
 * <li>{@code POST /push/register}, {@code POST /push/status}: the outside push service, kept as given.
 * </ul>
 */
class ChatHttp {

    private final ChatServer server;
    private HttpServer http;
    private ExecutorService pool;
    private final Map<String, byte[]> files = Collections.synchronizedMap(new HashMap<String, byte[]>());

    ChatHttp(ChatServer server) {
        this.server = server;
    }

    void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.createContext("/", exchange -> {
            try {
                route(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                reply(exchange, 500, "text/plain", "error: " + e);
            } finally {
                exchange.close();
            }
        });
        http.start();
    }

    void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    static JSONObject wrapBody(ChatServer.Message m) {
        try {
            return new JSONObject().put("body", m.body);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void route(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        String[] p = path.substring(1).split("/");
        Request req = new Request(ex);
        if (path.equals("/serverlist")) {
            String site = ChatServer.firstNonEmpty(req.get("siteid"), req.get("siteId"));
            json(ex, ok().put("data", server.serverMap(site)));
        } else if (p.length == 4 && p[0].equals("account") && p[1].equals("app") && p[3].equals("login")) {
            String uid = req.json("param").optString("uid");
            if (uid.isEmpty()) {
                json(ex, new JSONObject().put("code", 400).put("msg", "no uid"));
                return;
            }
            String userId = p[2] + "_" + uid;
            String token = UUID.randomUUID().toString();
            server.rememberToken(token, userId);
            server.event("login " + p[2] + " " + userId);
            json(ex, ok().put("data", new JSONObject().put("userid", userId).put("token", token)));
        } else if (p.length == 4 && p[0].equals("im") && p[1].equals("app")) {
            im(ex, req, p[2], p[3]);
        } else if (p.length == 4 && p[0].equals("settings") && p[1].equals("webChat") && p[3].equals("sdk")) {
            json(ex, ok().put("msg", "ok").put("data", server.site(p[2]).getJSONObject("settings")));
        } else if (p.length == 4 && p[0].equals("settings") && p[2].equals("addLeaveMsg")) {
            JSONObject msg = req.json("param");
            msg.put("siteId", p[3]);
            server.leaveMessage(msg);
            json(ex, ok());
        } else if (p.length == 3 && p[0].equals("settings") && p[1].equals("fastResponse")) {
            JSONObject fast = server.site(p[2]).getJSONObject("fastResponses");
            String shop = req.get("shopId");
            JSONArray list = shop.isEmpty() ? fast.optJSONArray("site") : fast.getJSONObject("shops").optJSONArray(shop);
            json(ex, ok().put("data", list == null ? new JSONArray() : list));
        } else if (p.length == 3 && p[0].equals("settings") && p[1].equals("summary")) {
            JSONArray list = server.site(p[2]).getJSONObject("summaries").optJSONArray(req.get("scope"));
            json(ex, ok().put("data", list == null ? new JSONArray() : list));
        } else if (p.length == 3 && p[0].equals("settings") && p[1].equals("evaluation")) {
            // the site's evaluation form: title and the text of each score
            json(ex, ok().put("data", server.site(p[2]).getJSONObject("evaluation")));
        } else if (path.equals("/goods/info")) {
            JSONObject goods = server.site(req.get("siteid")).optJSONObject("goods");
            json(ex, ok().put("data", goods == null ? null : goods.optJSONObject(req.get("goodsid"))));
        } else if (p.length == 3 && p[0].equals("fs") && p[1].equals("file")) {
            upload(ex, req);
        } else if (p.length == 4 && p[0].equals("fs") && p[1].equals("files") && files.containsKey(p[2])) {
            reply(ex, 200, "application/octet-stream", files.get(p[2]));
        } else if (path.equals("/history/conversation/convers/list")) {
            conversationList(ex, req);
        } else if (path.equals("/history/conversation/message/list")) {
            messageList(ex, req);
        } else if (p.length >= 4 && p[0].equals("waiter") && p[1].equals("evs")) {
            waiter(ex, req, p);
        } else if (p.length >= 5 && p[0].equals("account") && p[1].equals("enterprise") && p[3].equals("platform")) {
            seller(ex, p);
        } else if (p[0].equals("statistics")) {
            server.statistic(req.params.containsKey("param") ? req.get("param") : req.raw);
            json(ex, ok());
        } else if (path.equals("/magic/magicbox/index")) {
            StringBuilder html = new StringBuilder("<html><body><table>");
            for (Map.Entry<String, String> e : req.params.entrySet()) {
                html.append("<tr><td>").append(escape(e.getKey())).append("</td><td>")
                        .append(escape(e.getValue())).append("</td></tr>");
            }
            reply(ex, 200, "text/html; charset=utf-8", html.append("</table></body></html>").toString());
        } else if (p.length == 2 && p[0].equals("push")) {
            JSONObject r = req.raw.startsWith("{") ? new JSONObject(req.raw) : new JSONObject();
            for (Map.Entry<String, String> e : req.params.entrySet()) r.put(e.getKey(), e.getValue());
            r.put("action", p[1]);
            server.push(r);
            json(ex, ok());
        } else {
            reply(ex, 404, "text/plain", "not found");
        }
    }

    // ------------------------------------------------------------------ IM over HTTP

    private void im(HttpExchange ex, Request req, String siteId, String action) throws Exception {
        JSONObject param = req.json("param");
        String token = ex.getRequestHeaders().getFirst("token");
        String userId = ChatServer.firstNonEmpty(param.optString("userid"), param.optString("userId"),
                server.userOfToken(token));
        if (userId.isEmpty()) {
            json(ex, new JSONObject().put("code", 400).put("msg", "no userid"));
            return;
        }
        ChatServer.Visitor v = server.visitor(siteId, userId);
        if (action.equals("handshake")) {
            server.rememberToken(token, userId);
            server.ack(v, param.optLong("versionid", 0));
            synchronized (server) {
                v.httpOnline = true;
                v.offline = false;
            }
            server.event("handshake http " + siteId + " " + userId);
            JSONObject result = new JSONObject().put("type", 61).put("result", true)
                    .put("content", server.handshakeContent(v).toString());
            json(ex, ok().put("data", new JSONObject().put("resultMessage", result)));
        } else if (action.equals("publish")) {
            if (v.offline) {
                json(ex, new JSONObject().put("code", 2003));
            } else if (!v.httpOnline && v.mqttSession == null) {
                json(ex, new JSONObject().put("code", 2001));
            } else {
                int type = param.optInt("type", 3);
                long now = System.currentTimeMillis();
                if (type == 1) {
                    server.event("keepalive http " + siteId + " " + userId);
                } else if (type == 2) {
                    synchronized (server) {
                        v.httpOnline = false;
                    }
                    server.event("logout http " + siteId + " " + userId);
                } else {
                    Object content = param.opt("content");
                    String text = content == null ? param.toString() : content.toString();
                    ChatServer.Message m = server.visitorMessage(v, param.optString("messageid"), text);
                    if (m != null) now = m.time;
                }
                json(ex, ok().put("reviceMsgTime", now));
            }
        } else if (action.equals("pull")) {
            server.event("pull " + siteId + " " + userId);
            JSONArray messages = new JSONArray();
            long after = param.optLong("versionid", 0);
            server.ack(v, after);
            for (ChatServer.Message m : server.messagesAfter(v, after)) {
                messages.put(new JSONObject().put("type", 5).put("subType", 0).put("messageid", m.messageId)
                        .put("versionid", m.versionId).put("serverMsgTime", m.time)
                        .put("content", wrapBody(m).toString()));
            }
            long version;
            synchronized (server) {
                version = v.lastVersion;
            }
            json(ex, ok().put("data", new JSONObject().put("versionid", version).put("messages", messages)));
        } else {
            reply(ex, 404, "text/plain", "not found");
        }
    }

    // ------------------------------------------------------------------ files, history, transfer

    private void upload(HttpExchange ex, Request req) throws Exception {
        if (req.fileBytes == null) {
            json(ex, new JSONObject().put("code", 400).put("msg", "no file"));
            return;
        }
        String id = server.nextId("f");
        files.put(id, req.fileBytes);
        String name = req.fileName == null || req.fileName.isEmpty() ? id : req.fileName;
        int dot = name.lastIndexOf('.');
        String url = baseUrl() + "/fs/files/" + id + "/" + name;
        json(ex, ok().put("url", url).put("sourceurl", url).put("name", name).put("size", req.fileBytes.length)
                .put("extension", dot >= 0 ? name.substring(dot + 1) : ""));
    }

    private void conversationList(HttpExchange ex, Request req) throws Exception {
        List<ChatServer.Conversation> list = server.conversationsOf(req.get("siteId"), req.get("guestId"));
        Collections.reverse(list);
        int count = parseInt(req.get("count"), list.size());
        JSONArray data = new JSONArray();
        for (int i = 0; i < list.size() && i < count; i++) {
            ChatServer.Conversation c = list.get(i);
            data.put(new JSONObject().put("type", 1).put("converid", c.converId).put("starttime", c.startTime / 1000));
        }
        json(ex, ok().put("data", data));
    }

    private void messageList(HttpExchange ex, Request req) throws Exception {
        ChatServer.Conversation c = server.conversation(req.get("conversationId"));
        JSONArray data = new JSONArray();
        if (c != null && c.siteId.equals(req.get("siteId"))) {
            List<ChatServer.Message> all = server.conversationMessages(c.converId);
            if (parseInt(req.get("order"), 0) == 1) Collections.reverse(all);
            int perPage = Math.max(1, parseInt(req.get("per_page"), 20));
            int page = Math.max(1, parseInt(req.get("page"), 1));
            for (int i = (page - 1) * perPage; i < all.size() && i < page * perPage; i++) data.put(all.get(i).body);
        }
        json(ex, ok().put("data", data));
    }

    private void waiter(HttpExchange ex, Request req, String[] p) throws Exception {
        JSONObject site = server.site(p[2]);
        if (p.length == 4 && p[3].equals("groups")) {
            json(ex, ok().put("data", new JSONObject().put("groups", groupTree(site.getJSONArray("groups"), "groupId", "groupName"))));
        } else if (p.length == 5 && p[3].equals("groups")) {
            JSONObject g = findGroup(site.getJSONArray("groups"), p[4]);
            if (g == null) {
                json(ex, new JSONObject().put("code", 404));
                return;
            }
            JSONObject data = new JSONObject().put("groupId", g.optString("groupId")).put("groupName", g.optString("groupName"))
                    .put("children", memberTree(g.optJSONArray("children"))).put("users", users(g));
            json(ex, ok().put("data", data));
        } else if (p.length == 4 && p[3].equals("template")) {
            reply(ex, 200, "application/json; charset=utf-8", site.getJSONArray("templates").toString());
        } else {
            reply(ex, 404, "text/plain", "not found");
        }
    }

    private void seller(HttpExchange ex, String[] p) throws Exception {
        JSONArray groups = server.site(p[2]).getJSONArray("sellerGroups");
        if (p.length == 5 && p[4].equals("group")) {
            JSONArray data = new JSONArray();
            for (int i = 0; i < groups.length(); i++) {
                JSONObject g = groups.getJSONObject(i);
                data.put(new JSONObject().put("groupid", g.optString("groupid")).put("groupname", g.optString("groupname"))
                        .put("children", groupTree(g.optJSONArray("children"), "groupId", "groupName")));
            }
            json(ex, ok().put("data", data));
        } else if (p.length == 6 && p[4].equals("group")) {
            JSONObject g = null;
            for (int i = 0; i < groups.length(); i++) {
                if (p[5].equals(groups.getJSONObject(i).optString("groupid"))) g = groups.getJSONObject(i);
            }
            if (g == null) {
                json(ex, new JSONObject().put("code", 404));
                return;
            }
            JSONObject member = new JSONObject().put("groupid", g.optString("groupid")).put("groupname", g.optString("groupname"))
                    .put("children", memberTree(g.optJSONArray("children"))).put("users", users(g));
            json(ex, ok().put("data", member));
        } else {
            reply(ex, 404, "text/plain", "not found");
        }
    }

    /** The group tree without users: {idKey, nameKey, children:[...]} at every level. */
    private static JSONArray groupTree(JSONArray groups, String idKey, String nameKey) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; groups != null && i < groups.length(); i++) {
            JSONObject g = groups.getJSONObject(i);
            out.put(new JSONObject().put(idKey, g.optString(idKey)).put(nameKey, g.optString(nameKey))
                    .put("children", groupTree(g.optJSONArray("children"), idKey, nameKey)));
        }
        return out;
    }

    /** Sub-groups with their members: {groupId, groupName, children:[...], users:[...]} at every level. */
    private static JSONArray memberTree(JSONArray groups) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; groups != null && i < groups.length(); i++) {
            JSONObject g = groups.getJSONObject(i);
            out.put(new JSONObject().put("groupId", g.optString("groupId")).put("groupName", g.optString("groupName"))
                    .put("children", memberTree(g.optJSONArray("children"))).put("users", users(g)));
        }
        return out;
    }

    private static JSONObject findGroup(JSONArray groups, String id) throws JSONException {
        for (int i = 0; groups != null && i < groups.length(); i++) {
            JSONObject g = groups.getJSONObject(i);
            if (id.equals(g.optString("groupId"))) return g;
            JSONObject found = findGroup(g.optJSONArray("children"), id);
            if (found != null) return found;
        }
        return null;
    }

    private static JSONArray users(JSONObject group) {
        JSONArray users = group.optJSONArray("users");
        return users == null ? new JSONArray() : users;
    }

    // ------------------------------------------------------------------ plumbing

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("code", 200);
    }

    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return def;
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void json(HttpExchange ex, JSONObject body) throws IOException {
        reply(ex, 200, "application/json; charset=utf-8", body.toString());
    }

    private static void reply(HttpExchange ex, int status, String type, String body) throws IOException {
        reply(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query, urlencoded form or multipart fields of one request, and the uploaded file if any. */
    private static class Request {
        final Map<String, String> params = new HashMap<>();
        String raw = "";
        byte[] fileBytes;
        String fileName;

        Request(HttpExchange ex) throws IOException {
            parseQuery(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else {
                raw = new String(body, StandardCharsets.UTF_8);
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) parseQuery(raw, params);
            }
        }

        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        JSONObject json(String key) {
            try {
                return new JSONObject(get(key));
            } catch (JSONException e) {
                return new JSONObject();
            }
        }

        private static void parseQuery(String query, Map<String, String> into) throws UnsupportedEncodingException {
            if (query == null || query.isEmpty()) return;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0) continue;
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            List<Integer> marks = new ArrayList<>();
            for (int i = indexOf(body, delim, 0); i >= 0; i = indexOf(body, delim, i + delim.length)) marks.add(i);
            for (int k = 0; k + 1 < marks.size(); k++) {
                int start = marks.get(k) + delim.length + 2;
                int end = marks.get(k + 1) - 2;
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headerEnd < 0 || headerEnd > end) continue;
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] value = new byte[end - headerEnd - 4];
                System.arraycopy(body, headerEnd + 4, value, 0, value.length);
                String name = attribute(headers, "name");
                String file = attribute(headers, "filename");
                if (file != null) {
                    fileBytes = value;
                    fileName = file;
                } else if (name != null) {
                    params.put(name, new String(value, StandardCharsets.UTF_8));
                }
            }
        }

        private static String attribute(String headers, String key) {
            String marker = " " + key + "=\"";
            int i = headers.indexOf(marker);
            if (i < 0) i = headers.indexOf(";" + key + "=\"");
            if (i < 0) return null;
            int from = i + marker.length();
            return headers.substring(from, headers.indexOf('"', from));
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
                return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
