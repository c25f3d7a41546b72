package stubserver.chat;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the chat SDK vendor's customer-service backend, which can't be had: an MQTT broker
 * (moquette, {@link ChatMqtt}) and an HTTP server ({@link ChatHttp}) on 127.0.0.1 with free ports,
 * and an agent side that tests drive. Conversations and messages live in memory; the server list,
 * site settings and transfer groups come from the data file chat-sites.json beside this class.
 *
 * <p>Protocol (what the SDK's transport speaks; see ChatMqtt and ChatHttp for the wire details):
 * <ul>
 * <li>Server map: {@code GET {serverHeader}/serverlist?siteid=S} → {@code {code:200,data:{tag:{key:url}}}}.
 * <li>A visitor message's content is a JSON string; its {@code body} object (or the whole object)
 *     holds {@code converid, messageid, msgtype, message, templateid, fromuser, ...}. The server
 *     files it in a conversation (a new one {@code <templateId>_<n>} when converid is empty) and
 *     hands it to the agent side ({@link #awaitVisitorMessage}).
 * <li>An agent message ({@link #agentReply}) goes back as IM message type 5 (subType 0) with
 *     content {@code {"body":{converid,messageid,createat,msgtype,sys,fromuser{type:1,userid,showname},message}}}
 *     and a per-user {@code versionid}: pushed over MQTT to a live session and kept for the HTTP pull.
 *     The handshake answers with the highest versionid the client has reported (in its handshake or
 *     pull), so what a dropped link lost comes again.
 * <li>Events, not chat messages: the server pushes IM message type 5 without a versionid over a live
 *     MQTT session only (none is kept for the pull) with content {@code {"event":"queue","num":N,"tip":T}}
 *     (the visitor waits in the queue, N before it; T the row's text, {num} for N, or empty)
 *     ({@link #queue}), {@code {"event":"typing"}} (the agent is typing, {@link #typing}),
 *     {@code {"event":"enterleavemsg"}} (to the leave-message form, {@link #enterLeaveMsg}) or {@code {"event":"video",
 *     "taskid":T,"orientation":O,"channelId":C}} (the agent's video call, T starting with the converid,
 *     {@link #videoCall}); the
 *     agent's next message takes the visitor out of the queue. The visitor's {@code body} with an
 *     {@code event} ({@code "exitqueue"}, {@code reason} 0 given up, 1 gone to leave a message) is
 *     recorded in {@link #events} as "exitqueue S U" and gets its receipt, but isn't filed.
 * </ul>
 */
public class ChatServer {

    /** One chat message, visitor's or agent's, as filed in its conversation. */
    public static class Message {
        public final String siteId, userId, converId, messageId;
        /** The id the visitor's client gave the message (empty for agent messages). */
        public final String clientMsgId;
        public final boolean fromAgent;
        public final int msgType;
        public final String text;
        /** The body as the history endpoint and the IM push deliver it. */
        public final JSONObject body;
        public final long time;
        /** Per-user sequence of agent messages (0 for visitor messages). */
        long versionId;

        Message(String siteId, String userId, String converId, String messageId, String clientMsgId,
                boolean fromAgent, JSONObject body, long time) {
            this.siteId = siteId;
            this.userId = userId;
            this.converId = converId;
            this.messageId = messageId;
            this.clientMsgId = clientMsgId;
            this.fromAgent = fromAgent;
            this.msgType = body.optInt("msgtype", 11);
            this.text = body.optString("message", "");
            this.body = body;
            this.time = time;
        }

        @Override
        public String toString() {
            return (fromAgent ? "agent" : "visitor") + " " + userId + " " + converId + ": " + text;
        }
    }

    static class Conversation {
        final String converId, siteId, userId, templateId;
        final long startTime;
        final List<Message> messages = new ArrayList<>();

        Conversation(String converId, String siteId, String userId, String templateId, long startTime) {
            this.converId = converId;
            this.siteId = siteId;
            this.userId = userId;
            this.templateId = templateId;
            this.startTime = startTime;
        }
    }

    /** A visitor (site + IM user id) with its agent messages and delivery state. */
    static class Visitor {
        final String siteId, userId;
        final List<Message> outbox = new ArrayList<>();
        long lastVersion;
        /** The highest version the client has reported having (handshake, pull). */
        long ackedVersion;
        /** The highest version pushed over the current MQTT session. */
        long pushedVersion;
        /** MQTT session (the topic suffix) and broker client id while the long link is up. */
        String mqttSession, mqttClientId;
        boolean httpOnline;
        boolean offline;

        Visitor(String siteId, String userId) {
            this.siteId = siteId;
            this.userId = userId;
        }
    }

    private final JSONObject data;
    private final Map<String, Visitor> visitors = new HashMap<>();
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final Map<String, String> tokenToUser = new HashMap<>();
    private final LinkedBlockingQueue<Message> agentInbox = new LinkedBlockingQueue<>();
    private final List<Message> visitorMessages = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private final List<String> statistics = new ArrayList<>();
    private final List<JSONObject> pushRegistrations = new ArrayList<>();
    private final List<JSONObject> leaveMessages = new ArrayList<>();
    private long idCounter;

    private ChatMqtt mqtt;
    private ChatHttp http;

    /** Reads the data file from stubs/server/stubserver/chat/chat-sites.json under the working directory. */
    public ChatServer() throws IOException {
        this(new File(System.getProperty("user.dir"), "stubs/server/stubserver/chat/chat-sites.json"));
    }

    public ChatServer(File dataFile) throws IOException {
        try {
            data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Starts the broker and the HTTP server on 127.0.0.1 with free ports. */
    public ChatServer start() throws IOException {
        mqtt = new ChatMqtt(this);
        mqtt.start();
        http = new ChatHttp(this);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) http.stop();
        if (mqtt != null) mqtt.stop();
    }

    /** The base the SDK takes as its server header (initSDK's serverAddress). */
    public String serverHeader() {
        return http.baseUrl();
    }

    public String mqttUrl() {
        return mqtt.url();
    }

    // ------------------------------------------------------------------ agent side (for tests)

    /** Waits for the next visitor message relayed to the agent side; null on timeout. */
    public Message awaitVisitorMessage(long timeoutMs) throws InterruptedException {
        return agentInbox.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    public synchronized List<Message> visitorMessages() {
        return new ArrayList<>(visitorMessages);
    }

    /** The agent answers a text message in the visitor's latest conversation. */
    public Message agentReply(String siteId, String userId, String text) {
        JSONObject body = new JSONObject();
        try {
            body.put("msgtype", 11);
            body.put("message", text);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return agentSend(siteId, userId, body);
    }

    /** The agent sends a message body (msgtype, message, url, ...) to the visitor. */
    public Message agentSend(String siteId, String userId, JSONObject fields) {
        Message msg;
        Visitor v;
        synchronized (this) {
            v = visitor(siteId, userId);
            Conversation c = latestConversation(siteId, userId);
            if (c == null) c = newConversation(siteId, userId, defaultTemplate(siteId));
            JSONObject agent = site(siteId).optJSONObject("agent");
            try {
                JSONObject body = new JSONObject(fields.toString());
                long now = System.currentTimeMillis();
                body.put("converid", c.converId);
                body.put("messageid", nextId("sm"));
                body.put("createat", now);
                if (!body.has("sys")) body.put("sys", 0);
                JSONObject from = new JSONObject();
                from.put("type", 1);
                from.put("userid", agent == null ? "agent" : agent.optString("userid"));
                from.put("showname", agent == null ? "agent" : agent.optString("showname"));
                body.put("fromuser", from);
                msg = new Message(siteId, userId, c.converId, body.getString("messageid"), "", true, body, now);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            c.messages.add(msg);
            msg.versionId = ++v.lastVersion;
            v.outbox.add(msg);
            events.add("agent " + siteId + " " + userId);
            notifyAll();
        }
        deliverPending(v);
        return msg;
    }

    /** Puts the visitor in the queue with num visitors before it; tip is the row's text ({num} for num), or empty. */
    public void queue(String siteId, String userId, int num, String tip) {
        try {
            pushEvent(siteId, userId, new JSONObject().put("event", "queue").put("num", num).put("tip", tip));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Tells the visitor the agent is typing. */
    public void typing(String siteId, String userId) {
        try {
            pushEvent(siteId, userId, new JSONObject().put("event", "typing"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends the visitor to leave a message (no agent takes it): the window opens the leave-message form. */
    public void enterLeaveMsg(String siteId, String userId) {
        try {
            pushEvent(siteId, userId, new JSONObject().put("event", "enterleavemsg"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The agent starts a video call on channelId in the visitor's latest conversation (its task id starts with the converid). */
    public void videoCall(String siteId, String userId, int orientation, String channelId) {
        Conversation c;
        synchronized (this) {
            c = latestConversation(siteId, userId);
        }
        try {
            pushEvent(siteId, userId, new JSONObject().put("event", "video").put("taskid", (c == null ? "" : c.converId)
                    + "_" + nextId("video")).put("orientation", orientation).put("channelId", channelId));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void pushEvent(String siteId, String userId, JSONObject event) {
        Visitor v;
        String session;
        synchronized (this) {
            v = visitor(siteId, userId);
            session = v.offline ? null : v.mqttSession;
            events.add(event.optString("event") + " " + siteId + " " + userId);
            notifyAll();
        }
        if (session != null) mqtt.sendEvent(v, session, nextId("ev"), event.toString());
    }

    /** Drops every MQTT connection at the broker, as a lost network would. */
    public void dropMqttConnections() {
        mqtt.dropAll();
    }

    /** Signs the visitor off from the server side: MQTT gets result 65, HTTP publish code 2003. */
    public void kickOffline(String siteId, String userId) {
        Visitor v;
        synchronized (this) {
            v = visitor(siteId, userId);
            v.offline = true;
            events.add("offline " + siteId + " " + userId);
            notifyAll();
        }
        if (v.mqttSession != null) mqtt.sendResult(v, v.mqttSession, 65, true, "");
    }

    /**
     * Protocol events in order, e.g. "login S U", "handshake mqtt S U", "handshake http S U", "keepalive mqtt S U",
     * "logout http S U", "visitor S U", "agent S U", "pull S U", "drop", "queue S U", "typing S U", "enterleavemsg S U",
     * "video S U", "exitqueue S U".
     */
    public synchronized List<String> events() {
        return new ArrayList<>(events);
    }

    /** Waits until an event starting with prefix has been recorded; false on timeout. */
    public boolean awaitEvent(String prefix, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (this) {
            while (true) {
                for (String e : events) if (e.startsWith(prefix)) return true;
                long left = end - System.currentTimeMillis();
                if (left <= 0) return false;
                wait(left);
            }
        }
    }

    /** Uploads to the statistics address (NTerminalsummary): the form's param, else the raw body. */
    public synchronized List<String> statistics() {
        return new ArrayList<>(statistics);
    }

    /** Registrations and device-status reports posted to the push stand-in. */
    public synchronized List<JSONObject> pushRequests() {
        return new ArrayList<>(pushRegistrations);
    }

    public synchronized List<JSONObject> leaveMessages() {
        return new ArrayList<>(leaveMessages);
    }

    public synchronized List<Message> conversationMessages(String converId) {
        Conversation c = conversations.get(converId);
        return c == null ? Collections.<Message>emptyList() : new ArrayList<>(c.messages);
    }

    // ------------------------------------------------------------------ used by ChatMqtt / ChatHttp

    synchronized void event(String e) {
        events.add(e);
        notifyAll();
    }

    synchronized Visitor visitor(String siteId, String userId) {
        String key = siteId + "\n" + userId;
        Visitor v = visitors.get(key);
        if (v == null) {
            v = new Visitor(siteId, userId);
            visitors.put(key, v);
        }
        return v;
    }

    synchronized List<Visitor> visitorsWithClient(String clientId) {
        List<Visitor> out = new ArrayList<>();
        for (Visitor v : visitors.values()) if (clientId != null && clientId.equals(v.mqttClientId)) out.add(v);
        return out;
    }

    synchronized void rememberToken(String token, String userId) {
        if (token != null && !token.isEmpty()) tokenToUser.put(token, userId);
    }

    synchronized String userOfToken(String token) {
        return token == null ? null : tokenToUser.get(token);
    }

    /** The handshake content: server time, switches, the versionid the client has, statistics. */
    synchronized JSONObject handshakeContent(Visitor v) throws JSONException {
        JSONObject im = site(v.siteId).optJSONObject("im");
        if (im == null) im = new JSONObject();
        JSONObject sw = new JSONObject();
        sw.put("typingSwitch", im.optString("typingSwitch", "on"));
        sw.put("orderSwitch", im.optString("orderSwitch", "off"));
        JSONObject content = new JSONObject();
        content.put("serverTime", System.currentTimeMillis());
        content.put("messageSwitch", sw.toString());
        content.put("versionid", v.ackedVersion);
        content.put("messagestat", im.optInt("messagestat", 0));
        content.put("freq", im.optInt("freq", 30));
        return content;
    }

    /**
     * Files a visitor message and hands it to the agent side. content is the IM message content
     * (a JSON string); returns the filed message (an event's, unfiled), or null when the content isn't JSON.
     */
    Message visitorMessage(Visitor v, String clientMsgId, String content) {
        Message msg;
        synchronized (this) {
            JSONObject body;
            try {
                JSONObject jo = new JSONObject(content);
                body = jo.optJSONObject("body") != null ? jo.getJSONObject("body") : jo;
                if (body.has("event")) {
                    events.add(body.optString("event") + " " + v.siteId + " " + v.userId);
                    notifyAll();
                    return new Message(v.siteId, v.userId, "", "", clientMsgId == null ? "" : clientMsgId, false, body,
                            System.currentTimeMillis());
                }
                String converId = body.optString("converid", "");
                Conversation c = converId.isEmpty() ? null : conversations.get(converId);
                if (c == null) {
                    String template = firstNonEmpty(body.optString("templateid"), body.optString("templateId"),
                            body.optString("settingid"));
                    if (converId.isEmpty()) {
                        c = latestConversation(v.siteId, v.userId);
                        if (c == null || (!template.isEmpty() && !template.equals(c.templateId))) {
                            c = newConversation(v.siteId, v.userId, template.isEmpty() ? defaultTemplate(v.siteId) : template);
                        }
                    } else {
                        int cut = converId.lastIndexOf('_');
                        c = new Conversation(converId, v.siteId, v.userId,
                                cut > 0 ? converId.substring(0, cut) : defaultTemplate(v.siteId), System.currentTimeMillis());
                        conversations.put(converId, c);
                    }
                }
                long now = System.currentTimeMillis();
                body.put("converid", c.converId);
                body.put("messageid", nextId("sm"));
                body.put("createat", now);
                if (!body.has("msgtype")) body.put("msgtype", 11);
                if (!body.has("sys")) body.put("sys", 0);
                JSONObject from = body.optJSONObject("fromuser");
                if (from == null) from = new JSONObject();
                from.put("type", 2);
                from.put("userid", v.userId);
                body.put("fromuser", from);
                msg = new Message(v.siteId, v.userId, c.converId, body.getString("messageid"),
                        clientMsgId == null ? "" : clientMsgId, false, body, now);
                c.messages.add(msg);
            } catch (JSONException e) {
                return null;
            }
            visitorMessages.add(msg);
            events.add("visitor " + v.siteId + " " + v.userId);
            notifyAll();
        }
        agentInbox.add(msg);
        return msg;
    }

    /** The client reports having every agent message up to version. */
    synchronized void ack(Visitor v, long version) {
        v.ackedVersion = Math.max(v.ackedVersion, Math.min(version, v.lastVersion));
    }

    /** Agent messages after version; the pull's answer. */
    synchronized List<Message> messagesAfter(Visitor v, long version) {
        List<Message> out = new ArrayList<>();
        for (Message m : v.outbox) if (m.versionId > version) out.add(m);
        return out;
    }

    /** A new MQTT subscription: what the client hasn't reported having is pushed again. */
    synchronized void resetPush(Visitor v) {
        v.pushedVersion = v.ackedVersion;
    }

    /** Pushes the agent messages not yet pushed over a live MQTT session. */
    void deliverPending(Visitor v) {
        String session;
        List<Message> pending;
        synchronized (this) {
            session = v.mqttSession;
            if (session == null || v.offline) return;
            pending = messagesAfter(v, v.pushedVersion);
            v.pushedVersion = v.lastVersion;
        }
        for (Message m : pending) mqtt.sendMessage(v, session, m);
    }

    synchronized void statistic(String body) {
        statistics.add(body);
        events.add("statistics");
        notifyAll();
    }

    synchronized void push(JSONObject request) {
        pushRegistrations.add(request);
        events.add("push " + request.optString("action"));
        notifyAll();
    }

    synchronized void leaveMessage(JSONObject msg) {
        leaveMessages.add(msg);
        events.add("leavemsg");
        notifyAll();
    }

    /** The server map with this server's addresses filled in. */
    synchronized JSONObject serverMap(String siteId) throws JSONException {
        JSONObject servers = data.getJSONObject("servers");
        String text = servers.toString().replace("${http}", http.baseUrl()).replace("${mqtt}", mqtt.url())
                .replace("${site}", siteId);
        return new JSONObject(text);
    }

    /** The site's block of the data file (the "default" block for unknown sites), ${site} filled in. */
    synchronized JSONObject site(String siteId) {
        try {
            JSONObject sites = data.getJSONObject("sites");
            JSONObject site = sites.optJSONObject(siteId);
            if (site == null) site = sites.getJSONObject("default");
            return new JSONObject(site.toString().replace("${site}", siteId));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized List<Conversation> conversationsOf(String siteId, String userId) {
        List<Conversation> out = new ArrayList<>();
        for (Conversation c : conversations.values()) {
            if (c.siteId.equals(siteId) && c.userId.equals(userId)) out.add(c);
        }
        return out;
    }

    synchronized Conversation conversation(String converId) {
        return conversations.get(converId);
    }

    synchronized String nextId(String prefix) {
        return prefix + System.currentTimeMillis() + "_" + (++idCounter);
    }

    private Conversation latestConversation(String siteId, String userId) {
        Conversation last = null;
        for (Iterator<Conversation> it = conversations.values().iterator(); it.hasNext(); ) {
            Conversation c = it.next();
            if (c.siteId.equals(siteId) && c.userId.equals(userId)) last = c;
        }
        return last;
    }

    private Conversation newConversation(String siteId, String userId, String templateId) {
        String converId = templateId + "_" + System.currentTimeMillis() + (++idCounter);
        Conversation c = new Conversation(converId, siteId, userId, templateId, System.currentTimeMillis());
        conversations.put(converId, c);
        return c;
    }

    private String defaultTemplate(String siteId) {
        JSONArray templates = site(siteId).optJSONArray("templates");
        JSONObject first = templates == null ? null : templates.optJSONObject(0);
        return first == null ? siteId + "_template_1" : first.optString("templateid");
    }

    static String firstNonEmpty(String... values) {
        for (String s : values) if (s != null && !s.isEmpty()) return s;
        return "";
    }

    /** Runs the stand-in on its own: prints the server header to pass to initSDK and waits. */
    public static void main(String[] args) throws Exception {
        ChatServer server = new ChatServer().start();
        System.out.println("serverHeader " + server.serverHeader());
        System.out.println("mqtt " + server.mqttUrl());
        Thread.currentThread().join();
    }
}
