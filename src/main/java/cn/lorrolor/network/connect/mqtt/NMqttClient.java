/*
 * Wraps one Paho MqttAsyncClient and reports its connect, message, publish, subscribe, unsubscribe
 * and disconnect outcomes to an NMqttListener. initMqttClient builds the connect options and a
 * fresh async client, then mqttConnect starts an asynchronous connect; Paho then calls
 * connectComplete, which marks the link up. When Paho calls connectionLost, reConnect hands
 * MqttRun to NSTimer, and MqttRun calls initMqttClient again each time the growing wait has
 * passed, until it sees isMqttConnected. The flags isMqttConnected, isMqttConnecting and
 * isReconnecting are shared by the Paho callbacks, the timer task and callers, and they guard
 * against overlapping connects and reconnect loops.
 */
package cn.lorrolor.network.connect.mqtt;

import android.text.TextUtils;

import cn.lorrolor.network.message.NIMMessage;
import com.lorrolor.statistics.NSTimer;

import com.lorrolor.nttools.NLogger.NLogger;

import java.util.Arrays;

import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;

class NMqttClient implements MqttCallbackExtended {


    private String clientId;//clientid
    private String tcpUrl; //wss
    /**
     * Set by connectComplete and by mqttConnect when the client is already connected; cleared by
     * connectionLost.
     */
    private boolean isMqttConnected;//mqtt是否已连接好
    private boolean isMqttConnecting;//正在连接mqtt
    /**
     * Time of the last reconnect attempt in ms; 0 means MqttRun has not run yet.
     */
    private long lastConnectTime;
    private MqttAsyncClient client;
    private NMqttListener nMqttListener;
    private MqttConnectOptions conOpt;
    /**
     * Counts attempts made by MqttRun; reConnect resets it to 0 once it passes 100000.
     */
    private int reConnectTimes;//重连次数
    private boolean isReconnecting;//是否在重连
    private MqttRun mqttRun;
    /**
     * Grows by step after each attempt. As an int, 5000 becomes 6000, 7200, 8640, 10368, 12441,
     * 14929, 17914, 21496, 25795 and then 30954, where it stops because it is no longer below
     * max_interval.
     */
    private int waitTime = 5 * 1000;//每次重连间隔
    private float step = 1.2f;//间隔等分值
    private int max_interval = 30 * 1000;//最大间隔
    private String ca;//ca证书
    private String siteid;

    public String getSiteid() {
        return siteid;
    }

    /**
     * Only stores the settings; nothing connects until initMqttClient is called.
     */
    NMqttClient(String tcpUrl, String clientId, NMqttListener nMqttListener, String siteid, String tCP_CERT_STR) {
        this.nMqttListener = nMqttListener;
        this.clientId = clientId;
        this.tcpUrl = tcpUrl;
        this.siteid = siteid;
        this.ca = tCP_CERT_STR;

    }

    void setNMqttListener(NMqttListener nMqttListener) {
        this.nMqttListener = nMqttListener;
    }

    /**
     * Synchronized because both the reconnect timer and callers reach it. It returns early when
     * already connected or connecting, or when the url or client id is empty, in which case client
     * stays null.
     */
    synchronized void initMqttClient() {
        //建立连接
        if (isMqttConnected || isMqttConnecting) return;
        try {
            if (TextUtils.isEmpty(tcpUrl) || TextUtils.isEmpty(clientId)) {
                return;
            }
            NLogger.t("IMCC-MQTT").i("wss : " + tcpUrl + "  clientId : " + clientId);
            //wss连接
            conOpt = new MqttConnectOptions();
            conOpt.setMqttVersion(4); // 使用3.1.1
            conOpt.setUserName("ntguest");
            conOpt.setPassword("YOUR_MQTT_PASSWORD".toCharArray());
            // Clean session, so the broker keeps no subscriptions across connects and subscribe
            // has to run again after each one.
            conOpt.setCleanSession(true);
            conOpt.setConnectionTimeout(10);
            // Paho's own reconnect is off because MqttRun does the reconnecting.
            conOpt.setAutomaticReconnect(false);
            // Keep-alive of 45 s and connect timeout of 10 s are both given in seconds.
            conOpt.setKeepAliveInterval(45);
            //设置ca证书
            if (!TextUtils.isEmpty(ca)) {
                // A custom socket factory is set only when a certificate string was given;
                // otherwise Paho's default factory is used.
                conOpt.setSocketFactory(CAManager.checkCA(ca));
            }
            // 使用高级参数的持久性
            String tmpDir = System.getProperty("java.io.tmpdir");
            if (!TextUtils.isEmpty(tmpDir)) {
                // A client left from an earlier attempt is closed before it is replaced, so only
                // one instance holds the persistence store and the callback.
                if (client != null) {
                    try {
                        client.close();
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }
                }
                MqttDefaultFilePersistence dataStore = new MqttDefaultFilePersistence(tmpDir);
                client = new MqttAsyncClient(tcpUrl, clientId, dataStore);
                client.setCallback(this);
                // While disconnected, Paho holds up to 5000 published messages in a buffer and
                // sends them once the link is back.
                DisconnectedBufferOptions options = new DisconnectedBufferOptions();
                options.setBufferEnabled(true);
                options.setBufferSize(5000);
                client.setBufferOpts(options);
                mqttConnect();
            } else {
                // With no temp directory no client is built, and neither mqttConnect nor any
                // listener callback runs.
                NLogger.t("IMCC-MQTT").i("mqtt 文件存储为空");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        isMqttConnected = false;
        NLogger.t("IMCC-MQTT").i("mqtt失去连接");
        // reConnect runs before the listener hears that the link is down.
        reConnect();
        updataMqttStatus(false);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        NLogger.t("IMCC-MQTT").i("mqtt 发送完成");
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        nMqttListener.messageArrived(topic, message);
        NLogger.t("IMCC-MQTT").i("mqtt接收到消息");
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        NLogger.t("IMCC-MQTT").i("mqtt连接完成end end end");
        isMqttConnected = true;
        // Paho calls this after each successful connect, so listeners get mqttConnectSuccessed
        // here and not from the connect listener's onSuccess.
        nMqttListener.mqttConnectSuccessed();
        updataMqttStatus(true);
    }

    /**
     * isMqttConnecting blocks overlapping connect attempts until onSuccess or onFailure clears it.
     * If the connect call throws, the flag is cleared and the failure is reported.
     */
    void mqttConnect() {
        if (isMqttConnecting) return;
        isMqttConnecting = true;
        IMqttActionListener listener = new IMqttActionListener() {

            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                isMqttConnecting = false;
                NLogger.t("IMCC-MQTT").i("mqtt连接成功");
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                NLogger.t("IMCC-MQTT").i("mqtt连接失败");
                isMqttConnecting = false;
                nMqttListener.mqttConnectFailed(exception);
            }
        };
        try {
            // If the client is already connected, success is reported at once and no second
            // connect is sent.
            if (client.isConnected()) {
                isMqttConnecting = false;
                isMqttConnected = true;
                nMqttListener.mqttConnectSuccessed();
                updataMqttStatus(true);
            } else {
                client.connect(conOpt, null, listener);
            }
        } catch (Exception e) {
            isMqttConnecting = false;
            e.printStackTrace();
            nMqttListener.mqttConnectFailed(e);
        }
    }

    /**
     * client must already exist; the caller must initialise first. Publish errors raised at call
     * time log, report the status as down and call onSendMsgFailed.
     */
    void publish(final String topicName, int qos, byte[] pubContByte, final NIMMessage msg) {
        NLogger.t("IMCC-MQTT").i("长连接...发送消息 topic: %s", topicName);
        NLogger.t("IMCC-MQTT").i("mqtt连接发送消息");
        final MqttMessage message = new MqttMessage(pubContByte);
        message.setQos(qos); // 设置消息的服务质量
        message.setRetained(false); // 设置是否在服务器中保存消息状态
        IMqttActionListener listener = new IMqttActionListener() {

            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                NLogger.t("IMCC-MQTT").i("mqtt连接发送消息  成功");
                nMqttListener.onSendMsgSuccessed(topicName, msg);
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                NLogger.t("IMCC-MQTT").i("mqtt连接发送消息  失败");
                nMqttListener.onSendMsgFailed(topicName, msg);

            }
        };

        try {
            // Delivery outcome arrives later on the listener; only errors raised during the call
            // reach the catch below.
            client.publish(topicName, message, null, listener);
        } catch (MqttException e) {
            NLogger.t("IMCC-MQTT").i("mqtt连接发送消息  失败" + e.getMessage());
            updataMqttStatus(false);
            nMqttListener.onSendMsgFailed(topicName, msg);
        }

    }

    void subscribe(final String[] topics) {
        NLogger.t("IMCC-MQTT").i("mqtt 订阅");
        try {
            IMqttActionListener listener = new IMqttActionListener() {

                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    NLogger.t("IMCC-MQTT").i("mqtt 订阅  成功");
                    NLogger.t("IMCC-MQTT").i("订阅topics: %s", Arrays.asList(topics).toString());
                    nMqttListener.mqttSubscribeSuccessed();
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    NLogger.t("IMCC-MQTT").i("mqtt 订阅  失败");
                    nMqttListener.mqttSubscribeFailed(exception);

                }
            };

            try {
                // One QoS value per topic, both set to 1; Paho rejects arrays of unequal length,
                // so this call needs exactly two topics, and a rejection lands in the catch below.
                int[] qos = {1,1};
                client.subscribe(topics, qos, "Subscribe context", listener);
            } catch (Exception e) {
                // A failure at call time asks the listener to clear its state through clearSoure
                // and reports the link as down; a later asynchronous failure goes to
                // mqttSubscribeFailed instead.
                nMqttListener.clearSoure();
                updataMqttStatus(false);
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Catches anything thrown while building the listener; it is only printed.
            e.printStackTrace();
        }
    }

    void disconnect() {
        NLogger.t("IMCC-MQTT").i("mqtt 发送断开");
        IMqttActionListener listener = new IMqttActionListener() {

            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                NLogger.t("IMCC-MQTT").i("mqtt 断开成功");
                nMqttListener.mqttDisConnectSuccessed();
                updataMqttStatus(false);
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                NLogger.t("IMCC-MQTT").i("mqtt 断开失败");
                nMqttListener.mqttDisConnectFailed();
            }
        };
        try {
            // No client means initMqttClient never built one, so there is nothing to disconnect
            // and no listener callback runs.
            if (client == null) return;
            client.disconnect("Disconnect context", listener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    void unsubscribe(final String[] topics) {
        NLogger.t("IMCC-MQTT").i("mqtt 反订阅");
        IMqttActionListener listener = new IMqttActionListener() {

            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                NLogger.t("IMCC-MQTT").i("mqtt 反订阅 成功");
                nMqttListener.mqttUnsubscribeSuccessed();
                // A successful unsubscribe also reports the MQTT status as down to the listener.
                updataMqttStatus(false);
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                NLogger.t("IMCC-MQTT").i("mqtt 反订阅 失败");
                nMqttListener.mqttUnsubscribeFailed();

            }
        };
        try {
            client.unsubscribe(topics, "unSubscrib context", listener);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * Listener may be null, so each status update checks for it first.
     */
    private void updataMqttStatus(final boolean b) {
        if (nMqttListener != null) {
            nMqttListener.updataMqttStatus(b);
        }
    }

    private void reConnect() {
        // Only one MqttRun is active at a time; it clears isReconnecting once it sees a live
        // connection.
        if (isReconnecting) return;
        // Each NMqttClient instance keeps its own MqttRun.
        if (mqttRun == null) {
            mqttRun = new MqttRun();
        }

        NLogger.t("IMCC-MQTT").i("mqtt 正在重连");
        isReconnecting = true;
        if (reConnectTimes > 100 * 1000) {
            reConnectTimes = 0;
        }
        // The 1000 ms argument sets how long NSTimer waits before running MqttRun; MqttRun keeps
        // its own wait and removes itself once connected.
        NSTimer.addRunable(mqttRun, 1000);
    }

    /**
     * Timer task that paces reconnects. On its first run it only records the time, so the first
     * attempt comes more than waitTime (5 s) later. Each later attempt calls initMqttClient,
     * counts the try, stamps lastConnectTime and raises waitTime.
     */
    public class MqttRun implements Runnable {
        @Override
        public void run() {
            long currentTimeMillis = System.currentTimeMillis();
            if (lastConnectTime == 0)
                lastConnectTime = currentTimeMillis;

            if ((currentTimeMillis - lastConnectTime) > (waitTime)) {
                // Connection is checked only after the wait has passed, so a success is noticed
                // one wait later.
                if (isMqttConnected) {
                    NLogger.t("IMCC-MQTT").i("mqtt 重连成功");
                    isReconnecting = false;
                    NSTimer.removeRunable(this);
                    return;
                }
                // When the count mod 13 is 3 (tries 3, 16, 29 and so on) the count is appended to
                // the id, so an id of abc becomes abc3 and then abc316.
                if (reConnectTimes % 13 == 3)
                    clientId += reConnectTimes;//每13次重连更换一次clientid
                NLogger.t("IMCC-MQTT").i("mqtt重连 次数: " + reConnectTimes + " clientid : " + clientId + "  重连时间间隔: " + waitTime);
                initMqttClient();
                reConnectTimes++;
                lastConnectTime = currentTimeMillis;
                if (waitTime < max_interval) {
                    waitTime *= step;
                }
            }
        }
    }

    /**
     * Removes the reconnect task from NSTimer if one was ever created.
     */
    public void stopRe() {
        if (mqttRun != null) {
            NSTimer.removeRunable(mqttRun);
        }

    }
}
