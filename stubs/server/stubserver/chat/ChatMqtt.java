package stubserver.chat;

import cn.lorrolor.network.message.protocal.NetWorkMessageProbuf.NetworkMessage;
import cn.lorrolor.network.message.protocal.NetWorkMessageProbuf.ResultMessage;

import io.moquette.broker.ClientDescriptor;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectionLostMessage;
import io.moquette.interception.messages.InterceptDisconnectMessage;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.moquette.interception.messages.InterceptUnsubscribeMessage;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.util.Collections;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the chat vendor's IM broker side: a served MQTT broker (moquette) on 127.0.0.1 with
 * a free port, plus the server logic behind the topics the SDK uses (IMMqttConnection):
 * <ul>
 * <li>{@code s/im/{siteId}/route/{userId}/{session}}: handshake (NetworkMessage type 0, its versionid
 *     or its content's {@code versionid} = the last agent message the client has) → result 61 with
 *     the handshake JSON as content, then the agent messages after that version.
 * <li>{@code s/im/{siteId}/message/{userId}/{session}}: keepalive (type 1) → result 63; logout
 *     (type 2) → result 62; any other type is a chat message (content = JSON string) → receipt
 *     type 5, subType 41, messageid = targetid = the client's message id, serverMsgTime.
 *     Server events (queue, typing; see ChatServer) go down as type 5 with content and no versionid.
 * <li>Everything goes back on {@code c/im/{siteId}/message/{userId}/{session}}: results are type 8
 *     with a ResultMessage; agent messages are type 5 with versionid and content.
 * </ul>
 * Agent messages go to the session whose receive topic is subscribed; a new subscription or
 * handshake pushes again what the client hasn't reported having, so a dropped link loses nothing. A newer handshake of the same user from another
 * session signs the older one off (result 65).
 */
class ChatMqtt extends AbstractInterceptHandler {

    private final ChatServer server;
    private Server broker;

    ChatMqtt(ChatServer server) {
        this.server = server;
    }

    void start() throws IOException {
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", "0");
        p.setProperty("websocket_port", "disabled");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("telemetry_enabled", "false");
        p.setProperty("use_metrics", "false");
        p.setProperty("use_bugsnag", "false");
        p.setProperty("immediate_buffer_flush", "true");
        p.setProperty("netty.mqtt.message_size", String.valueOf(1024 * 1024));
        broker = new Server();
        broker.startServer(new MemoryConfig(p), Collections.singletonList(this));
    }

    void stop() {
        if (broker != null) broker.stopServer();
    }

    String url() {
        return "tcp://127.0.0.1:" + broker.getPort();
    }

    void dropAll() {
        for (ClientDescriptor c : broker.listConnectedClients()) broker.disconnectClient(c.getClientID());
        server.event("drop");
    }

    @Override
    public String getID() {
        return "chat-stand-in";
    }

    @Override
    public void onPublish(InterceptPublishMessage msg) {
        ByteBuf payload = msg.getPayload();
        byte[] bytes = new byte[payload.readableBytes()];
        payload.getBytes(payload.readerIndex(), bytes);
        payload.release();
        // s/im/{siteId}/{route|message}/{userId}/{session}
        String[] t = msg.getTopicName().split("/");
        if (t.length != 6 || !"s".equals(t[0]) || !"im".equals(t[1])) return;
        try {
            handle(t[2], t[3], t[4], t[5], msg.getClientID(), NetworkMessage.parseFrom(bytes));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handle(String siteId, String kind, String userId, String session, String clientId, NetworkMessage nm)
            throws Exception {
        ChatServer.Visitor v = server.visitor(siteId, userId);
        if ("route".equals(kind)) {
            String oldSession;
            synchronized (server) {
                oldSession = v.mqttSession;
                v.mqttSession = session;
                v.mqttClientId = clientId;
                v.offline = false;
            }
            long version = nm.getVersionid();
            try {
                version = Math.max(version, new JSONObject(nm.getContent()).optLong("versionid"));
            } catch (JSONException e) {
                // a handshake without JSON content reports no version
            }
            server.ack(v, version);
            server.resetPush(v);
            if (oldSession != null && !oldSession.equals(session)) sendResult(v, oldSession, 65, true, "");
            server.event("handshake mqtt " + siteId + " " + userId);
            sendResult(v, session, 61, true, server.handshakeContent(v).toString());
            server.deliverPending(v);
            return;
        }
        switch (nm.getType()) {
            case 1:
                server.event("keepalive mqtt " + siteId + " " + userId);
                sendResult(v, session, 63, true, "");
                break;
            case 2:
                synchronized (server) {
                    if (session.equals(v.mqttSession)) v.mqttSession = null;
                }
                server.event("logout mqtt " + siteId + " " + userId);
                sendResult(v, session, 62, true, "");
                break;
            default:
                if (v.offline) {
                    sendResult(v, session, 65, true, "");
                    return;
                }
                ChatServer.Message m = server.visitorMessage(v, nm.getMessageid(), nm.getContent());
                if (m == null) return;
                send(v, session, NetworkMessage.newBuilder().setType(5).setSubType(41)
                        .setMessageid(nm.getMessageid()).setTargetid(nm.getMessageid())
                        .setServerMsgTime(m.time).build());
        }
    }

    @Override
    public void onSubscribe(InterceptSubscribeMessage msg) {
        String[] t = msg.getTopicFilter().split("/");
        if (t.length != 6 || !"c".equals(t[0]) || !"message".equals(t[3])) return;
        ChatServer.Visitor v = server.visitor(t[2], t[4]);
        synchronized (server) {
            v.mqttSession = t[5];
            v.mqttClientId = msg.getClientID();
        }
        server.resetPush(v);
        server.event("subscribe mqtt " + t[2] + " " + t[4]);
        server.deliverPending(v);
    }

    @Override
    public void onUnsubscribe(InterceptUnsubscribeMessage msg) {
        String[] t = msg.getTopicFilter().split("/");
        if (t.length != 6 || !"c".equals(t[0])) return;
        ChatServer.Visitor v = server.visitor(t[2], t[4]);
        synchronized (server) {
            if (t[5].equals(v.mqttSession)) {
                v.mqttSession = null;
                v.mqttClientId = null;
            }
        }
    }

    @Override
    public void onSessionLoopError(Throwable error) {
        error.printStackTrace();
    }

    @Override
    public void onConnectionLost(InterceptConnectionLostMessage msg) {
        lost(msg.getClientID());
    }

    @Override
    public void onDisconnect(InterceptDisconnectMessage msg) {
        lost(msg.getClientID());
    }

    private void lost(String clientId) {
        ChatServer.Visitor gone = null;
        synchronized (server) {
            for (ChatServer.Visitor v : server.visitorsWithClient(clientId)) {
                v.mqttSession = null;
                v.mqttClientId = null;
                gone = v;
            }
        }
        if (gone != null) server.event("lost mqtt " + gone.siteId + " " + gone.userId);
    }

    void sendResult(ChatServer.Visitor v, String session, int type, boolean result, String content) {
        send(v, session, NetworkMessage.newBuilder().setType(8).setResultMessage(
                ResultMessage.newBuilder().setType(type).setResult(result).setContent(content).build()).build());
    }

    void sendMessage(ChatServer.Visitor v, String session, ChatServer.Message m) {
        send(v, session, NetworkMessage.newBuilder().setType(5).setMessageid(m.messageId)
                .setVersionid(m.versionId).setServerMsgTime(m.time)
                .setContent(ChatHttp.wrapBody(m).toString()).build());
    }

    /** An event (not a chat message): no versionid, so the client neither counts nor pulls it. */
    void sendEvent(ChatServer.Visitor v, String session, String messageId, String content) {
        send(v, session, NetworkMessage.newBuilder().setType(5).setMessageid(messageId)
                .setServerMsgTime(System.currentTimeMillis()).setContent(content).build());
    }

    private void send(ChatServer.Visitor v, String session, NetworkMessage nm) {
        String topic = "c/im/" + v.siteId + "/message/" + v.userId + "/" + session;
        broker.internalPublish(MqttMessageBuilders.publish().topicName(topic).retained(false)
                .qos(MqttQoS.AT_LEAST_ONCE).payload(Unpooled.wrappedBuffer(nm.toByteArray())).build(), getID());
    }
}
