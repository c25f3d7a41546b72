/*
 * Keeps an MQTT long connection for one user and client suffix. Connect, subscribe, handshake and
 * teardown steps run as byte orders on one worker thread that the constructor starts. NMqttClient
 * callbacks move the sequence on by queueing the next order: connect success leads to subscribe,
 * subscribe success leads to the handshake publish, and the server's handshake result goes to the
 * caller's NConnectionCallback. Teardown publishes an exit message; server result 62 then leads to
 * unsubscribe, and the unsubscribe callback leads to disconnect. Clients are shared through a
 * static map keyed by broker URL. Incoming messages and send results are handled on NIMThreadPool
 * threads and passed to IMLongConnectionListener.
 */
package cn.lorrolor.network.connect.mqtt;

import android.text.TextUtils;

import cn.lorrolor.network.imAPI.config.NIMClientConfig;
import cn.lorrolor.network.message.NIMMessage;
import cn.lorrolor.network.message.protocal.NetWorkMessageProbuf;
import cn.lorrolor.network.utils.NConnectionCallback;
import cn.lorrolor.network.utils.NIMThreadPool;

import com.lorrolor.nttools.NLogger.NLogger;
import com.lorrolor.statistics.NStatisticsBean;
import com.lorrolor.statistics.NStatisticsManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;

/**
 * Mqtt长连接
 */
public class IMMqttConnection implements NMqttListener, Runnable {

    /**
     * Order codes. run also stores each one in currentConnectState as it is taken;
     * ORDER_DISCONNECT is the initial state.
     */
    private final static byte ORDER_CONNECT = 0;//连接
    private final static byte ORDER_CONNECT_SUBSCRIBE = 1;//订阅
    private final static byte ORDER_CONNECT_PUBLISH = 2;//发送握手消息
    public final static byte ORDER_DISCONNECT = 3;//长连接退出
    private final static byte ORDER_DISCONNECT_UNSUBSCRIBE = 4;//退订
    private final static byte ORDER_DISCONNECT_PUBLISH = 5;//发送退出消息
    /**
     * Set by updataMqttStatus; createMqtt reads it to decide whether a reused client must
     * reconnect.
     */
    private boolean mqttStatus;//mqtt状态
    private String tcpUrl;
    private String clientId;
    private String handshakeTopic;//握手的topic
    /**
     * Used for keep-alive, normal outgoing messages and the exit message.
     */
    private String publishMessageTopic;//kalive topic

    /**
     * messageArrived only handles messages on this exact topic. mqttBaseTopic is subscribed as
     * well, but its messages do not match that check.
     */
    private String receiveMessageTopic;//长处调地址订阅地址
    private String mqttBaseTopic;//mqtt通用地址
    private boolean hasSubscribed;//是否订阅
    private String siteid;//服务号id

    private NMqttClient nMqttClient;
    /**
     * Static, so every instance in the process shares it. A client created for one URL is reused
     * by later instances pointing at the same broker.
     */
    private static Map<String, NMqttClient> nMqttClientMap = new HashMap<>();//tcpUrl:NMqttClient

    private NConnectionCallback nCallback;
    private long mqttSubStart, mqttSubEnd;
    private long IMHandStart, IMHandEnd;
    private long mqttConnetStart, mqttConnectEnd;
    private boolean isLongConnectionConnected;//判断长连接是否已连接
    private String ca;//ca公钥

    /**
     * 当前长连接情况
     */
    public byte currentConnectState;

    /**
     * Maps the receive topic to the appkey; received messages are stamped with this siteid.
     */
    private Map<String, String> topic2siteid = new ConcurrentHashMap<>();

    //指令接收队列
    private LinkedBlockingQueue<Byte> orderQueue;
    //mqtt消息处理线程
    private Thread mqttThread;
    //线程锁
    private final byte[] runLock = new byte[0];

    //接口回调
    private IMLongConnectionListener imLongConnectionListener;

    public IMMqttConnection(NIMClientConfig nimClientConfig, String mqttClientIdSufix, IMLongConnectionListener imLongConnectionListener) {

        this.imLongConnectionListener = imLongConnectionListener;

        try {

            String tcpUrl = nimClientConfig.get_mqtt_brokerUrl();
            String clientId = nimClientConfig.get_mqtt_clientId();

            // Empty URL or client id only prints a stack trace; construction goes on with those
            // values.
            if (TextUtils.isEmpty(tcpUrl) || TextUtils.isEmpty(clientId)) {
                try {
                    throw new Exception("params are null");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            this.tcpUrl = tcpUrl;
            this.clientId = clientId;

            siteid = nimClientConfig.get_appkey();

            // For example, siteid K, user U and suffix X give handshake "s/im/K/route/U/X",
            // publish "s/im/K/message/U/X", receive "c/im/K/message/U/X" and base
            // "c/im/K/message/U".
            handshakeTopic = "s/im/" + siteid + "/route/" + nimClientConfig.get_userId() + "/" + mqttClientIdSufix;
            publishMessageTopic = "s/im/" + siteid + "/message/" + nimClientConfig.get_userId() + "/" + mqttClientIdSufix;
            receiveMessageTopic = "c/im/" + siteid + "/message/" + nimClientConfig.get_userId() + "/" + mqttClientIdSufix;
            mqttBaseTopic = "c/im/" + siteid + "/message/" + nimClientConfig.get_userId();

            currentConnectState = ORDER_DISCONNECT;
            topic2siteid.put(receiveMessageTopic, nimClientConfig.get_appkey());
            NLogger.t("IMCC-连接").i("初始化, url: %s,  clientID: %s", this.tcpUrl, this.clientId);

            ca = nimClientConfig.getCa();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Created outside the try, so the queue and worker exist even if reading the config threw.
        orderQueue = new LinkedBlockingQueue<>();
        mqttThread = new Thread(this);

        start();
    }

    private void start() {

        orderQueue.clear();

        try {
            // Starts the worker that blocks on the order queue.
            mqttThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * tcpUrl作为key放到map里，保证mqtt初始化单例
     */
    private void createMqtt() {
        // Reuses a client already made for this broker URL and points its listener at this
        // instance before choosing the next step.
        nMqttClient = nMqttClientMap.get(tcpUrl);

        if (nMqttClient != null) {
            // True when the shared client was made for the same siteid as this instance.
            boolean hasExit = nMqttClient.getSiteid().equals(siteid);
            nMqttClient.setNMqttListener(this);

            // If the client is not open, reconnect it and queue subscribe. If it is open, go
            // straight to the handshake only when this instance had subscribed and the siteid
            // differs; otherwise subscribe again.
            if (!mqttStatus) {
                nMqttClient.mqttConnect();
                receiveOrder(ORDER_CONNECT_SUBSCRIBE);
            } else {
                if (hasSubscribed && !hasExit)
                    receiveOrder(ORDER_CONNECT_PUBLISH);
                else
                    receiveOrder(ORDER_CONNECT_SUBSCRIBE);
            }
            NLogger.t("IMCC-连接").i("mqtt 已存在");
        } else {
            NLogger.t("IMCC-连接").i("创建mqtt");
            // For a new client no order is queued here; subscribe is queued later by
            // mqttConnectSuccessed.
            nMqttClient = new NMqttClient(tcpUrl, clientId, this, siteid, ca);
            nMqttClient.initMqttClient();

            nMqttClientMap.put(tcpUrl, nMqttClient);
        }
    }


    @Override
    public void run() {
        // take() blocks until an order arrives, so orders run one at a time in the order they were
        // queued.
        synchronized (runLock) {
            while (orderQueue != null) {
                try {
                    byte order = orderQueue.take();
                    NLogger.t("IMCC-连接").i("长连接当前状态: %s", order);
                    // Records the order just taken, not whether it succeeded.
                    currentConnectState = order;
                    switch (order) {
                        case ORDER_CONNECT:
                            mqttConnetStart = System.currentTimeMillis();
                            createMqtt();
                            break;
                        case ORDER_CONNECT_SUBSCRIBE:
                            // Each step's end time is the next step's start time, which chains the
                            // timing logs.
                            mqttConnectEnd = mqttSubStart = System.currentTimeMillis();
                            NLogger.t("请求时间").i("mqtt 连接耗时: " + (mqttConnectEnd - mqttConnetStart));
                            nimSubscribe();
                            break;

                        case ORDER_CONNECT_PUBLISH:
                            mqttSubEnd = IMHandStart = System.currentTimeMillis();
                            NLogger.t("请求时间").i("mqtt 订阅耗时: " + (mqttSubEnd - mqttSubStart));
                            Thread.sleep(200);
                            // The handshake is skipped while setLongConnectionStatus(true) is in
                            // effect.
                            if (!isLongConnectionConnected) {
                                nimConnectPublish();
                            }
                            break;

                        case ORDER_DISCONNECT:
                            nimDisconnect();
                            break;

                        case ORDER_DISCONNECT_PUBLISH:
                            nimDisconnectPublish();
                            break;

                        case ORDER_DISCONNECT_UNSUBSCRIBE:
                            nimDisconnectUnsubscribe();
                            break;

                    }
                } catch (InterruptedException e) {
                    // An interrupt is only printed, and the loop goes on waiting for orders.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 接收指令
     *
     * @param order : 指令
     */
    private void receiveOrder(byte order) {
        if (orderQueue != null) {
            try {
                NLogger.t("IMCC-连接").i("待执行的消息池: " + orderQueue.size());
                // An order already waiting is not added again. For example, two connect-success
                // callbacks before the worker takes the first subscribe produce only one
                // subscribe.
                if (!orderQueue.contains(order)) orderQueue.put(order);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param nCallback : 连接结果回调
     */
    public void longHandshakeConnection(NConnectionCallback nCallback) {
        // Failure paths and the handshake result read nCallback, so it must be set here before
        // those callbacks run.
        this.nCallback = nCallback;
        receiveOrder(ORDER_CONNECT);//开始连接
    }

    //mqtt订阅
    private void nimSubscribe() {
        // Subscribes both topics in one call; the result comes back through mqttSubscribeSuccessed
        // or mqttSubscribeFailed.
        nMqttClient.subscribe(new String[]{receiveMessageTopic, mqttBaseTopic});
    }

    //发送握手消息
    private void nimConnectPublish() {
        NIMMessage message = new NIMMessage();
        message.setType(0);
        // Type 0 asks the listener to build the handshake protobuf. Its publish result returns
        // through onSendMsgSuccessed or onSendMsgFailed with handshakeTopic, and the server's
        // answer arrives later as result type 61.
        NetWorkMessageProbuf.NetworkMessage handShakeNetWork = imLongConnectionListener.createMessage4Send(message);
        NLogger.t("IMCC-连接").i("长连接...握手消息: %s", handShakeNetWork.toString());
        NLogger.t("IMCC-连接").i("长连接...握手消息 topic: %s", handshakeTopic);
        try {
            nMqttClient.publish(handshakeTopic, 1, handShakeNetWork.toByteArray(), message);
        } catch (Exception e) {
            nCallback.onFailed();
        }
    }


    /**
     * 保活消息
     */
    public void sendKalive() {
        //保活的消息
        NIMMessage message = new NIMMessage();
        message.setType(1);
        // Keep-alive of type 1, with the current time in milliseconds as its id. A failed publish
        // is only printed.
        message.setMessageid(String.valueOf(System.currentTimeMillis()));
        NetWorkMessageProbuf.NetworkMessage netWorkMessage = imLongConnectionListener.createMessage4Send(message);
        try {
            nMqttClient.publish(publishMessageTopic, 1, netWorkMessage.toByteArray(), message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 发送消息
     *
     * @param message : 待发送的消息
     */
    public void publish(NIMMessage message) {
        String msgStr = message.getContentString();
        // Counter 20 counts outgoing messages whose content mentions "sequId".
        if (msgStr.contains("sequId")) {
            NStatisticsManager.getInstance().upDateStatisticsInfo(new NStatisticsBean(), 20);
        }
        NetWorkMessageProbuf.NetworkMessage netWorkForServerMessage = imLongConnectionListener.createMessage4Send(message);
        publish(publishMessageTopic, 1, netWorkForServerMessage.toByteArray(), message);
    }

    private void publish(String nowTopic, int level, byte[] data, NIMMessage bean) {
        // Builds or reuses a client if none is held yet, then publishes right away.
        if (nMqttClient == null) createMqtt();
        nMqttClient.publish(nowTopic, level, data, bean);
    }

    @Override
    public void mqttSubscribeSuccessed() {
        // createMqtt reads this flag when it reuses a client.
        hasSubscribed = true;
        receiveOrder(ORDER_CONNECT_PUBLISH);
    }

    @Override
    public void mqttSubscribeFailed(Throwable ex) {
        hasSubscribed = false;
        nCallback.onFailed();
    }

    @Override
    public void mqttConnectSuccessed() {
        receiveOrder(ORDER_CONNECT_SUBSCRIBE);
    }

    @Override
    public void mqttConnectFailed(Throwable ex) {
        nCallback.onFailed();
    }

    @Override
    public void mqttDisConnectFailed() {
        nCallback.onFailed();
    }

    @Override
    public void mqttDisConnectSuccessed() {
    }

    @Override
    public void mqttUnsubscribeSuccessed() {
        receiveOrder(ORDER_DISCONNECT);
    }

    @Override
    public void mqttUnsubscribeFailed() {
        receiveOrder(ORDER_DISCONNECT);
    }

    @Override
    public void onSendMsgSuccessed(final String topic, final NIMMessage msg) {
        NIMThreadPool.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                updateMessage(topic, true, msg);
            }
        });
    }

    @Override
    public void onSendMsgFailed(final String topic, final NIMMessage msg) {
        NIMThreadPool.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                updateMessage(topic, false, msg);
            }
        });
    }

    /**
     * 更新发送状态
     *
     * @param topic     : 发送所用的topic
     * @param isSuccess : true -成功 ，false-失败
     * @param msg       : 消息
     */
    private void updateMessage(String topic, boolean isSuccess, NIMMessage msg) {
        // For the handshake topic, success is only logged, because real success comes with result
        // 61; failure calls onFailed. Results for any other topic go to the listener.
        if (topic.equals(handshakeTopic)) {
            if (isSuccess) {
                NLogger.t("IMCC-连接").i("长连接...握手消息: mqtt 发送成功");
            } else {
                nCallback.onFailed();
            }
        } else {
            if (isSuccess) {
                imLongConnectionListener.onLongConnectionSendMsgSuccessed(msg);
            } else {
                imLongConnectionListener.onLongConnectionSendMsgFailed(msg);
            }
        }
    }

    public void initiativeDisconnect() {
        // Calls stopRe on the client, then queues the exit publish. The rest of teardown follows
        // from the server's result 62.
        if (null != nMqttClient)
            nMqttClient.stopRe();

        receiveOrder(ORDER_DISCONNECT_PUBLISH);
    }

    //发送退出消息
    private void nimDisconnectPublish() {
        try {
            NIMMessage message = new NIMMessage();
            // Type 2 is the exit message, sent on the normal publish topic.
            message.setType(2);
            NetWorkMessageProbuf.NetworkMessage handShakeNetWork = imLongConnectionListener.createMessage4Send(message);
            nMqttClient.publish(publishMessageTopic, 1, handShakeNetWork.toByteArray(), message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //退订
    private void nimDisconnectUnsubscribe() {
        // Clears the flag before asking, so a later reuse in createMqtt subscribes again. Success
        // and failure both lead to ORDER_DISCONNECT.
        hasSubscribed = false;
        nMqttClient.unsubscribe(new String[]{receiveMessageTopic, mqttBaseTopic});
    }

    //断开连接
    private void nimDisconnect() {
        nMqttClient.disconnect();
        // Clears the whole shared map, dropping clients for every broker URL, so the next
        // createMqtt builds a new client.
        nMqttClientMap.clear();
    }


    @Override
    public void messageArrived(final String topic, final MqttMessage message) {

        if (!TextUtils.isEmpty(topic) && topic.equals(receiveMessageTopic)) {

            NIMThreadPool.getInstance().getThread().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The payload is decoded on a pool thread; a parse error is only printed.
                        NetWorkMessageProbuf.NetworkMessage netWorkMessage = NetWorkMessageProbuf.NetworkMessage.parseFrom(message.getPayload());
                        switch (netWorkMessage.getType()) {
                            // Type 8 carries a server result; its inner type picks the action: 62
                            // means disconnect done, 61 is the handshake result, 63 acknowledges
                            // keep-alive, and 65 means the client was put offline.
                            case 8://结果消息

                                switch (netWorkMessage.getResultMessage().getType()) {

                                    case 62://连接断开成功
                                        receiveOrder(ORDER_DISCONNECT_UNSUBSCRIBE);
                                        NLogger.t("IMCC-连接").e("长连接回调 断开成功");
                                        break;
                                    case 61://握手消息结果
                                        if (netWorkMessage.getResultMessage().getResult()) {
                                            IMHandEnd = System.currentTimeMillis();
                                            // Removes the 200 ms sleep from the figure. For
                                            // example, a start at t and a reply at t+450 logs 250.
                                            NLogger.t("请求时间").i("IM 握手消息耗时: " + (IMHandEnd - IMHandStart - 200));

                                            try {
                                                String dataStr = netWorkMessage.getResultMessage().getContent();

                                                NLogger.t("IMCC-连接").i("长连接发送 握手消息成功, result: %s", dataStr);

                                                // Empty content calls neither onSuccessed nor
                                                // onFailed, and a JSON error is only printed.
                                                if (!TextUtils.isEmpty(dataStr)) {
                                                    JSONObject contentJo = new JSONObject(dataStr);
                                                    nCallback.onSuccessed(contentJo);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } else {
                                            nCallback.onFailed();
                                            NLogger.t("IMCC-连接").e("长连接发送 握手消息失败");

                                            // A rejected handshake reports failure and starts
                                            // teardown at unsubscribe, without sending the exit
                                            // message.
                                            receiveOrder(ORDER_DISCONNECT_UNSUBSCRIBE);
                                        }
                                        break;
                                    case 63://Keep Alive Message
                                        NLogger.t("IMCC-连接").i("长连接发送 kalive成功");
                                        break;
                                    case 65://客户端下线
                                        if (null != nMqttClient)
                                            nMqttClient.stopRe();
                                        imLongConnectionListener.onClientOffline();
                                        break;
                                }
                                break;
                            // Types 5 and 6 are both turned into messages with this topic's siteid
                            // and connection type 1 (long connection). Type 6 also adds to counter
                            // 15 when its content mentions "sequId". Other types are ignored.
                            case 5:
                                NIMMessage msg = imLongConnectionListener.createMessage4Receive(netWorkMessage);
                                msg.setSiteid(topic2siteid.get(topic));
                                msg.setConnectionType(1);//长连接
                                imLongConnectionListener.receiveMessage(msg);
                                break;
                            case 6:
                                NIMMessage nimMessage = imLongConnectionListener.createMessage4Receive(netWorkMessage);
                                nimMessage.setSiteid(topic2siteid.get(topic));
                                nimMessage.setConnectionType(1);//长连接
                                imLongConnectionListener.receiveMessage(nimMessage);
                                if (nimMessage.getContentString().contains("sequId")) {
                                    NStatisticsManager.getInstance().upDateStatisticsInfo(new NStatisticsBean(), 15);
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    @Override
    public void updataMqttStatus(boolean isOpen) {
        // createMqtt reads this flag when deciding whether a reused client must reconnect.
        mqttStatus = isOpen;

        // 1 - 已打开，2 - 已关闭
        int status = 2;
        if (isOpen)
            status = 1;

        imLongConnectionListener.onUpdataMqttStatus(status);
    }

    @Override
    public void clearSoure() {
        // Empties the shared map for all broker URLs, not just this one.
        if (nMqttClientMap.size() != 0) nMqttClientMap.clear();
    }

    /**
     * 设置当前长连接连接状态
     *
     * @param connected
     */
    public void setLongConnectionStatus(boolean connected) {
        // While marked as connected, further handshakes in ORDER_CONNECT_PUBLISH are skipped.
        isLongConnectionConnected = connected;
    }
}
