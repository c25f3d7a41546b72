/* Stand-in for the ad SDK's own ad server (an ad service): see the class comment for its paths. */
package stubserver.ads;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ad SDK's own ad server (an ad service, which can't be had): a small HTTP server on
 * 127.0.0.1 with a free port. Replies are plain JSON objects in the shapes the SDK's models read
 * ({@code code} 0 = ok, as in {@code convert.BaseResponse}); all state lives in memory.
 * <ul>
 * <li>{@code GET /ad/pos?posId=} → {@code {code, adType, posId, adId, appId, adExt}}: what an app slot
 *     serves ({@link #putSlot}); unknown slot → code 1.
 * <li>{@code GET /ad/ad3rd?adId=} → {@code {code:0, result:<AdExt>}} (API ads, {@link #putAd}); unknown → code 1, no result.
 * <li>{@code GET /gdt/click?ad=...} (the GDT click API an API ad's url points at) →
 *     {@code {ret:0, url, data:{dstlink, clickid}}}.
 * <li>{@code POST /ad/hit} (HitData) and {@code POST /event?event=} (properties) → {@code {code:0}}, kept ({@link #events}).
 * <li>Read tasks: {@code GET /task/read/reward?adId&gold&posId}, {@code /task/read/state?adId&posId}.
 * <li>Task wall: {@code GET /task/wall?posId}, {@code /task/wall/red?posId}, {@code /task/wall/msg},
 *     {@code /task/wall/reward?adId&gold&posId&lucky}, {@code /task/wall/red/reward?posId&gold}
 *     (no tier open to claim → code 1).
 * <li>Download tasks: {@code GET /task/download/config}, {@code /task/download/reward?adId&adType&expired&pkg&adFlow&appName}
 *     (once per package, else code 1), {@code /task/wakeup}, {@code /task/wakeup/reward?adId&pkg},
 *     {@code /task/wakeup/remove?pkg}.
 * <li>Trackers: {@code GET /track/<event>?...} → 200, kept ({@link #trackerHits}).
 * <li>Files: {@code /static/ad.png} (a solid picture), {@code /static/ad-video.wav} (3 s of silence: the
 *     video ads' placeholder media), {@code /static/app.apk} (a placeholder archive),
 *     {@code /page/landing.html?ad=} (landing page), {@code /business.html?posId=} (task centre: links to the read tasks).
 * </ul>
 * Every ad it serves comes with tracker URLs pointing back at {@code /track/}. Run it alone with
 * {@code main} (prints the base URL).
 */
public class AdServer {
    /** Default ads: an image ad with a landing page, a reward video, a download, a deep link and a GDT-API download. */
    public static final long AD_IMAGE = 1, AD_VIDEO = 2, AD_DOWNLOAD = 3, AD_DEEP_LINK = 4, AD_GDT_DOWNLOAD = 5;
    /** Active value a finished task-wall task earns, and the three red-envelope tiers. */
    static final int TASK_ACTIVE = 10;
    static final int[] TIER_ACTIVE = {10, 20, 30};
    static final int[] TIER_REWARD = {30, 50, 100};

    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAJCAIAAAC0SDtlAAAAFElEQVR42mOwD9xKEmIY1TAoNAAAPrS20SqLXDUAAAAASUVORK5CYII=";

    private final HttpServer server;
    private final String base;

    private final Map<Long, JSONObject> ads = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> slots = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final List<String> trackerHits = new ArrayList<>();
    private final List<JSONObject> events = new ArrayList<>();
    private final List<JSONObject> readTasks = new ArrayList<>();
    private final List<JSONObject> wakeUpTasks = new ArrayList<>();
    private final List<String> rewardedPackages = new ArrayList<>();
    private final boolean[] tierClaimed = new boolean[3];
    private int activeNum;
    private int gold;
    private int clickIds;

    private AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ad-server");
            t.setDaemon(true);
            return t;
        }));
        addDefaults();
    }

    public static AdServer start() throws IOException {
        AdServer s = new AdServer();
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start().baseUrl());
    }

    /** "http://127.0.0.1:port/", the ad server's base URL (ApiUrls) and the business page's host. */
    public String baseUrl() {
        return base;
    }

    // ---- what tests set and read ----

    public synchronized void putAd(long adId, JSONObject adExt) {
        ads.put(adId, adExt);
    }

    public synchronized JSONObject ad(long adId) {
        return ads.get(adId);
    }

    /** App slot requestPosId serves ad type adType from network slot posId (and, for own/API ads, ad adId). */
    public synchronized void putSlot(int requestPosId, int adType, String posId, long adId) {
        JSONObject slot = new JSONObject();
        put(slot, "adType", adType);
        put(slot, "posId", posId);
        put(slot, "adId", adId);
        put(slot, "appId", "standin-app");
        slots.put(requestPosId, slot);
    }

    /** A wake-up (sign-in) task due today: open app pkg for seconds s to earn gold. */
    public synchronized void addWakeUpTask(String pkg, String appName, int gold, int seconds) {
        JSONObject t = new JSONObject();
        put(t, "pkgName", pkg);
        put(t, "appName", appName);
        put(t, "title", "打开" + appName + "体验" + seconds + "秒");
        put(t, "gold", gold);
        put(t, "time", seconds);
        put(t, "date", new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
        put(t, "state", 1);
        put(t, "taskState", 2);
        wakeUpTasks.add(t);
    }

    /** Tracker hits, as "event?query" (query as received, macros filled by the client). */
    public synchronized List<String> trackerHits() {
        return new ArrayList<>(trackerHits);
    }

    /** Tracker hits of one event (e.g. "pv", "click", "play41"), as their queries. */
    public synchronized List<String> trackerHits(String event) {
        List<String> out = new ArrayList<>();
        for (String hit : trackerHits) {
            int q = hit.indexOf('?');
            if ((q < 0 ? hit : hit.substring(0, q)).equals(event)) out.add(q < 0 ? "" : hit.substring(q + 1));
        }
        return out;
    }

    /** Event hits received: {"event": name, "body": the posted JSON}; /ad/hit comes as event "ad_hit". */
    public synchronized List<JSONObject> events() {
        return new ArrayList<>(events);
    }

    /** Every request, as "METHOD /path?query". */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** Gold granted so far by the reward endpoints. */
    public synchronized int gold() {
        return gold;
    }

    // ---- default content ----

    private void addDefaults() {
        JSONObject image = newAd(AD_IMAGE, "图片广告", "落地页广告");
        put(image, "lpUrl", base + "page/landing.html?ad=" + AD_IMAGE);
        ads.put(AD_IMAGE, image);

        JSONObject video = newAd(AD_VIDEO, "激励视频广告", "看完视频领奖励");
        put(video, "videourl", base + "static/ad-video.wav");
        put(video, "lpUrl", base + "page/landing.html?ad=" + AD_VIDEO);
        put(video, "endCardReward", 10);
        put(video, "endcardhtml", "<html><body style=\"background:#3F51B5;color:#fff\"><h2>激励视频广告</h2>"
                + "<script>var endCardReward=0</script><a style=\"color:#fff\" href=\"" + base + "page/landing.html?ad="
                + AD_VIDEO + "\">了解更多</a></body></html>");
        for (String event : new String[]{"play40", "play41", "play42", "play43", "play44", "videoloaded", "videoStop",
                "error", "videoCancelStop", "videoStartTrackUrl", "videoPauseTrackUrl", "videoFinishTrackUrl"}) {
            put(video, event, trackers(AD_VIDEO, event, ""));
        }
        ads.put(AD_VIDEO, video);

        JSONObject download = newAd(AD_DOWNLOAD, "下载广告", "下载安装应用");
        put(download, "downloadUrl", base + "static/app.apk");
        put(download, "packageName", "com.example.standin.app");
        addDownloadTrackers(download, AD_DOWNLOAD);
        ads.put(AD_DOWNLOAD, download);

        JSONObject deepLink = newAd(AD_DEEP_LINK, "唤起广告", "打开应用");
        put(deepLink, "dplurl", "standinapp://open?ad=" + AD_DEEP_LINK);
        put(deepLink, "deeplinkPkgName", "com.example.standin.app");
        put(deepLink, "lpUrl", base + "page/landing.html?ad=" + AD_DEEP_LINK);
        for (String event : new String[]{"wakeUpTry", "wakeUpSuccess", "wakeUpError", "appInstalled", "appNotInstalled"}) {
            put(deepLink, event, trackers(AD_DEEP_LINK, event, ""));
        }
        ads.put(AD_DEEP_LINK, deepLink);

        JSONObject gdt = newAd(AD_GDT_DOWNLOAD, "广点通下载广告", "下载安装应用");
        put(gdt, "gdtApi", 1);
        put(gdt, "gdtDownload", 1);
        put(gdt, "downloadUrl", base + "gdt/click?ad=" + AD_GDT_DOWNLOAD + "&down_x=__DOWN_X__&down_y=__DOWN_Y__&up_x=__UP_X__&up_y=__UP_Y__");
        put(gdt, "packageName", "com.example.standin.app");
        addDownloadTrackers(gdt, AD_GDT_DOWNLOAD);
        ads.put(AD_GDT_DOWNLOAD, gdt);

        String[] titles = {"阅读资讯60秒", "浏览三篇文章", "看看今日热点"};
        for (int i = 0; i < titles.length; i++) {
            JSONObject t = new JSONObject();
            int adId = 101 + i;
            put(t, "adId", adId);
            put(t, "posId", 0);
            put(t, "openType", i == 1 ? 2 : 0);
            put(t, "readTime", 60);
            put(t, "jumpTimes", i == 1 ? 3 : 0);
            put(t, "rewardGold", 20);
            put(t, "state", 0);
            put(t, "title", titles[i]);
            put(t, "detail", "阅读完成得金币");
            put(t, "clkUrl", base + "page/landing.html?ad=" + adId);
            put(t, "creditName", "金币");
            readTasks.add(t);
        }
    }

    private JSONObject newAd(long adId, String title, String content) {
        JSONObject ad = new JSONObject();
        put(ad, "title", title);
        put(ad, "content", content);
        put(ad, "adSource", "standin");
        put(ad, "icon", base + "static/ad.png");
        put(ad, "coverImageUrl", base + "static/ad.png");
        put(ad, "imgs", new JSONArray().put(base + "static/ad.png"));
        put(ad, "imgUrl", new JSONArray().put(base + "static/ad.png"));
        put(ad, "pvUrls", trackers(adId, "pv", "&ts=__TS__"));
        put(ad, "cliUrls", trackers(adId, "click", "&down_x=__DOWN_X__&down_y=__DOWN_Y__&up_x=__UP_X__&up_y=__UP_Y__"));
        return ad;
    }

    private void addDownloadTrackers(JSONObject ad, long adId) {
        for (String event : new String[]{"startDownloadMonitorUrls", "finishDownloadMonitorUrls", "startInstallMonitorUrls",
                "endInstallMonitorUrls", "appActiveMonitorUrls"}) {
            put(ad, event, trackers(adId, event, "&click_id=__CLICK_ID__"));
        }
    }

    private JSONArray trackers(long adId, String event, String macros) {
        return new JSONArray().put(base + "track/" + event + "?ad=" + adId + macros);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String rawQuery = ex.getRequestURI().getRawQuery();
        Map<String, String> q = query(rawQuery);
        byte[] body = readAll(ex.getRequestBody());
        synchronized (this) {
            requests.add(ex.getRequestMethod() + " " + path + (rawQuery == null ? "" : "?" + rawQuery));
        }
        try {
            if (path.startsWith("/track/")) {
                synchronized (this) {
                    trackerHits.add(path.substring("/track/".length()) + (rawQuery == null ? "" : "?" + rawQuery));
                }
                send(ex, 200, "text/plain", new byte[0]);
            } else if (path.startsWith("/static/")) {
                byte[] file = file(path.substring("/static/".length()));
                if (file == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, path.endsWith(".png") ? "image/png" : path.endsWith(".wav") ? "audio/wav"
                            : "application/vnd.android.package-archive", file);
                }
            } else if (path.equals("/page/landing.html")) {
                sendHtml(ex, "<html><head><title>广告落地页</title></head><body style=\"background:#fff;color:#222\">"
                        + "<h2>广告落地页 " + esc(q.get("ad")) + "</h2><img src=\"" + base + "static/ad.png\" width=\"160\"/></body></html>");
            } else if (path.equals("/business.html")) {
                sendHtml(ex, businessPage(q.get("posId")));
            } else {
                JSONObject reply = api(path, q, new String(body, StandardCharsets.UTF_8));
                if (reply == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (JSONException e) {
            send(ex, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized JSONObject api(String path, Map<String, String> q, String body) throws JSONException {
        switch (path) {
            case "/ad/pos": {
                JSONObject slot = slots.get(toInt(q.get("posId")));
                if (slot == null) return fail("unknown slot");
                JSONObject reply = new JSONObject(slot.toString()).put("code", 0);
                JSONObject adExt = ads.get(slot.optLong("adId"));
                if (adExt != null) reply.put("adExt", adExt);
                return reply;
            }
            case "/ad/ad3rd": {
                JSONObject adExt = ads.get(toLong(q.get("adId")));
                return adExt == null ? fail("no ad") : ok().put("result", adExt);
            }
            case "/gdt/click": {
                long adId = toLong(q.get("ad"));
                JSONObject adExt = ads.get(adId);
                if (adExt == null) return new JSONObject().put("ret", 1);
                trackerHits.add("gdt_click?ad=" + adId);
                String clickId = "clk" + (++clickIds);
                return new JSONObject().put("ret", 0)
                        .put("url", adExt.optInt("gdtDownload") == 1 ? base + "gdt/click?ad=" + adId : base + "page/landing.html?ad=" + adId)
                        .put("data", new JSONObject().put("dstlink", base + "static/app.apk").put("clickid", clickId));
            }
            case "/ad/hit":
                events.add(new JSONObject().put("event", "ad_hit").put("body", json(body)));
                return ok();
            case "/event":
                events.add(new JSONObject().put("event", q.get("event")).put("body", json(body)));
                return ok();
            case "/task/read/reward": {
                JSONObject task = readTask(toInt(q.get("adId")));
                if (task != null && task.optInt("state") == 2) return fail("already rewarded");
                if (task != null) task.put("state", 2);
                gold += toInt(q.get("gold"));
                return ok();
            }
            case "/task/read/state": {
                JSONObject task = readTask(toInt(q.get("adId")));
                if (task == null) return fail("unknown task");
                task.put("state", 1); // read: the task wall shows it as claimable
                return ok();
            }
            case "/task/wall": {
                JSONArray open = new JSONArray(), done = new JSONArray();
                for (JSONObject t : readTasks) (t.optInt("state") == 2 ? done : open).put(t);
                return ok().put("read60Cache", new JSONObject().put("adCaches", open).put("invalidAds", done));
            }
            case "/task/wall/red":
                return taskWallConfig();
            case "/task/wall/msg":
                return ok().put("nameList", new JSONArray().put("用户A").put("用户B").put("用户C"))
                        .put("valueList", new JSONArray().put("0.3").put("0.5").put("1"));
            case "/task/wall/reward": {
                JSONObject task = readTask(toInt(q.get("adId")));
                if (task == null) return fail("unknown task");
                if (task.optInt("state") == 2) return fail("already rewarded");
                task.put("state", 2);
                gold += toInt(q.get("gold"));
                activeNum += TASK_ACTIVE;
                return ok();
            }
            case "/task/wall/red/reward": {
                for (int i = 0; i < tierClaimed.length; i++) {
                    if (!tierClaimed[i] && activeNum >= TIER_ACTIVE[i]) {
                        tierClaimed[i] = true;
                        gold += toInt(q.get("gold"));
                        return ok();
                    }
                }
                return fail("nothing to claim today");
            }
            case "/task/download/config": {
                JSONObject kinds = new JSONObject();
                for (String kind : new String[]{"ad_tt", "ad_gdt", "ad_tbs"}) {
                    kinds.put(kind, new JSONObject().put("timeout", 60).put("gold", 100).put("downloadRemain", 3)
                            .put("addTimes", 0).put("windowShowProbability", 100));
                }
                return ok().put("playTime", 30).put("checkpoint", 30).put("rewardName", "金币").put("adTypeConfig", kinds);
            }
            case "/task/download/reward": {
                String pkg = q.get("pkg");
                if (pkg == null || rewardedPackages.contains(pkg) || Boolean.parseBoolean(q.get("expired"))) {
                    return fail("no reward").put("gold", 0).put("buildRemain", 0);
                }
                rewardedPackages.add(pkg);
                gold += 100;
                return ok().put("gold", 100).put("buildRemain", Math.max(0, 3 - rewardedPackages.size()));
            }
            case "/task/wakeup":
                return ok().put("result", new JSONArray(wakeUpTasks));
            case "/task/wakeup/reward": {
                JSONObject task = wakeUpTask(q.get("pkg"));
                if (task == null || task.optInt("state") != 1) return fail("no task").put("gold", 0);
                task.put("state", 0);
                gold += task.optInt("gold");
                return ok().put("gold", task.optInt("gold"));
            }
            case "/task/wakeup/remove":
                wakeUpTasks.remove(wakeUpTask(q.get("pkg")));
                return ok();
            default:
                return null;
        }
    }

    private JSONObject taskWallConfig() throws JSONException {
        JSONArray tiers = new JSONArray();
        for (int i = 0; i < TIER_ACTIVE.length; i++) {
            int state = tierClaimed[i] ? 3 : activeNum >= TIER_ACTIVE[i] ? 2 : 1;
            tiers.put(new JSONObject().put("state", state).put("activeLimit", TIER_ACTIVE[i]).put("rewardNum", TIER_REWARD[i]));
        }
        JSONObject sdkRewardMap = new JSONObject().put("left", new JSONObject().put("type", 1)).put("right", new JSONObject().put("type", 2));
        return ok().put("activeNum", activeNum).put("creditName", "金币").put("redEnvelopeDTOList", tiers)
                .put("adRewardDTO", new JSONObject().put("sdkRewardMap", sdkRewardMap)
                        .put("customRewardDomain", new JSONObject().put("luckyMin", 10).put("luckyMax", 50)));
    }

    private String businessPage(String posId) {
        StringBuilder html = new StringBuilder("<html><head><title>任务中心</title></head><body><h2>任务中心 ")
                .append(esc(posId)).append("</h2>");
        synchronized (this) {
            for (JSONObject t : readTasks) {
                if (t.optInt("state") == 2) continue;
                String data;
                try {
                    data = URLEncoder.encode(t.toString(), "UTF-8");
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                html.append("<p><a href=\"adsdk://task-read?data=").append(data).append("\">")
                        .append(esc(t.optString("title"))).append("</a></p>");
            }
        }
        return html.append("</body></html>").toString();
    }

    private JSONObject readTask(int adId) {
        for (JSONObject t : readTasks) if (t.optInt("adId") == adId) return t;
        return null;
    }

    private JSONObject wakeUpTask(String pkg) {
        for (JSONObject t : wakeUpTasks) if (t.optString("pkgName").equals(pkg)) return t;
        return null;
    }

    // ---- files ----

    private static byte[] file(String name) throws IOException {
        switch (name) {
            case "ad.png":
                return Base64.getDecoder().decode(PNG);
            case "ad-video.wav":
                return silence(3, 8000);
            case "app.apk": {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(out)) {
                    zip.putNextEntry(new ZipEntry("README.txt"));
                    zip.write("placeholder app of the ad server stand-in".getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
                return out.toByteArray();
            }
            default:
                return null;
        }
    }

    /** A mono 8-bit PCM WAV file of the given seconds of silence. */
    private static byte[] silence(int seconds, int rate) {
        int n = seconds * rate;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + n);
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        le(out, 36 + n, 4);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        le(out, 16, 4);
        le(out, 1, 2); // PCM
        le(out, 1, 2); // mono
        le(out, rate, 4);
        le(out, rate, 4); // bytes per second
        le(out, 1, 2); // block align
        le(out, 8, 2); // bits per sample
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        le(out, n, 4);
        for (int i = 0; i < n; i++) out.write(128);
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) out.write((value >> (8 * i)) & 0xff);
    }

    // ---- helpers ----

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("code", 0).put("msg", "ok");
    }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("code", 1).put("msg", msg);
    }

    private static Object json(String body) {
        String s = body.trim();
        try {
            return s.isEmpty() ? JSONObject.NULL : s.startsWith("[") ? new JSONArray(s) : new JSONObject(s);
        } catch (JSONException e) {
            return s;
        }
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long toLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                q.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                // a malformed pair is skipped
            }
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void sendHtml(HttpExchange ex, String html) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (body.length > 0) out.write(body);
        }
    }
}
