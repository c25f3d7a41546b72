package cn.lorrolor.network.message;

import android.text.TextUtils;

import cn.lorrolor.network.connect.BaseConnection;
import cn.lorrolor.network.imAPI.config.NIMClientConfig;
import cn.lorrolor.network.message.protocal.NetWorkMessageProbuf;
import cn.lorrolor.network.utils.IMHttpUitls;

import com.lorrolor.nttools.NLogger.NLogger;
import com.lorrolor.statistics.NSTimer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes IM messages of one connection: converts them for the wire (creater), sends them and waits
 * for their receipts (type 5, subType 41), hands inbound chat messages on once each, and pulls
 * messages over HTTP while only the short link is up (pullMessageTask).
 */
public class IMMessageRouter {

    /** A sent message without a receipt after this long is reported as failed. */
    public static long SEND_TIMEOUT = 20 * 1000;

    public final Creater creater = new Creater();
    public final PullMessageTask pullMessageTask = new PullMessageTask();

    private final NIMClientConfig config;
    private final BaseConnection connection;
    private volatile boolean isUserDisconnect;
    private volatile long versionId;
    private final Map<String, Long> pending = new ConcurrentHashMap<>();
    private final Map<String, Boolean> received = new LinkedHashMap<String, Boolean>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
            return size() > 500;
        }
    };

    public IMMessageRouter(NIMClientConfig config, BaseConnection connection) {
        this.config = config;
        this.connection = connection;
    }

    public void setIsUserDisconnect(boolean userDisconnect) {
        isUserDisconnect = userDisconnect;
    }

    /** After a handshake: messages up to versionId were delivered before; the pull starts. */
    public void setIMConnectSuccessed(long versionId) {
        if (versionId > this.versionId) {
            this.versionId = versionId;
        }
        NSTimer.addRunable(pullMessageTask, 1000);
    }

    public void sendMessage(NIMMessage message) {
        if (TextUtils.isEmpty(message.getMessageid())) {
            message.setMessageid(String.valueOf(System.currentTimeMillis()));
        }
        pending.put(message.getMessageid(), System.currentTimeMillis());
        NSTimer.addRunable(pullMessageTask, 1000);
        connection.sendMessage(message);
    }

    public void receiveMessage(NIMMessage message) {
        if (message == null) {
            return;
        }
        if (message.getType() == 5 && message.getSubType() == 41) {
            String id = message.getTargetid();
            if (id != null && pending.remove(id) != null) {
                connection.imConnectionListener.onMessageSendStatus(id, true, message.getServerMsgTime());
            }
            return;
        }
        if (message.getType() != 5 && message.getType() != 6) {
            return;
        }
        synchronized (received) {
            if (message.getVersionid() > 0 && message.getVersionid() <= versionId) {
                return;
            }
            if (message.getMessageid() != null && received.put(message.getMessageid(), true) != null) {
                return;
            }
            if (message.getVersionid() > versionId) {
                versionId = message.getVersionid();
            }
        }
        if (TextUtils.isEmpty(message.getSiteid())) {
            message.setSiteid(config.get_appkey());
        }
        pullMessageTask.setIntervalCount(0);
        connection.imConnectionListener.onMessageArrived(message);
    }

    public void destory() {
        NSTimer.removeRunable(pullMessageTask);
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /** Converts messages to the HTTP form (JSON) and the MQTT form (protobuf) and back. */
    public class Creater {

        public JSONObject messageToJson(int type, NIMMessage message) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("type", type);
                jo.put("userid", config.get_userId());
                jo.put("username", nz(config.get_userName()));
                jo.put("appkey", config.get_appkey());
                jo.put("version", nz(config.getVersion()));
                jo.put("deviceid", nz(config.get_device().id));
                jo.put("devicetype", config.get_device().type);
                jo.put("versionid", versionId);
                if (message != null) {
                    jo.put("messageid", nz(message.getMessageid()));
                    jo.put("subType", message.getSubType());
                    jo.put("targetid", nz(message.getTargetid()));
                    jo.put("content", message.getContentString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jo;
        }

        public NetWorkMessageProbuf.NetworkMessage messageToProbuf(NIMMessage message) {
            String content = message.getType() == 0 ? messageToJson(0, null).toString() : message.getContentString();
            return NetWorkMessageProbuf.NetworkMessage.newBuilder()
                    .setType(message.getType())
                    .setSubType(message.getSubType())
                    .setMessageid(nz(message.getMessageid()))
                    .setTargetid(nz(message.getTargetid()))
                    .setVersionid(message.getType() == 0 ? versionId : message.getVersionid())
                    .setContent(content)
                    .build();
        }

        public NIMMessage probufToMessage(NetWorkMessageProbuf.NetworkMessage networkMessage) {
            NIMMessage m = new NIMMessage();
            m.setType(networkMessage.getType());
            m.setSubType(networkMessage.getSubType());
            m.setMessageid(networkMessage.getMessageid());
            m.setTargetid(networkMessage.getTargetid());
            m.setVersionid(networkMessage.getVersionid());
            m.setServerMsgTime(networkMessage.getServerMsgTime());
            m.setContent(networkMessage.getContent());
            m.setSiteid(config.get_appkey());
            return m;
        }
    }

    /**
     * Runs on the SDK timer: reports sends whose receipt is overdue, and while only the HTTP link
     * is up pulls new messages, waiting one more tick after each empty pull (up to 4).
     */
    public class PullMessageTask implements Runnable {
        private volatile int intervalCount;
        private int ticks;

        public void setIntervalCount(int count) {
            intervalCount = count;
        }

        @Override
        public void run() {
            long now = System.currentTimeMillis();
            for (Iterator<Map.Entry<String, Long>> it = pending.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, Long> e = it.next();
                if (now - e.getValue() > SEND_TIMEOUT) {
                    it.remove();
                    connection.imConnectionListener.onMessageSendStatus(e.getKey(), false, 0);
                }
            }
            if (isUserDisconnect || !connection.httpConnectSuccess || connection.mqttConnectionSuccess) {
                return;
            }
            if (++ticks <= Math.min(intervalCount, 4)) {
                return;
            }
            ticks = 0;
            intervalCount = pull() ? 0 : intervalCount + 1;
        }

        private boolean pull() {
            try {
                JSONObject param = new JSONObject();
                param.put("userid", config.get_userId());
                param.put("versionid", versionId);
                Map<String, String> form = new HashMap<>();
                form.put("action", "json");
                form.put("param", param.toString());
                Map<String, String> header = new HashMap<>();
                header.put("token", config.get_token());
                String result = IMHttpUitls.getInstance().doPost(config.get_http_serverUrl() + "/app/"
                        + config.get_appkey() + "/pull", form, header).get("10");
                if (TextUtils.isEmpty(result)) {
                    return false;
                }
                JSONObject jo = new JSONObject(result);
                JSONObject data = jo.optJSONObject("data");
                if (jo.optInt("code") != 200 || data == null) {
                    return false;
                }
                JSONArray messages = data.optJSONArray("messages");
                int n = messages == null ? 0 : messages.length();
                for (int i = 0; i < n; i++) {
                    JSONObject m = messages.getJSONObject(i);
                    NIMMessage msg = new NIMMessage();
                    msg.setType(m.optInt("type", 5));
                    msg.setSubType(m.optInt("subType"));
                    msg.setMessageid(m.optString("messageid"));
                    msg.setTargetid(m.optString("targetid"));
                    msg.setVersionid(m.optLong("versionid"));
                    msg.setServerMsgTime(m.optLong("serverMsgTime"));
                    msg.setContent(m.optString("content"));
                    msg.setSiteid(config.get_appkey());
                    msg.setConnectionType(0);
                    receiveMessage(msg);
                }
                return n > 0;
            } catch (Exception e) {
                NLogger.t("IMCC-消息").e("拉取消息失败: " + e);
                return false;
            }
        }
    }
}
